/*
 * Covers lesson pages opened from the theory list, lesson completion and saved scroll position,
 * the checks in front of the final test, and the download of newer lesson materials. signIn() logs
 * in against the test server and then reruns app.onCreate with the credentials in place.
 * Completion must agree across the redux store, the lesson model and the list adapter's view
 * types. It must also reach the server, which happens on another thread, so that check polls
 * through waitFor.
 */
package cz.melleren.android.speakasap

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cz.melleren.android.speakasap.menu.ARG_ORDER
import cz.melleren.android.speakasap.menu.ItemAdapter
import cz.melleren.android.speakasap.menu.LessonListFragment
import cz.melleren.android.speakasap.redux.components.LoginActivity
import cz.melleren.android.speakasap.redux.progress.ProgressAction
import cz.melleren.android.speakasap.redux.store
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.SettingsManager
import cz.melleren.android.speakasap.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LessonTest : AppTestCase() {

    private fun theory(main: MainActivity) =
            main.supportFragmentManager.fragments.filterIsInstance<LessonListFragment>().first()

    private fun page(activity: HtmlActivity) =
            shadowOf(activity.supportFragmentManager.fragments.filterIsInstance<HtmlFragment>().first().webView).lastLoadDataWithBaseURL.data

    private fun signIn() {
        UserManager.signIn(ApiManager.login(EMAIL, PASSWORD)!!, EMAIL)
        app.onCreate()
    }

    /**
     * Index app.lessons.size is one past the last lesson, where the list handles the final test.
     * The helper returns the started activity, or null when a check stops the start.
     */
    private fun openTest(main: MainActivity): Intent? {
        theory(main).onClick(app.lessons.size)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun aLessonOpensWithItsPageAndSettings() {
        // Preferences are written before MainActivity is built so the lesson screen reads them on
        // creation. fontSize 150 must become a text zoom of 150, and keepScreen must set
        // FLAG_KEEP_SCREEN_ON.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fontSize", "150").putBoolean("keepScreen", true).commit()
        val main = main()
        theory(main).onClick(2)
        val lesson = Robolectric.buildActivity(HtmlActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        assertEquals(app.lessons[2].title, lesson.findViewById<Toolbar>(R.id.toolbar).title)
        // List index 2 is the third lesson, whose page text names lesson 3. The page must also be
        // wrapped in a full HTML document.
        assertTrue(page(lesson).contains("Текст урока 3."))
        assertTrue(page(lesson).contains("<!DOCTYPE html>"))
        val webView = lesson.supportFragmentManager.fragments.filterIsInstance<HtmlFragment>().first().webView
        assertEquals(150, webView.settings.textZoom)
        assertTrue(lesson.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun leavingALessonAtItsEndFinishesItAndTellsTheServer() {
        signIn()
        val main = main()
        theory(main).onClick(0)
        // pause() and stop() stand for leaving the screen. The page is not scrolled and is short
        // enough to count as read to its end, so lesson index 0 is recorded as finished under
        // order number 1.
        Robolectric.buildActivity(HtmlActivity::class.java, shadowOf(main).nextStartedActivity).setup().pause().stop()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(1 in store.state.progressState.finishedLessons)
        assertTrue(app.lessons[0].completed)
        val list = theory(main).view as RecyclerView
        // Only the finished first row switches to the completed view type; the next row keeps the
        // default.
        assertEquals(ItemAdapter.COMPLETE_LESSON_VIEW, list.adapter!!.getItemViewType(0))
        assertEquals(ItemAdapter.DEFAULT_VIEW, list.adapter!!.getItemViewType(1))
        waitFor { 1 in server.finishedLessons(EMAIL) }
    }

    @Test
    fun aLessonLeftBeforeItsEndIsNotFinishedAndKeepsItsPlace() {
        val intent = Intent(app, HtmlActivity::class.java).putExtra(ARG_FILENAME, "2.html").putExtra(ARG_ORDER, 2)
        val lesson = Robolectric.buildActivity(HtmlActivity::class.java, intent).setup()
        // A huge minimum height makes the content taller than the scroller, so scrolling to 500
        // leaves the reader short of the end. The offset 500 is then saved under the file name.
        lesson.get().findViewById<FrameLayout>(R.id.content).minimumHeight = 100000
        shadowOf(Looper.getMainLooper()).idle()
        lesson.get().scroller.scrollTo(0, 500)
        lesson.pause().stop()
        assertTrue(store.state.progressState.finishedLessons.isEmpty())
        assertEquals(500, SettingsManager.getInstance().getScroll("2.html"))
    }

    @Test
    fun theFinalTestChecksSignInLessonsAndConnectionInTurn() {
        val main = main()
        // The checks run in order, each stopping the start with its own toast: no sign-in sends
        // the user to LoginActivity, then unfinished lessons block the test, then a missing
        // network blocks it.
        assertEquals(LoginActivity::class.java.name, openTest(main)!!.component!!.className)
        assertEquals(app.getString(R.string.toast_need_authentication), ShadowToast.getTextOfLatestToast())

        signIn()
        assertEquals(null, openTest(main))
        assertEquals(app.getString(R.string.toast_test_complete_lessons), ShadowToast.getTextOfLatestToast())

        // Lessons are dispatched as finished with order numbers counting from 1, the same
        // numbering that recorded lesson index 0 as 1 above.
        app.lessons.indices.forEach { store.dispatch(ProgressAction.LessonFinished(it + 1)) }
        shadowOf(Looper.getMainLooper()).idle()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // A null active network makes the app see no connection. The saved info is put back before
        // the last attempt.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(null, openTest(main))
        assertEquals(app.getString(R.string.toast_test_need_connection), ShadowToast.getTextOfLatestToast())

        shadowOf(connectivity).setActiveNetworkInfo(network)
        val test = Robolectric.buildActivity(TestActivity::class.java, openTest(main)).setup().get()
        val webView = test.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The test page is loaded from the server address, with the user's token sent in an
        // Authorization header.
        assertEquals(server.address() + "/ru/seven_tests/test/ru/tr/", shadowOf(webView).lastLoadedUrl)
        assertEquals("Token " + UserManager.token, shadowOf(webView).lastAdditionalHttpHeaders["Authorization"])
    }

    @Test
    fun newerMaterialsAreDownloadedAndPagesReadFromThem() {
        // The offered version is newer than the bundled one, so starting MainActivity fetches it
        // in the background. The test waits for actualMaterialsVersion to reach it, then expects
        // the zip in filesDir and lesson pages read from it.
        server.offerMaterials(20180101, mapOf("1.html" to "<p>Новый урок 1</p>"))
        main()
        waitFor { SettingsManager.getInstance().actualMaterialsVersion == 20180101 }
        assertTrue(java.io.File(app.filesDir, "20180101.zip").isFile)

        val intent = Intent(app, HtmlActivity::class.java).putExtra(ARG_FILENAME, "1.html").putExtra(ARG_TITLE, "Урок 1")
        assertTrue(page(Robolectric.buildActivity(HtmlActivity::class.java, intent).setup().get()).contains("Новый урок 1"))
    }

    @Test
    fun materialsNoNewerThanTheBundledOnesAreNotDownloaded() {
        // An offer equal to appMaterialsVersion is recorded as lastMaterialsVersion but not
        // downloaded, so actualMaterialsVersion keeps the 0 that startServer set.
        server.offerMaterials(app.appMaterialsVersion, mapOf("1.html" to "<p>Старый</p>"))
        main()
        waitFor { SettingsManager.getInstance().lastMaterialsVersion == app.appMaterialsVersion }
        assertEquals(0, SettingsManager.getInstance().actualMaterialsVersion)
    }
}
