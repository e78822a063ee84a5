/*
 * Loads the test that the application object holds into a WebView that fills the screen, with
 * JavaScript on. The address is the server address plus the test's location, and the token goes in
 * an Authorization header. The default WebViewClient keeps followed links inside this view.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import cz.melleren.android.speakasap.utils.ApiManager

/**
 * Shows the final test from the school's server, as the signed-in user.
 */
class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val test = (application as TheoryApp).test
        title = test.title
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(ApiManager.serverAddress + test.location, mapOf("Authorization" to "Token ${ApiManager.token}"))
    }
}
