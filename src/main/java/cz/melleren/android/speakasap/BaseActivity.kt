/*
 * Base for screens that show one fragment under a toolbar. Subclasses supply the layout and the
 * fragment; onCreate sets the layout, adds the fragment, titles the toolbar from the intent and
 * reports a screen view to the analytics tracker. The title and filename come from intent extras,
 * falling back to the lesson numbered by the last path segment of the intent's data URI.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.android.gms.analytics.HitBuilders

import kotlin.properties.Delegates

abstract class BaseActivity : AppCompatActivity() {
    /**
     * This is assigned in onCreate, and reading it earlier throws.
     */
    var toolbar: Toolbar by Delegates.notNull()

    abstract val layout: Int

    abstract val fragment: Fragment

    protected val titleFromIntent: String
        get() {
            try {
                var result = intent.getStringExtra(ARG_TITLE)
                if (result == null) {
                    // Path segments count from 1, so a URI ending in 3 selects lessons[2].
                    result = (application as TheoryApp).lessons[java.lang.Integer.parseInt(intent.data.lastPathSegment) - 1].title
                }
                return result
            } catch(e: Exception) {
                // Any failure here, such as missing data, a non-numeric segment or an out-of-range
                // index, falls back to the first lesson.
                return (application as TheoryApp).lessons[0].title
            }
        }

    protected val filenameFromIntent: String
        get() {
            try {
                var result = intent.getStringExtra(ARG_FILENAME)
                if (result == null) {
                    result = (application as TheoryApp).lessons[java.lang.Integer.parseInt(intent.data.lastPathSegment) - 1].location
                }
                return result
            } catch(e: Exception) {
                return (application as TheoryApp).lessons[0].location
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layout)

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content, fragment)
            transaction.commit()
        }

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val title = titleFromIntent
        toolbar.setTitle(title)
        setSupportActionBar(toolbar)

        val tracker = (application as TheoryApp).tracker
        tracker.setScreenName(title)
        tracker.send(HitBuilders.ScreenViewBuilder().build())

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

}
