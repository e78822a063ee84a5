/*
 * Gives page script three entry points, each marked with the annotation the WebView requires
 * before script may call it; two of them start activities and one starts audio playback.
 */
package cz.melleren.android.speakasap

import android.content.Intent

class JavascriptInterface(val application: TheoryApp) {

    @android.webkit.JavascriptInterface
    fun launchExercise(lesson: Int) {
        val intent = Intent(application, ExerciseActivity::class.java)
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(ARG_LESSON, lesson)
        application.startActivity(intent)
    }

    @android.webkit.JavascriptInterface
    fun playAudio(filename: String, title: String) {
        PlayerService.playAudio(application, filename, title)
    }

    @android.webkit.JavascriptInterface
    fun playVideo(code: String) {
        val intent = Intent(application, YoutubeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(ARG_YOUTUBE_CODE, code)
        application.startActivity(intent)
    }

}
