/*
 * Checks the gate in front of the app's main content. With delivered = false, AppTestCase skips
 * deliverExpansion, so each test begins without the expansion file and then places it, places one
 * of the wrong length, or drives the download screen directly. The downloader helper must run
 * before DownloadActivity is built, because the activity's bind to the service only succeeds once
 * that binder is registered. A hand-off is judged by the next started activity and by the activity
 * finishing itself.
 */
package cz.melleren.android.speakasap

import android.content.ComponentName
import android.os.Looper
import android.widget.TextView
import cz.melleren.android.speakasap.services.APKDownloaderService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.google.android.vending.expansion.downloader.R as DownloaderR

class DownloadTest : AppTestCase(delivered = false) {

    /** The downloader service that the download screen binds to. */
    private fun downloader() = Robolectric.buildService(APKDownloaderService::class.java).create().also {
        // Maps the service's component to the binder returned by onBind(null); the shadow
        // application hands that binder to any later bindService call for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, APKDownloaderService::class.java), it.get().onBind(null))
    }

    @Test
    fun withoutTheFileTheDownloadScreenShowsTheRefusedLicence() {
        val service = downloader()
        val activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        // The activity starts the service itself, and nextStart pulls that recorded intent while
        // skipping starts of other services. startCommand then runs it on the built service, and
        // idling the main looper delivers the resulting state to the screen's state text.
        service.withIntent(nextStart(APKDownloaderService::class.java)).startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(DownloaderR.string.state_failed_unlicensed), activity.findViewById<TextView>(R.id.state).text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withTheFileInPlaceItHandsOffToTheMainScreen() {
        deliverExpansion()
        val activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCompletedDownloadHandsOffToTheMainScreen() {
        downloader()
        val activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        // The callback receives state code 5 directly rather than through the service, so only the
        // activity's reaction to that code is tested.
        activity.onDownloadStateChanged(5)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFileOfAnotherSizeCountsAsAbsent() {
        // One byte short of MAIN_SIZE is enough for MainActivity to treat the file as missing and
        // send the user back to the download screen.
        deliverExpansion(size = MAIN_SIZE - 1)
        // Android goes on to destroy an activity that finishes in onCreate, without starting it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertEquals(DownloadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertNull(activity.findViewById(R.id.drawerLayout))
    }
}
