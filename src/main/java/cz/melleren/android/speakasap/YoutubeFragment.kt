/*
 * Player fragment that starts initialization with the key from SettingsManager once its activity
 * exists. When the player is ready, it cues the video code from its arguments. If initialization
 * fails, it shows the library's recovery dialog when the user can fix the error, and a long toast
 * otherwise. Each start also sends a screen view to analytics.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.widget.Toast
import com.google.android.gms.analytics.HitBuilders
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import cz.melleren.android.speakasap.utils.SettingsManager

/**
 * Fragment with Youtube player.
 */
class YoutubeFragment : YouTubePlayerFragment(), YouTubePlayer.OnInitializedListener {
    /**
     * Request code passed to the recovery dialog.
     */
    private val RECOVERY_DIALOG_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize(SettingsManager.getInstance().youtubeApiKey, this)
    }

    override fun onStart() {
        super.onStart()
        val application = activity.application as TheoryApp
        application.tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorReason: YouTubeInitializationResult) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(activity, RECOVERY_DIALOG_REQUEST).show()
        } else {
            val error = "Error: $errorReason"
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
        }
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        if (!wasRestored) {
            // cueVideo loads the video without playing it. A restored player keeps its own video,
            // so cueing happens only on a fresh start.
            player.cueVideo(arguments.getString(ARG_YOUTUBE_CODE))
        }
    }
}
