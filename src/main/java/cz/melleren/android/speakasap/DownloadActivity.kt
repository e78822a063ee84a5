/*
 * Holds the user on a download screen until the expansion files are present. On creation it asks
 * the downloader library whether a download is needed; if not, it opens MainActivity and finishes
 * at once. Otherwise it keeps a client stub, which is connected in onResume and disconnected in
 * onStop. When the service connects, the stub's messenger is handed to the service proxy, so
 * progress and state callbacks reach this activity. Progress is shown as a whole percentage and
 * state as a library string, and the completed state also opens MainActivity and finishes.
 */
package cz.melleren.android.speakasap

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Messenger
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IDownloaderService
import com.google.android.vending.expansion.downloader.IStub
import cz.melleren.android.speakasap.services.APKDownloaderService

class DownloadActivity : AppCompatActivity(), IDownloaderClient {
    private val progressText by lazy { findViewById<View>(R.id.progress) as TextView }
    private var stateView: TextView? = null

    private var mRemoteService: IDownloaderService? = null
    private var mDownloaderClientStub: IStub? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)

        stateView = findViewById<View>(R.id.state) as TextView
        // The download service receives this pending intent so it can bring this activity back, on
        // a new task with anything above it cleared.
        val intent = Intent(this, DownloadActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        try {
            val result = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    this, pendingIntent, APKDownloaderService::class.java)
            Log.d("DOWNLOADER", "result = $result")

            // Any result other than NO_DOWNLOAD_REQUIRED means a download is under way. The stub
            // is created, and the early return keeps MainActivity from being launched.
            result.takeUnless { it == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED }?.let {
                Log.d("DOWNLOADER", "Starting download")
                mDownloaderClientStub = DownloaderClientMarshaller.createStub(this, APKDownloaderService::class.java)
                return
            }

            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    override fun onDownloadProgress(progress: DownloadProgressInfo) {
        Log.d("Progress", progress.mOverallProgress.toString())
        Log.d("Progress", progress.mOverallTotal.toString())
        Log.d("Progress", progress.mTimeRemaining.toString())
        // The progress is converted to a double before dividing, so integer division cannot
        // truncate it to zero. For example, 30 of 120 gives 0.25 * 100, which shows as 25%.
        progressText.text = "${(progress.mOverallProgress.toDouble() / progress.mOverallTotal * 100).toInt()}%"
    }

    override fun onDownloadStateChanged(newState: Int) {
        Log.d("DOWNLOADER", "newState = $newState")
        stateView?.setText(Helpers.getDownloaderStringResourceIDFromState(newState))

        if (newState == IDownloaderClient.STATE_COMPLETED) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onResume() {
        // The stub is null when no download was needed, so nothing connects.
        mDownloaderClientStub?.connect(this)
        super.onResume()
    }

    override fun onServiceConnected(messenger: Messenger) {
        Log.d("DOWNLOADER", "Service connected")
        // The proxy is kept, and it is passed the stub's messenger so the service knows where to
        // send client callbacks.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(messenger)
        (mRemoteService as IDownloaderService).onClientUpdated(mDownloaderClientStub?.messenger)
    }

    override fun onStop() {
        // This pairs with the connect in onResume, so the client receives callbacks only while it
        // is between those two calls.
        mDownloaderClientStub?.disconnect(this)
        super.onStop()
    }
}
