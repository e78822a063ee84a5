/*
 * Robolectric tests of playback from the audio tab. They cover the lesson cards and the mini
 * player, the stored play mode at a track's end, a drag followed by a tap, a missing recording,
 * and the rate control. Shadow players report a 60 000 ms length and are collected as they are
 * created, so each started track is counted by its player. Intents the app starts for
 * PlayerService reach it only through deliverStarts, so the tests call it after each action that
 * commands playback.
 */
package cz.melleren.android.speakasap

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import cz.melleren.android.speakasap.menu.AudioListFragment
import cz.melleren.android.speakasap.utils.MODE_REPEAT
import cz.melleren.android.speakasap.utils.MODE_REPEAT_ONE
import cz.melleren.android.speakasap.utils.SettingsManager
import cz.melleren.android.speakasap.widgets.AudioCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

class AudioTest : AppTestCase(delivered = false) {
    /**
     * Built from the first PlayerService intent and kept, so later commands reach the same service
     * instance.
     */
    private var service: ServiceController<PlayerService>? = null
    /**
     * Filled by the create listener; the waits read it under its lock.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun setUp() {
        // Every recording but lesson 2's is in the archive.
        deliverExpansion(app.audios.filter { it.location != "lesson2" }.associate { "${it.location}.mp3" to it.location.toByteArray() })
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> synchronized(players) { players.add(shadow) } }
    }

    @After
    fun tearDown() {
        // Stops a service that is still playing, then delivers the resulting commands, so nothing
        // carries into the next test.
        service?.get()?.let { if (PlayerService.currentState != STATE_STOPPED) PlayerService.stop(it) }
        deliverStarts()
    }

    /** Hands the player service the commands that the app sent it, as Android would. */
    private fun deliverStarts() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != PlayerService::class.java.name) continue
            val controller = service ?: Robolectric.buildService(PlayerService::class.java, intent).create().also { service = it }
            // Every intent, the first included, goes through onStartCommand.
            controller.withIntent(intent).startCommand(0, 1)
        }
        // Lets work posted to the main thread run before the test checks views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Exactly count players with the newest started means that the count-th track is playing.
     */
    private fun playing(count: Int) = waitFor {
        synchronized(players) { players.size == count && players.last().state == ShadowMediaPlayer.State.STARTED }
    }

    private fun trackEnds() {
        // Completing the newest player acts as a track's end; the commands the app sends in
        // response are then delivered.
        synchronized(players) { players.last() }.invokeCompletionListener()
        deliverStarts()
    }

    private fun audioTab(): MainActivity {
        val main = main()
        main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun card(main: MainActivity, lesson: Int): AudioCard {
        val list = main.supportFragmentManager.fragments.filterIsInstance<AudioListFragment>().first().view as RecyclerView
        // Lesson n sits at adapter position n - 1; the holder exists only once that row has been
        // laid out.
        return list.findViewHolderForAdapterPosition(lesson - 1)!!.itemView.findViewById(R.id.audio_card)
    }

    private fun button(card: AudioCard, index: Int) = card.buttons.getChildAt(index) as Button

    @Test
    fun aCardsButtonPlaysItsRecordingAndTheMiniPlayerControlsIt() {
        val main = audioTab()
        val card = card(main, 1)
        assertEquals("Теория урока", button(card, 0).text.toString())
        // One button for each exercise of lesson 1, plus the first one, which plays the theory.
        assertEquals(app.exercises.count { it.lesson == 1 } + 1, card.buttons.childCount)
        button(card, 0).performClick()
        deliverStarts()
        playing(1)

        assertEquals(STATE_PLAYING, PlayerService.currentState)
        assertEquals("lesson1", PlayerService.currentPath)
        // Starting playback opens the mini player minimised, with the pause button checked.
        assertEquals(main.player.STATE_MIN, main.player.state)
        assertEquals(app.audios[0].title, main.player.trackTitle.text.toString())
        assertTrue(main.player.pauseButton.isChecked)

        main.player.pauseButton.performClick()
        deliverStarts()
        assertEquals(STATE_PAUSED, PlayerService.currentState)
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.last().state)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Notification 1 shows the pause icon while paused and the play icon again while playing.
        assertEquals(R.drawable.notification_pause, notifications.getNotification(1).smallIcon.resId)

        main.player.pauseButton.performClick()
        deliverStarts()
        assertEquals(STATE_PLAYING, PlayerService.currentState)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        assertEquals(R.drawable.notification_play, notifications.getNotification(1).smallIcon.resId)

        // Paused from outside the mini player, as a lost audio focus does; a tap then resumes.
        PlayerService.pause(app)
        deliverStarts()
        assertFalse(main.player.pauseButton.isChecked)
        main.player.pauseButton.performClick()
        deliverStarts()
        assertEquals(STATE_PLAYING, PlayerService.currentState)

        // Tapping the total time expands the player, and tapping the elapsed time shrinks it
        // again.
        main.player.timeTotal.performClick()
        assertEquals(main.player.STATE_MAX, main.player.state)
        main.player.timeElapsed.performClick()
        assertEquals(main.player.STATE_MIN, main.player.state)

        // Releasing the bar at 30 000 000 seeks to between 30 000 and 31 000 ms, halfway into the
        // 60 000 ms recording.
        main.player.seekBar.progress = 30_000_000
        shadowOf(main.player.seekBar).onSeekBarChangeListener.onStopTrackingTouch(main.player.seekBar)
        deliverStarts()
        assertTrue(players.last().currentPositionRaw in 30_000..31_000)

        main.player.playerStop.performClick()
        deliverStarts()
        assertEquals(STATE_STOPPED, PlayerService.currentState)
        assertEquals(main.player.STATE_OFF, main.player.state)
    }

    @Test
    fun atATracksEndTheStoredModeDecides() {
        val main = audioTab()
        button(card(main, 1), 0).performClick()
        deliverStarts()
        playing(1)

        // With the mode left as it was at the start, the end of lesson1 plays the next recording.
        trackEnds()
        playing(2)
        assertEquals("lesson1_answer1", PlayerService.currentPath)

        // Repeat-one replays the same path on a new player, and it unchecks queue.
        main.player.modeRepeatOne.performClick()
        assertEquals(MODE_REPEAT_ONE, SettingsManager.getInstance().mode)
        assertFalse(main.player.modeQueue.isChecked)
        trackEnds()
        playing(3)
        assertEquals("lesson1_answer1", PlayerService.currentPath)

        main.player.modeRepeat.performClick()
        // A second tap leaves repeat checked.
        main.player.modeRepeat.performClick()
        assertTrue(main.player.modeRepeat.isChecked)
        assertEquals(MODE_REPEAT, SettingsManager.getInstance().mode)
        // Each call plays the last recording and ends it; count is the number of players once it
        // starts.
        val playLast = { count: Int ->
            val last = app.audios.size - 1
            PlayerService.playAudio(app, app.audios[last].location, app.audios[last].title, last)
            deliverStarts()
            playing(count)
            trackEnds()
        }
        playLast(4)
        // In repeat mode, the end of the last recording wraps round to lesson1 on a fifth player.
        playing(5)
        assertEquals("lesson1", PlayerService.currentPath)

        main.player.modeQueue.performClick()
        // In queue mode, the end of the last recording stops the service and hides the player.
        playLast(6)
        assertEquals(STATE_STOPPED, PlayerService.currentState)
        assertEquals(main.player.STATE_OFF, main.player.state)
    }

    @Test
    fun aDragThatEndsWithoutAFlingLeavesTheNextTapToTheButtons() {
        val player = main().player
        val button = IntArray(2).also { player.modeRepeat.getLocationInWindow(it) }
        val origin = IntArray(2).also { player.getLocationInWindow(it) }
        var time = 0L
        // Each touch lands 10 px inside the repeat button in the player's coordinates, moved down
        // by dy, 1000 ms after the previous one.
        val touch = { action: Int, dy: Float ->
            time += 1000
            player.dispatchTouchEvent(MotionEvent.obtain(0, time, action, button[0] - origin[0] + 10f, button[1] - origin[1] + 10f + dy, 0))
        }
        // A 200 px drag with no fling, then a 2 px touch that must still count as a tap on repeat.
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, 200f)
        touch(MotionEvent.ACTION_UP, 200f)
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, 2f)
        touch(MotionEvent.ACTION_UP, 2f)
        shadowOf(Looper.getMainLooper()).idle()
        // The mode becomes repeat only if that tap reached the button.
        assertEquals(MODE_REPEAT, SettingsManager.getInstance().mode)
    }

    @Test
    fun aRecordingMissingFromTheArchiveIsReported() {
        // setUp left lesson 2's recording out of the archive, so card 2's first button finds
        // nothing to play.
        button(card(audioTab(), 2), 0).performClick()
        deliverStarts()
        assertEquals(app.getString(R.string.toast_audio_no_exists), ShadowToast.getTextOfLatestToast())
        assertEquals(STATE_STOPPED, PlayerService.currentState)
    }

    @Test
    fun theRateSliderSetsTheTempoWhenTheNewPlayerIsOn() {
        // The flag is stored before the tab opens, so the player shows the rate slider.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("newPlayer", true).commit()
        val main = audioTab()
        button(card(main, 1), 0).performClick()
        deliverStarts()
        playing(1)
        assertEquals(View.VISIBLE, main.player.viewRateOn.visibility)
        assertEquals(View.GONE, main.player.viewRateOff.visibility)

        val slider = main.player.rateProgress
        // Progress 3 yields a rate of 1.5, which is stored in the settings and sent to the
        // service.
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, 3, true)
        assertEquals(1.5f, SettingsManager.getInstance().rate)
        // The tempo goes to the service; Robolectric's MediaPlayer has no playback parameters to set.
        val command = nextStart(PlayerService::class.java)
        assertEquals(ACTION_RATE, command.action)
        assertEquals(1.5f, command.getFloatExtra(ARG_RATE, 0f))
    }

    @Test
    fun withTheNewPlayerOffTheRateButtonOpensTheSettings() {
        val main = audioTab()
        assertEquals(View.GONE, main.player.viewRateOn.visibility)
        // With the new player off, the rate control opens the preferences screen.
        main.player.viewRateOff.performClick()
        assertEquals(AppCompatPreferenceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
