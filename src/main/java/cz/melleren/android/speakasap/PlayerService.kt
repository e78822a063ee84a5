/*
 * Plays MP3 recordings from the app's expansion archive in a started service that other components
 * drive only through intents built by the companion helpers, which onStartCommand dispatches to
 * private methods. Playback state lives in companion fields that outside code can read directly,
 * while local broadcasts announce start, progress, pause and stop. A track must first be started
 * by play, because pause, resume, seek and rate check currentState before touching the player. The
 * player reports progress and track end through callbacks; progress refreshes the notification at
 * a throttled rate, and track end picks the next track from the settings mode.
 */
package cz.melleren.android.speakasap

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.IBinder
import android.text.format.DateUtils
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.vending.expansion.zipfile.APKExpansionSupport
import com.smp.soundtouchandroid.OnProgressChangedListener
import cz.melleren.android.speakasap.player.PlayerInterface
import cz.melleren.android.speakasap.player.SimplePlayer
import cz.melleren.android.speakasap.utils.MODE_QUEUE
import cz.melleren.android.speakasap.utils.MODE_REPEAT
import cz.melleren.android.speakasap.utils.MODE_REPEAT_ONE
import cz.melleren.android.speakasap.utils.SettingsManager
import kotlin.properties.Delegates

/**
 * Local broadcast actions sent by the service; NOTIFICATION_START carries the track title only
 * when sent from play, not from resume.
 */
val NOTIFICATION_START = "cz.melleren.android.speakasap.PLAY_START"
val NOTIFICATION_PROGRESS = "cz.melleren.android.speakasap.PLAY_PROGRESS"
val NOTIFICATION_PAUSE = "cz.melleren.android.speakasap.PLAY_PAUSE"
val NOTIFICATION_STOP = "cz.melleren.android.speakasap.PLAY_STOP"

/**
 * Intent actions handled by onStartCommand; an intent with any other action does nothing and the
 * service still returns START_NOT_STICKY.
 */
val ACTION_START = "cz.melleren.android.speakasap.ACTION_PLAY"
val ACTION_RESUME = "cz.melleren.android.speakasap.ACTION_RESUME"
val ACTION_PAUSE = "cz.melleren.android.speakasap.ACTION_PAUSE"
val ACTION_RATE = "cz.melleren.android.speakasap.ACTION_RATE"
val ACTION_SEEK = "cz.melleren.android.speakasap.ACTION_SEEK"
val ACTION_STOP = "cz.melleren.android.speakasap.ACTION_STOP"

val ARG_TRACK_PATH = "path"
val ARG_TRACK_TITLE = "title"
val ARG_SEEK = "seek"
val ARG_RATE = "rate"
val ARG_POSITION = "position"

/**
 * Values held in currentState; every control method compares against these before using the
 * player.
 */
val STATE_STOPPED = 0
val STATE_PAUSED = 1
val STATE_PLAYING = 2

/**
 * Služba pro přehrávání audio záznamů. Služba se ovládá pomocí metod v companion objektu.
 */
