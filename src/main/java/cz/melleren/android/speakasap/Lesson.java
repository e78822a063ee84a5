/*
 * A lesson page whose title, an escaped word and lesson number followed by ". " and the topic, is
 * split into a short title and a subtitle with regular expressions. Both values are lazy, computed
 * on first read and then cached. The completed flag is plain mutable state with no other logic.
 */
package cz.melleren.android.speakasap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class Lesson extends HtmlMaterial {
    /**
     * These shadow the base class delegates, and the overridden getters read only these, so the
     * base delegates go unused for a Lesson.
     */
    private final Lazy shortTitleDelegate;
    private final Lazy subTitleDelegate;
    static final KProperty[] delegatedProperties;
    private boolean completed;

    public final boolean getCompleted() {
        return this.completed;
    }

    public final void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String getShortTitle() {
        return (String) this.shortTitleDelegate.getValue();
    }

    @Override
    public String getSubTitle() {
        return (String) this.subTitleDelegate.getValue();
    }

    public Lesson(String title, String filename) {
        super(title, filename);
        this.shortTitleDelegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                // Keeps the escaped word and number and drops the rest of the match, so a title "W
                // 4. Topic" yields "W 4"; a title that does not match comes back whole.
                return new Regex("(\u0423\u0440\u043e\u043a \\d+)(.+)").replace(title, new Function1<MatchResult, String>() {
                    @Override
                    public String invoke(MatchResult result) {
                        return result.getGroups().get(1).getValue();
                    }
                });
            }
        });
        this.subTitleDelegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                // Drops the "W N. " prefix and keeps the rest, so "W 4. Topic" yields "Topic";
                // because group 2 needs at least one character, a title ending right after the dot
                // is returned unchanged.
                return new Regex("(\u0423\u0440\u043e\u043a \\d+\\. )(.+)").replace(title, new Function1<MatchResult, String>() {
                    @Override
                    public String invoke(MatchResult result) {
                        return result.getGroups().get(2).getValue();
                    }
                });
            }
        });
    }

    static {
        // 0 is shortTitle, 1 is subTitle.
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl shortTitleProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Lesson.class), "shortTitle", "getShortTitle()Ljava/lang/String;");
        Reflection.property1(shortTitleProperty);
        properties[0] = shortTitleProperty;
        PropertyReference1Impl subTitleProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Lesson.class), "subTitle", "getSubTitle()Ljava/lang/String;");
        Reflection.property1(subTitleProperty);
        properties[1] = subTitleProperty;
        delegatedProperties = properties;
    }
}
