/*
 * Shows one lesson as HTML in a WebView by reading a template from assets, taking the lesson body
 * either from bundled assets or from the downloaded materials zip for the current materials
 * version, and substituting it into the template's include marker. After the page finishes
 * loading, a handler checks every 100 ms until the WebView reports a nonzero content height, then
 * asks the attached activity to update its scroll. Navigation requests are sent out as view
 * intents to the site, and page script can call into the app through the "Android" object.
 */
package cz.melleren.android.speakasap

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import cz.melleren.android.speakasap.utils.SettingsManager

import java.io.File
import java.util.zip.ZipFile

import kotlin.properties.Delegates

/**
 * Intent extra names from the Custom Tabs protocol. Browsers match these exact strings, so they
 * must not change.
 */
val EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION"
val EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR"

class HtmlFragment : Fragment() {

    var webView: WebView by Delegates.notNull()

    /**
     * Read once on first access; arguments!! throws if the fragment was created without an
     * arguments bundle.
     */
    val filename: String? by lazy { arguments!!.getString(ARG_FILENAME) }

    var scrollableActivity: ScrollableActivity? = null

    /**
     * Re-posts itself every 100 ms while contentHeight is still 0, so the scroll update only runs
     * once the page has a measurable height.
     */
    val scrollUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            if (webView.contentHeight > 0) {
                scrollableActivity?.updateScroll()
            } else {
                scrollUpdateHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Created without a looper argument, so it posts to the thread that constructs the fragment.
     */
    val scrollUpdateHandler: Handler = Handler()

    protected fun loadData() {
        val context = activity!!
        val template = context.assets.open("template.html").reader().use { it.readText() }
        val availableVersion = SettingsManager.getInstance().actualMaterialsVersion
        // Version 0 means nothing has been downloaded, so the bundled lessons/<filename> asset is
        // used; with version 3 the entry named filename is read from 3.zip.
        val content = if (availableVersion == 0) {
            context.assets.open("lessons/$filename").reader().use { it.readText() }
        } else {
            // Downloaded materials are stored as "<version>.zip" in the app's own files directory,
            // which other apps cannot write
            val directory = context.filesDir.absolutePath
            val file = File(directory, "${availableVersion}.zip")
            ZipFile(file).use { zip -> zip.getInputStream(zip.getEntry(filename)).use { it.readBytes() } }.toString(Charsets.UTF_8)
        }
        // The asset base URL lets relative links in the template resolve against the bundled
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", template.replace("{% include template %}", content), null, "utf-8", null)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Throws ClassCastException if the host activity does not implement ScrollableActivity.
        scrollableActivity = activity as ScrollableActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        webView = inflater.inflate(R.layout.fragment_html, container, false) as WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        webView.settings.domStorageEnabled = true

        // Page script reaches the JavascriptInterface methods as the global object Android.
        webView.addJavascriptInterface(JavascriptInterface(activity!!.application as TheoryApp), "Android")

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                scrollUpdateHandler.postDelayed(scrollUpdateRunnable, 100)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://speakasap.com" + url?.replace("file://", "")))
                // Custom tabs extras: an empty session and the toolbar color
                val extras = Bundle()
                // Bundle.putBinder exists only from API 18 onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null)
                }
                intent.putExtras(extras)
                intent.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, resources.getColor(R.color.primaryColor))
                startActivity(intent)
                // Returning true stops the WebView from loading the URL itself.
                return true
            }
        }

        // Runs after webView is assigned and configured, because loadData writes into it.
        loadData()

        return webView
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a pending scroll runnable reaches the safe call on a null reference instead
        // of a detached activity.
        scrollableActivity = null
    }

    override fun onResume() {
        super.onResume()
        // Reread on every resume so a changed font size applies on return; the stored string is a
        // percentage, default 100, and a non-numeric value makes toInt throw.
        webView.settings.textZoom = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("fontSize", "100")!!.toInt()
    }

}
