/*
 * Checks the video tab, where tapping a card opens YoutubeActivity for that video; the outcome
 * depends on whether the YouTube package is installed. tapVideo opens the main pager's second page
 * and checks the card title against app.videos. It then waits for the card's thumbnail to arrive
 * before tapping, and builds the player activity from the intent the tap started, idling the
 * looper afterwards.
 */
package cz.melleren.android.speakasap

import android.content.pm.PackageInfo
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.analytics.Tracker
import com.google.android.youtube.player.YouTubePlayerFragment
import cz.melleren.android.speakasap.menu.VideoListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class VideoTest : AppTestCase() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tapVideo(index: Int): YoutubeActivity {
        val main = main()
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        idle()
        val list = main.supportFragmentManager.fragments.filterIsInstance<VideoListFragment>().first().view as RecyclerView
        assertEquals(app.videos.size, list.adapter!!.itemCount)
        val card = list.findViewHolderForAdapterPosition(index)!!.itemView
        assertEquals(app.videos[index].title, card.findViewById<TextView>(R.id.card_title).text.toString())
        // The thumbnail arrives asynchronously, so this polls until the ImageView has a drawable.
        waitFor { card.findViewById<ImageView>(R.id.card_image).drawable != null }
        card.performClick()
        return Robolectric.buildActivity(YoutubeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { idle() }
    }

    @Test
    fun aTapOpensThePlayerWithTheVideoAndPausesTheAudio() {
        // Installing the YouTube package and marking the player as playing set up both
        // expectations: the video must be cued, and PlayerService must receive ACTION_PAUSE.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = YouTubePlayerFragment.YOUTUBE_PACKAGE })
        PlayerService.currentState = STATE_PLAYING
        val activity = tapVideo(1)

        assertEquals(ACTION_PAUSE, nextStart(PlayerService::class.java).action)
        assertEquals(app.videos[1].title, activity.findViewById<Toolbar>(R.id.toolbar).title)
        val player = activity.fragmentManager.findFragmentById(R.id.content) as YouTubePlayerFragment
        assertEquals(app.videos[1].location, player.cuedVideo)
        // A screenview line in the tracker's log shows that the player screen was reported to
        // analytics.
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).any { it.msg.startsWith("screenview") })
    }

    @Test
    fun withoutTheYoutubeAppTheRecoveryDialogShows() {
        // Without the YouTube package, a recovery dialog must appear and no video is cued.
        val activity = tapVideo(0)
        assertNotNull(ShadowDialog.getLatestDialog())
        val player = activity.fragmentManager.findFragmentById(R.id.content) as YouTubePlayerFragment
        assertEquals(null, player.cuedVideo)
    }
}
