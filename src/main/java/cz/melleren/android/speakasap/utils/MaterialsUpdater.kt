package cz.melleren.android.speakasap.utils

import android.util.Log
import cz.melleren.android.speakasap.TheoryApp
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Fetches course materials newer than those in use. Version 0 in the settings stands for the
 * bundled assets, whose version is the app's appMaterialsVersion; any other is "<version>.zip" in
 * the app's own files directory, which other apps cannot write.
 */
object MaterialsUpdater {
    fun update(app: TheoryApp) {
        Thread {
            try {
                download(app)
            } catch (e: Exception) {
                Log.w("MaterialsUpdater", "Materials not updated: $e")
            }
        }.start()
    }

    private fun download(app: TheoryApp) {
        val offer = JSONObject(ApiManager.text(app.getMaterialsLink()))
        val version = offer.getInt("version")
        val settings = SettingsManager.getInstance()
        settings.lastMaterialsVersion = version
        val inUse = if (settings.actualMaterialsVersion == 0) app.appMaterialsVersion else settings.actualMaterialsVersion
        if (version <= inUse) return

        val url = offer.getString("url").let { if (it.startsWith("/")) ApiManager.serverAddress + it else it }
        val directory = app.filesDir
        val part = File(directory, "$version.zip.part")
        ApiManager.get(url).use { input -> part.outputStream().use { input.copyTo(it) } }
        // Pages are read from the zip only once it is whole.
        if (!part.renameTo(File(directory, "$version.zip"))) throw IOException("Cannot store $version.zip")
        settings.actualMaterialsVersion = version
    }
}
