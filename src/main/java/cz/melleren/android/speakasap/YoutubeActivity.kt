/*
 * Hosts a YoutubeFragment for the video code passed in the intent. It pauses playing audio first
 * and shows the intent's title in a toolbar with an up arrow.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import kotlin.properties.Delegates

/**
 * Activity of [YoutubeFragment].
 */
class YoutubeActivity : AppCompatActivity() {

    var toolbar: Toolbar by Delegates.notNull()

    val layout: Int
        get() = R.layout.activity_youtube

    /**
     * Builds a new fragment on every access and copies the video code extra into its arguments.
     */
    val fragment: YoutubeFragment
        get() {
            val fragment = YoutubeFragment()
            val bundle = Bundle()
            bundle.putString(ARG_YOUTUBE_CODE, intent.getStringExtra(ARG_YOUTUBE_CODE))
            fragment.arguments = bundle
            return fragment
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pauses the audio player so it does not play over the video.
        if (PlayerService.currentState == STATE_PLAYING) {
            PlayerService.pause(this)
        }

        setContentView(layout)
        // On recreation the system restores the fragment itself, so adding it again would stack a
        // second player. The platform fragmentManager is used because the YouTube player fragment
        // is a platform fragment.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
        }

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setTitle(intent.getStringExtra(ARG_TITLE))
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }
}
