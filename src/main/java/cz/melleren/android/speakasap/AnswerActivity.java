/*
 * Shows one HTML file full-screen by hosting an HtmlFragment whose filename argument is copied
 * from the launching intent's extra under the same key. The filename is resolved once through a
 * lazy delegate and then reused. The fragment is added only on a fresh start, and scroll updates
 * go to the ScrollableActivity default behaviour.
 */
package cz.melleren.android.speakasap;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AnswerActivity extends FragmentActivity implements ScrollableActivity {
    private final Lazy filenameDelegate;
    /**
     * Kotlin property metadata for the filename delegate, filled once in the static block.
     */
    static final KProperty[] delegatedProperties;

    @Override
    public String getFilename() {
        return (String) this.filenameDelegate.getValue();
    }

    @Override
    public androidx.core.widget.NestedScrollView getScroller() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        // The window fills the screen instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a second copy over it.
        if (savedInstanceState == null) {
            Fragment answerFragment = new HtmlFragment();
            Bundle args = new Bundle();
            args.putString(HtmlActivityKt.getARG_FILENAME(), getFilename());
            answerFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, answerFragment);
            transaction.commit();
        }
    }

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl filenameProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AnswerActivity.class), "filename", "getFilename()Ljava/lang/String;");
        Reflection.property1(filenameProperty);
        properties[0] = filenameProperty;
        delegatedProperties = properties;
    }

    public AnswerActivity() {
        // The file name is read lazily from the launching intent.
        this.filenameDelegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                return getIntent().getStringExtra(HtmlActivityKt.getARG_FILENAME());
            }
        });
    }

    @Override
    public void updateScroll() {
        // Uses the interface's default implementation unchanged.
        ScrollableActivity.DefaultImpls.updateScroll(this);
    }
}
