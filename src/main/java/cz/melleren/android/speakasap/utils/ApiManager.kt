package cz.melleren.android.speakasap.utils

import android.content.Context
import cz.melleren.android.speakasap.R
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Requests to the school's server, as the signed-in user when there is one.
 */
object ApiManager {
    /**
     * The school's server; a run or a test points it at another address.
     */
    var serverAddress = "https://language-school.example"

    private var language = ""

    val token: String? get() = UserManager.token

    fun init(context: Context) {
        language = context.getString(R.string.language_code)
    }

    /**
     * The account's token, or null when the server refuses the e-mail and password.
     */
    fun login(email: String, password: String): String? {
        val form = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
        return try {
            JSONObject(text(serverAddress + "/ru/api/auth/login", form)).getString("token")
        } catch (e: Refused) {
            null
        }
    }

    fun profile() = JSONObject(text(serverAddress + "/ru/api/profile"))

    fun finishedLessons(): Set<Int> {
        val lessons = JSONObject(text(serverAddress + "/ru/api/seven/$language/progress")).getJSONArray("finished")
        return (0 until lessons.length()).map { lessons.getInt(it) }.toSet()
    }

    fun requestSetLessonCompleted(order: Int) {
        Thread {
            try {
                text(serverAddress + "/ru/api/seven/$language/progress/$order", "")
            } catch (e: IOException) {
                // Offline: the lesson stays finished here only.
            }
        }.start()
    }

    /**
     * The body that the address answers, as the signed-in user; with a form, it is posted.
     */
    fun get(url: String, form: String? = null): InputStream {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        token?.let { connection.setRequestProperty("Authorization", "Token $it") }
        if (form != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        if (connection.responseCode == HttpURLConnection.HTTP_FORBIDDEN) throw Refused(url)
        return connection.inputStream
    }

    class Refused(url: String) : IOException("Refused: $url")

    fun text(url: String, form: String? = null) = get(url, form).reader().use { it.readText() }
}
