/*
 * Shows one HTML page in an HtmlFragment next to a player and a nested scroll view. The file name
 * comes from the launching intent. On each pause the scroll position is saved under that file
 * name. On stop, if the intent carried a lesson order and the user scrolled near the bottom of the
 * content frame, the lesson is marked finished in the store. It is also reported to the API when a
 * token is present.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import cz.melleren.android.speakasap.menu.ARG_ORDER
import cz.melleren.android.speakasap.redux.progress.ProgressAction
import cz.melleren.android.speakasap.redux.store
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.SettingsManager

/**
 * This equals NO_ORDER, so an intent without ARG_ORDER is never counted as a finished lesson.
 */
private const val NOT_EXERCISE = -1

val ARG_FILENAME = "fileName"
val NO_ORDER = -1

class HtmlActivity : BaseActivity(), ScrollableActivity {

    override val scroller by lazy { findViewById<View>(R.id.scroller) as NestedScrollView }
    /**
     * The file name is resolved once, on first use, and later reads reuse it.
     */
    override val filename by lazy { filenameFromIntent }

    val playerView by lazy { findViewById<View>(R.id.player) as PlayerView }

    private fun setPrefs() {
        when (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keepScreen", false)) {
            true -> window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            false -> window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override val fragment: Fragment
        get() = HtmlFragment().also {
            it.arguments = Bundle().apply {
                putString(ARG_FILENAME, filename)
            }
        }

    override val layout get() = R.layout.activity_html

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this, AppCompatPreferenceActivity::class.java))
                return true
            }
        }

        return false
    }

    override fun onPause() {
        super.onPause()
        playerView.onPause()
        // The current scroll offset is stored under this page's file name.
        SettingsManager.instance.setScroll(filename, scroller.scrollY)
    }

    override fun onResume() {
        super.onResume()
        setPrefs()
        playerView.onResume()
    }

    override fun onStop() {
        super.onStop()
        val order = intent.getIntExtra(ARG_ORDER, NO_ORDER)
        val frame = findViewById<View>(R.id.content) as FrameLayout
        // This sum is the bottom edge of the visible area. With scrollY 900 and height 600 it is
        // 1500; a frame of 1520 gives a limit of 1470, so the lesson counts as finished.
        val scrollY = scroller.scrollY + scroller.height
        // the lesson counts as finished when scrolled to within 50 px of the end
        val scrollLimit = frame.height - 50

        if (order != NOT_EXERCISE && scrollY >= scrollLimit) {
            store.dispatch(ProgressAction.LessonFinished(order))
            // Without a token, only the local store records the finished lesson.
            if (ApiManager.token != null) ApiManager.requestSetLessonCompleted(order)
        }
    }
}