class PlayerService : Service(), OnProgressChangedListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Process-wide fields shared with readers outside the service, written by play, stop,
     * onProgressChanged and onTrackEnd.
     */
    companion object {
        /**
         * Raw player values; the notification divides them by 1,000,000 to get the seconds that
         * formatElapsedTime expects, e.g. 90_000_000 becomes 90 s, shown as "01:30".
         */
        var currentPosition = 0L
        var duration = 0L
        var currentState = STATE_STOPPED
        var currentTitle = ""
        var currentPath = ""
        /**
         * Index into app.audios, or -1 for a track outside the list; onTrackEnd chooses its branch
         * by this value.
         */
        var position = -1

        /**
         * Pozastavení přehrávání.
         */
        fun pause(context: Context) {
            context.startService(
                Intent(context, PlayerService::class.java).apply {
                    action = ACTION_PAUSE
                }
            )
        }

        /**
         * Přehrání audio záznamu. Pokud služba právě přehrává jiný audio záznam, bude přehrávání
         * zastaveno a spuštěn nový záznam. [position] je index záznamu v seznamu audio materiálů,
         * hodnota -1 znamená, že záznam v seznamu není.
         */
        fun playAudio(context: Context, filename: String, title: String, position: Int = -1) {
            // startService creates the service if needed and delivers the intent to
            // onStartCommand, which reads path and title with !!, so both extras must be present.
            context.startService(
                Intent(context, PlayerService::class.java).apply {
                    action = ACTION_START
                    putExtra(ARG_TRACK_PATH, filename)
                    putExtra(ARG_TRACK_TITLE, title)
                    putExtra(ARG_POSITION, position)
                }
            )
        }

        /**
         * Obnovení přehrávání.
         */
        fun resume(context: Context) {
            context.startService(
                Intent(context, PlayerService::class.java).apply {
                    action = ACTION_RESUME
                }
            )
        }

        /**
         * Přesun na danou pozici v záznamu.
         */
        fun seek(context: Context, position: Int) {
            context.startService(
                Intent(context, PlayerService::class.java).apply {
                    action = ACTION_SEEK
                    putExtra(ARG_SEEK, position)
                }
            )
        }

        /**
         * Nastavení nového tempa přehrávání.
         */
        fun setRate(context: Context, rate: Float) {
            context.startService(
                Intent(context, PlayerService::class.java).apply {
                    action = ACTION_RATE
                    putExtra(ARG_RATE, rate)
                }
            )
        }

        /**
         * Zastavení přehrávání.
         */
        fun stop(context: Context) {
            context.startService(
                Intent(context, PlayerService::class.java).apply {
                    action = ACTION_STOP
                }
            )
        }

    }

    /**
     * Time of the last progress refresh; starting at 0 lets the first progress callback through.
     */
    var lastUpdate: Long = 0
    /**
     * Assigned only in play; reading it earlier throws IllegalStateException, which is why the
     * control methods check currentState first.
     */
    var player: PlayerInterface by Delegates.notNull()

    val audioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    /**
     * Built on first use, which is the startForeground call in play after player is assigned, so
     * player.duration is available; the same builder is then reused for every later track and
     * state change.
     */
    val notificationBuilder by lazy {
        val activity = Intent(applicationContext, MainActivity::class.java)
        val intent =
            PendingIntent.getActivity(applicationContext, 0, activity, PendingIntent.FLAG_UPDATE_CURRENT)
        NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).apply {
            setProgress(player.duration.toInt(), 0, false)
            setSmallIcon(R.drawable.notification_play)
            setContentTitle(currentTitle)
            setContentIntent(intent)
            setContentText(currentTitle)
            setOngoing(true)
            setOnlyAlertOnce(true)
        }
    }
    /**
     * Its mainVersion and patchVersion select the expansion archive that play opens.
     */
    val application: TheoryApp by lazy { getApplication() as TheoryApp }

    /**
     * Pozastavení přehrávání. Služba musí být přitom ve stavu běžícího přehrávání.
     */
    private fun pause() {
        // Only a playing track can be paused; reusing notification id 1 replaces the foreground
        // notification instead of adding a second one.
        if (currentState == STATE_PLAYING) {
            player.pause()
            currentState = STATE_PAUSED
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_PAUSE))
            notificationBuilder.setSmallIcon(R.drawable.notification_pause)
            notificationManager.notify(1, notificationBuilder.build())
        }
    }

    /**
     * Přehrání audio záznamu z rozšiřujícího archivu aplikace. Pokud soubor v archivu chybí,
     * zobrazí se upozornění. Jinak se descriptor souboru předá přehrávači, spustí se přehrávání
     * a služba se přesune do popředí.
     */
    private fun play(currentPath: String, currentTitle: String, position: Int) {
        // Stopping first halts the old player and releases audio focus before a new player is
        // created.
        if (currentState != STATE_STOPPED) {
            stop()
        }

        // ".mp3" is appended to the path, e.g. "lesson1" opens "lesson1.mp3"; a missing entry
        // shows a toast and returns with the state left STOPPED.
        val descriptor = APKExpansionSupport
            .getAPKExpansionZipFile(this, application.mainVersion, application.patchVersion)
            .getAssetFileDescriptor("$currentPath.mp3")
            ?: run {
                Toast.makeText(this, getString(R.string.toast_audio_no_exists), Toast.LENGTH_LONG).show()
                return
            }

        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        // The state and companion fields are set before the broadcast so receivers reading them
        // see the new track.
        currentState = STATE_PLAYING
        // Qualified names are needed because the parameters shadow the companion fields.
        PlayerService.currentTitle = currentTitle
        PlayerService.currentPath = currentPath
        PlayerService.position = position

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_START).apply {
            putExtra(ARG_TRACK_TITLE, currentTitle)
        })

        // A new player is created for each track from the archive entry's descriptor, offset and
        // length.
        player = SimplePlayer(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
        player.setOnProgressChangedListener(this)
        // The player is a Runnable started on its own thread before start() is called on it.
        Thread(player).start()
        player.start()
        duration = player.duration

        // The icon is reset to play because the shared builder may still hold the pause icon from
        // an earlier pause.
        startForeground(1, notificationBuilder.setSmallIcon(R.drawable.notification_play).build())
    }

    /**
     * Obnovení přehrávání. Služba musí být přitom ve stavu pozastavení.
     */
    private fun resume() {
        // Only a paused track resumes; the start broadcast sent here carries no title extra.
        if (currentState == STATE_PAUSED) {
            player.start()
            currentState = STATE_PLAYING
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_START))
            notificationBuilder.setSmallIcon(R.drawable.notification_play)
            notificationManager.notify(1, notificationBuilder.build())
        }
    }

    /**
     * Přesun na danou pozici v záznamu.
     */
    private fun seek(position: Int) {
        // Ignored when stopped, since player may not be assigned yet.
        if(currentState != STATE_STOPPED) player.seekTo(position.toLong())
    }

    /**
     * Nastavení tempa přehrávání. Při zastaveném přehrávání se nic nestane.
     */
    private fun setRate(rate: Float) {
        if (currentState == STATE_STOPPED) return
        player.setTempo(rate)
    }

    /**
     * Zastavení přehrávání a uvolnění audio fokusu. Volá se také před spuštěním nového záznamu.
     */
    private fun stop() {
        // Resets currentPosition but keeps duration; stopForeground(true) also removes the
        // notification.
        if (currentState != STATE_STOPPED) {
            player.stop()
            audioManager.abandonAudioFocus(this)
            currentState = STATE_STOPPED
            currentPosition = 0

            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_STOP))
            stopForeground(true)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Transient and permanent focus loss both pause; other focus changes, including regaining
        // focus, are ignored, so playback does not resume on its own.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS)
            pause()
    }

    /**
     * Returning null means the service cannot be bound and works only through startService.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onExceptionThrown(message: String?) {
        throw UnsupportedOperationException()
    }

    /**
     * The callback arguments are unused; position and duration are read from the player instead.
     */
    override fun onProgressChanged(sampleId: Int, percentage: Double, position: Long) {
        val update = System.currentTimeMillis()

        // Aktualizace nejvýše jednou za 500 ms.
        if(update - lastUpdate > 500) {
            currentPosition = player.playedDuration
            duration = player.duration

            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_PROGRESS))

            // Aktualizace systémového oznámení
            notificationBuilder.run {
                setProgress(duration.toInt(), currentPosition.toInt(), false)
                setContentText(currentTitle)
                // The notification title is replaced by elapsed/total time while the content text
                // keeps the track title.
                setContentTitle(
                    "${DateUtils.formatElapsedTime(currentPosition / 1_000_000)} / ${DateUtils.formatElapsedTime(
                        duration / 1_000_000
                    )}"
                )
            }
            notificationManager.notify(1, notificationBuilder.build())

            lastUpdate = update
        }
    }

    /**
     * Missing extras fall back to rate 1f, seek 0 and list position -1.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        when(intent.action) {
            ACTION_START -> {
                val path = intent.getStringExtra(ARG_TRACK_PATH)!!
                val title = intent.getStringExtra(ARG_TRACK_TITLE)!!

                play(path, title, intent.getIntExtra(ARG_POSITION, -1))
            }

            ACTION_PAUSE -> pause()
            ACTION_STOP -> stop()
            ACTION_RATE -> setRate(intent.getFloatExtra(ARG_RATE, 1f))
            ACTION_SEEK -> seek(intent.getIntExtra(ARG_SEEK, 0))
            ACTION_RESUME -> resume()
        }

        return START_NOT_STICKY
    }

    /**
     * Decides what follows a finished track from the settings mode and whether the track came from
     * the list.
     */
    override fun onTrackEnd(trackIndex: Int) {
        val settings = SettingsManager.instance
        val mode = settings.mode

        // Událost ukončení přehrávání (a její případné spuštění dalšího záznamu)
        if (position == -1) {
            when (mode) {
                MODE_REPEAT, MODE_REPEAT_ONE -> {
                    // play sees the state still PLAYING and calls stop() first, so the same track
                    // restarts from the beginning.
                    play(currentPath, currentTitle, position)
                }
                else -> {
                    // Performs the same teardown as stop() without its state check, since the
                    // state is still PLAYING here.
                    currentState = STATE_STOPPED
                    player.stop()
                    audioManager.abandonAudioFocus(this)
                    currentPosition = 0

                    stopForeground(true)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_STOP))
                }
            }
        } else {
            val app = getApplication() as TheoryApp
            var material: HtmlMaterial

            when (mode) {
                MODE_REPEAT_ONE -> play(currentPath, currentTitle, position)
                MODE_REPEAT -> {
                    // Wraps around the list, e.g. with 5 audios, index 4 becomes 5 and then 0.
                    position++
                    if (position >= app.audios.size) position = 0

                    material = app.audios[position]
                    play(material.location, material.title, position)
                }
                MODE_QUEUE -> {
                    // Past the last item the queue ends and playback is torn down like stop().
                    position++
                    if (position < app.audios.size) {
                        material = app.audios[position]
                        play(material.location, material.title, position)
                    } else {
                        currentState = STATE_STOPPED
                        player.stop()
                        audioManager.abandonAudioFocus(this)
                        currentPosition = 0

                        stopForeground(true)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_STOP))
                    }
                }
                else -> throw IllegalArgumentException("Wrong mode: $mode")
            }
        }
    }

}
