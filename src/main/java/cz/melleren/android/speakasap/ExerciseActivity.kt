/*
 * Shows the exercises of one lesson as swipeable tabbed pages with a toolbar and a shared player.
 * onCreate finds the starting exercise from the lesson and position extras and builds an
 * ExercisePagerAdapter over that exercise's lesson. It then jumps to the exercise's position,
 * after which currentExercise follows whichever page is selected. Each page change calls
 * updateScroll and rebuilds the options menu, whose layout depends on whether the current exercise
 * has an answer. The keep-screen-on preference is reapplied and the player resumed in every
 * onResume.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.tabs.TabLayout
import kotlin.properties.Delegates

/**
 * This key carries the lesson id; a missing extra reads as -1.
 */
val ARG_LESSON = "lesson"

class ExerciseActivity : AppCompatActivity(), ScrollableActivity {
    /**
     * This screen has no scroll view, so the type Nothing? keeps scroller null.
     */
    override val scroller: Nothing? = null

    val toolbar by lazy { findViewById<View>(R.id.toolbar) as Toolbar }
    val player by lazy { findViewById<View>(R.id.player) as PlayerView }
    val viewPager: ViewPager by lazy { findViewById<View>(R.id.viewpager) as ViewPager }

    /**
     * The notNull delegate throws if it is read before onCreate assigns it, so currentExercise and
     * filename must not be used earlier.
     */
    var adapter: ExercisePagerAdapter by Delegates.notNull()

    val currentExercise: Exercise get() = adapter.exercises[viewPager.currentItem]
    /**
     * The result changes as the user swipes, because it comes from the selected page.
     */
    override val filename get() = currentExercise.location

    private fun setPrefs() {
        // This reads the keepScreen boolean, which defaults to false, and sets or clears the flag.
        // A change made in settings therefore applies on the next resume.
        when (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keepScreen", false)) {
            true -> window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            false -> window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)

        val lessonId = intent.getIntExtra(ARG_LESSON, -1)
        val exercisePosition = intent.getIntExtra(ARG_POSITION, 0)

        val theoryApp = application as TheoryApp
        val exercise = theoryApp.getExerciseForLesson(lessonId, exercisePosition)
        // getExerciseForLesson must find an exercise for these extras, or the !! throws here.
        val pageTitle = exercise!!.pageTitle

        toolbar.title = pageTitle
        setSupportActionBar(toolbar)

        with(supportActionBar) {
            this?.setDisplayHomeAsUpEnabled(true)
        }

        // A screen view is reported under the exercise's page title.
        theoryApp.tracker.apply {
            setScreenName(pageTitle)
            send(HitBuilders.ScreenViewBuilder().build())
        }

        adapter = ExercisePagerAdapter(supportFragmentManager, theoryApp, exercise.lesson)
        viewPager.adapter = adapter
        // The pager opens on the requested exercise rather than on page 0.
        viewPager.currentItem = exercise.positionInLesson

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Invalidating the menu reruns onCreateOptionsMenu, so the answers menu appears
                // only when the new page's exercise has an answer.
                updateScroll()
                invalidateOptionsMenu()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        (findViewById<View>(R.id.sliding_tabs) as TabLayout)
                .setupWithViewPager(viewPager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
                when (currentExercise.hasAnswer(this)) {
                    true -> R.menu.toolbar_menu_answers
                    false -> R.menu.toolbar_menu
                },
                menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Unrecognised items return false without starting anything.
        val intent = when (item.itemId) {
            R.id.action_settings -> Intent(this, AppCompatPreferenceActivity::class.java)
            // The answer screen receives the current page's answerLocation under ARG_FILENAME.
            R.id.action_answers -> Intent(this, AnswerActivity::class.java).apply {
                putExtra(ARG_FILENAME, currentExercise.answerLocation)
            }
            else -> return false
        }
        startActivity(intent)

        return true
    }

    override fun onPause() {
        super.onPause()
        // The shared player is paused together with the activity and resumed in onResume.
        player.onPause()
    }

    override fun onResume() {
        super.onResume()
        setPrefs()
        player.onResume()
    }
}
