/*
 * Base Application that keeps the course materials in memory, sets up the shared managers and the
 * notification channel at startup, and answers questions about lessons, expansion files and the
 * materials address. Subclasses supply the expansion file list and version numbers. The material
 * arrays start empty and are replaced by assigning to the open properties. Activities reach the
 * tracker and materials by casting their application to this type.
 */
package cz.melleren.android.speakasap

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.preference.PreferenceManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.vending.expansion.downloader.Helpers
import cz.melleren.android.speakasap.models.APKFile
import cz.melleren.android.speakasap.news.NewsActivity
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.SettingsManager
import cz.melleren.android.speakasap.utils.UserManager

/**
 * Subclass of Application.
 */
abstract class TheoryApp : Application() {

    /**
     * Built on first access, so the analytics tracker is created only when the first event or
     * screen view is sent.
     */
    val tracker: Tracker by lazy {
        GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker)
    }

    open var lessons: Array<Lesson> = emptyArray()
    open var exercises: Array<Exercise> = emptyArray()
    open var videos: Array<YoutubeMaterial> = emptyArray()
    open var audios: Array<AudioMaterial> = emptyArray()
    /**
     * Lazy because getString needs a context that exists only once the application is attached.
     * The path embeds the language code.
     */
    val test: SevenTest by lazy {
        SevenTest("Итоговый тест", "/ru/seven_tests/test/ru/${getString(R.string.language_code)}/")
    }

    abstract val apkFiles: Array<APKFile>?
    abstract val mainVersion: Int
    abstract val patchVersion: Int
    abstract val appMaterialsVersion: Int

    override fun onCreate() {
        super.onCreate()

        // With readAgain set to false, defaults from the preference XML are written only the first
        // time, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preference, false)
        AudioManager.INSTANCE.setApplication(this)
        SettingsManager.getInstance().init(this)
        UserManager.init(this)
        ApiManager.init(this)

        createNotificationChannel()
    }

    open fun applicationNavigation(context: Context, itemId: Int): Boolean {
        if (itemId == R.id.navigation_news) {
            context.startActivity(Intent(context, NewsActivity::class.java))
            return true
        }
        return false
    }

    /**
     * Returns false at the first expansion file that is missing or has the wrong size. A null
     * apkFiles counts as delivered and returns true.
     */
    fun expansionFilesDelivered(): Boolean {
        (apkFiles ?: emptyArray())
                .forEach { if (!Helpers.doesFileExist(this, Helpers.getExpansionAPKFileName(this, it.isMain, it.version), it.size, false)) return false }
        return true
    }

    /**
     * Collects every exercise that matches both lesson and position, then keeps the first in array
     * order. Returns null when none match, and the position defaults to 0.
     */
    fun getExerciseForLesson(lesson: Int, positionInLesson: Int = 0): Exercise? {
        return ArrayList<Exercise>().apply {
            exercises.forEach {
                if (it.lesson == lesson && it.positionInLesson == positionInLesson) {
                    add(it)
                }
            }
        }.firstOrNull()
    }

    fun getMaterialsLink() = ApiManager.serverAddress + "/ru/api/seven/" +
            getString(R.string.language_code) + "/app/materials.json"

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26; older versions post notifications without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "Audio", importance)
            channel.setDescription("Audio")

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
