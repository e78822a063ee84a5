package cz.melleren.android.speakasap

import android.content.Intent
import android.os.Environment
import android.os.Looper
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import cz.melleren.android.speakasap.news.NewsIntentService
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.MODE_QUEUE
import cz.melleren.android.speakasap.utils.SettingsManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import standin.SchoolServer
import standin.StoreDelivery

const val EMAIL = "student@example.com"
const val PASSWORD = "secret"
const val MAIN_SIZE = 87442092L

val app: TurkishApp get() = RuntimeEnvironment.getApplication() as TurkishApp

/**
 * Each test runs against its own stand-in server, with the expansion file delivered unless the
 * test says otherwise.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestCase(private val delivered: Boolean = true) {
    lateinit var server: SchoolServer

    @Before
    fun startApp() {
        server = startServer()
        if (delivered) deliverExpansion()
    }

    @After
    fun stopServer() = server.close()

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/**
 * The stand-in server for one test, with the app pointed at it; the process-wide state that the
 * app keeps between starts is put back as a new process would have it.
 */
fun startServer(): SchoolServer {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    ShadowEnvironment.addExternalDir("external")
    app.obbDir.listFiles()?.forEach { it.delete() }
    val server = SchoolServer(mapOf(EMAIL to PASSWORD))
    ApiManager.serverAddress = server.address()
    NewsIntentService.URL = server.address() + "/api/v1/news/"
    SettingsManager.getInstance().apply {
        actualMaterialsVersion = 0
        lastMaterialsVersion = 0
        mode = MODE_QUEUE
    }
    PlayerService.currentState = STATE_STOPPED
    PlayerService.position = -1
    return server
}

fun deliverExpansion(entries: Map<String, ByteArray> = emptyMap(), size: Long = MAIN_SIZE) =
        StoreDelivery.deliver(app, 3, size, entries)!!

/**
 * The next start of the given service, past the starts of others.
 */
fun nextStart(service: Class<*>): Intent {
    while (true) {
        val intent = shadowOf(app).nextStartedService!!
        if (intent.component!!.className == service.name) return intent
    }
}

/**
 * Runs the main looper until the condition holds, for work that other threads finish.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
