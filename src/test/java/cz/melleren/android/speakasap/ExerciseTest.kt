/*
 * Follows exercises from the lesson list, from the answers menu and from lesson page scripts to
 * the screens they open. Each activity build is followed by idling the main looper, so that posted
 * work such as the pager fragments loading their pages has run before the checks. page() finds the
 * HtmlFragment showing a given file and returns the shadow of its WebView, so the loaded HTML can
 * be searched. Answer availability is checked both for bundled pages and for a page inside a
 * downloaded materials zip.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import cz.melleren.android.speakasap.menu.ExerciseListFragment
import cz.melleren.android.speakasap.utils.SettingsManager
import cz.melleren.android.speakasap.widgets.ExerciseCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ExerciseTest : AppTestCase() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes a lesson number and a zero-based position among that lesson's exercises; for example
     * (1, 0) opens lesson1ex1.html.
     */
    private fun exercise(lesson: Int, position: Int) = Robolectric.buildActivity(ExerciseActivity::class.java,
            Intent(app, ExerciseActivity::class.java).putExtra(ARG_LESSON, lesson).putExtra(ARG_POSITION, position)).setup().get().also { idle() }

    private fun page(activity: androidx.fragment.app.FragmentActivity, filename: String) = activity.supportFragmentManager.fragments
            .filterIsInstance<HtmlFragment>().first { it.filename == filename }.let { shadowOf(it.webView) }

    private fun answers(activity: ExerciseActivity) = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_answers)

    @Test
    fun anExerciseOpensOnItsTabWithItsPage() {
        val main = main()
        // Page 3 of the main pager holds the exercise list, and idling lets the pager create that
        // fragment before it is looked up.
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        idle()
        val list = main.supportFragmentManager.fragments.filterIsInstance<ExerciseListFragment>().first().view as RecyclerView
        // The card at adapter position 1 must carry one button per exercise of lesson 2, in the
        // same order as app.exercises.
        val card = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ExerciseCard>(R.id.exercise_card)
        val lesson2 = app.exercises.filter { it.lesson == 2 }
        assertEquals(lesson2.size, card.buttons.childCount)
        assertEquals(lesson2[1].subTitle, (card.buttons.getChildAt(1) as Button).text.toString())
        card.buttons.getChildAt(1).performClick()

        val activity = Robolectric.buildActivity(ExerciseActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        assertEquals(lesson2[1].pageTitle, activity.findViewById<Toolbar>(R.id.toolbar).title)
        val tabs = activity.findViewById<TabLayout>(R.id.sliding_tabs)
        assertEquals(lesson2.size, tabs.tabCount)
        assertEquals(1, tabs.selectedTabPosition)
        // Clicking button 1 selects tab 1 and shows lesson2ex2.html: the position counts from 0,
        // while the exercise number in the file name counts from 1.
        assertEquals("lesson2ex2.html", activity.filename)
        assertTrue(page(activity, "lesson2ex2.html").lastLoadDataWithBaseURL.data.contains("Задание упражнения 2 урока 2."))
    }

    @Test
    fun theAnswersItemIsOfferedOnlyWhereAnAnswerExists() {
        val activity = exercise(1, 0)
        assertNotNull(answers(activity))
        shadowOf(activity).clickMenuItem(R.id.action_answers)
        val intent = shadowOf(activity).nextStartedActivity
        // The answers item opens AnswerActivity with the answer file that matches the current
        // exercise, here lesson1ans1.html for lesson 1, position 0.
        assertEquals("lesson1ans1.html", intent.getStringExtra(ARG_FILENAME))
        val answer = Robolectric.buildActivity(AnswerActivity::class.java, intent).setup().get()
        idle()
        assertTrue(page(answer, "lesson1ans1.html").lastLoadDataWithBaseURL.data.contains("Ответы к упражнению 1 урока 1."))

        // Page 2 of this activity's pager is an exercise without an answer page, so after idling
        // the answers item must be absent from the toolbar menu.
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        idle()
        assertNull(answers(activity))
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(AppCompatPreferenceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun answersInDownloadedMaterialsCount() {
        // The zip is named after the same number that is then set as actualMaterialsVersion. The
        // answer for exercise index 2 exists only inside that zip, so hasAnswer must look there,
        // while exercise index 3 stays without one.
        ZipOutputStream(File(app.filesDir, "20180101.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("lesson1ans3.html"))
            it.write("<p>Ответы</p>".toByteArray())
        }
        SettingsManager.getInstance().actualMaterialsVersion = 20180101
        assertTrue(app.exercises[2].hasAnswer(app))
        assertTrue(!app.exercises[3].hasAnswer(app))
    }

    @Test
    fun theLessonPagesScriptsOpenExercisesPlayAudioAndVideo() {
        val lesson = Robolectric.buildActivity(HtmlActivity::class.java,
                Intent(app, HtmlActivity::class.java).putExtra(ARG_FILENAME, "3.html").putExtra(ARG_TITLE, "Урок 3")).setup().get()
        val page = page(lesson, "3.html")
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("Android.launchExercise(3)"))
        // Pages reach the app through the object registered under the name Android. The test calls
        // its methods directly instead of running the page script.
        val android = page.getJavascriptInterface("Android") as JavascriptInterface

        // Only the lesson number is checked on the intent, and the opened screen must show that
        // lesson's first exercise.
        android.launchExercise(3)
        val exercise = shadowOf(app).nextStartedActivity
        assertEquals(3, exercise.getIntExtra(ARG_LESSON, 0))
        val opened = Robolectric.buildActivity(ExerciseActivity::class.java, exercise).setup().get()
        assertEquals("lesson3ex1.html", opened.filename)

        // Audio goes to PlayerService as ACTION_START with the track path. Video opens
        // YoutubeActivity with the code passed through unchanged.
        android.playAudio("lesson3", "Урок 3")
        val audio = nextStart(PlayerService::class.java)
        assertEquals(ACTION_START, audio.action)
        assertEquals("lesson3", audio.getStringExtra(ARG_TRACK_PATH))

        android.playVideo("XdnuBnlVo8A")
        val video = shadowOf(app).nextStartedActivity
        assertEquals(YoutubeActivity::class.java.name, video.component!!.className)
        assertEquals("XdnuBnlVo8A", video.getStringExtra(ARG_YOUTUBE_CODE))
    }
}
