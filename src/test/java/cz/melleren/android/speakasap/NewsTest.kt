/*
 * Checks the news list, its unread markers and the unread count in the drawer, using news served
 * by the test server. fetch() runs NewsIntentService synchronously with the start intent the app
 * recorded, so each test decides exactly when the server is read. The list, the detail screen and
 * the drawer title update through other threads or posted work, which is why most checks go
 * through waitFor.
 */
package cz.melleren.android.speakasap

import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cz.melleren.android.speakasap.news.NewsActivity
import cz.melleren.android.speakasap.news.NewsDetailActivity
import cz.melleren.android.speakasap.news.NewsIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NewsTest : AppTestCase() {

    /** Runs the news service as the app started it. */
    private fun fetch() =
            Robolectric.buildIntentService(NewsIntentService::class.java, nextStart(NewsIntentService::class.java)).create().handleIntent()

    /**
     * Reads rows by child index, so every adapter item needs a laid-out row. The tests first wait
     * until childCount equals the adapter count.
     */
    private fun titles(list: ListView) = (0 until list.adapter.count).map { list.getChildAt(it) as TextView }

    private fun unreadItem(main: MainActivity) = main.navigationView.menu.findItem(R.id.navigation_news).title.toString()

    @Test
    fun newsAreListedOldestFirstUnreadBoldAndReadOnceOpened() {
        // The server lists them by id, the app by date.
        server.addNews(3, "Вторая", "<p>Текст второй</p>", "2026-02-01")
        server.addNews(7, "Первая", "<p>Текст первой</p>", "2026-01-01")
        fetch()
        val main = main()
        // Both news are unread at this point, so the drawer item's title must show a count of 2.
        waitFor { unreadItem(main) == "Новости (2)" }

        main.navigationView.menu.performIdentifierAction(R.id.navigation_news, 0)
        val news = Robolectric.buildActivity(NewsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = news.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as ListView }
        waitFor { list.adapter.count == 2 && list.childCount == 2 }
        assertEquals(listOf("Первая", "Вторая"), titles(list).map { it.text.toString() })
        assertEquals(listOf(Typeface.BOLD, Typeface.BOLD), titles(list).map { it.typeface?.style ?: Typeface.NORMAL })

        // Row 1 is the news with id 3 in date order, and the detail intent must carry that id as
        // newsId.
        list.performItemClick(list.getChildAt(1), 1, list.adapter.getItemId(1))
        val detail = shadowOf(news).nextStartedActivity
        assertEquals(3L, detail.getLongExtra("newsId", 0))
        val opened = Robolectric.buildActivity(NewsDetailActivity::class.java, detail).setup().get()
        assertTrue(opened.supportActionBar!!.isShowing)
        assertEquals("Вторая", opened.supportActionBar!!.title.toString())
        val text = (opened.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as android.webkit.WebView
        assertTrue(shadowOf(text).lastLoadDataWithBaseURL.data.contains("<p>Текст второй</p>"))

        // Opening a news item marks it read: its row drops to normal style and the drawer count
        // falls to 1.
        waitFor { titles(list).map { it.typeface?.style ?: Typeface.NORMAL } == listOf(Typeface.BOLD, Typeface.NORMAL) }
        waitFor { unreadItem(main) == "Новости (1)" }

        server.addNews(9, "Третья", "<p>Текст</p>", "2026-03-01")
        // Rerunning onCreate records a new news service start, which fetch() then runs. The new
        // item has the latest date, so it is appended unread, while the earlier read state is
        // kept.
        app.onCreate()
        fetch()
        waitFor { list.adapter.count == 3 && list.childCount == 3 }
        assertEquals(listOf(Typeface.BOLD, Typeface.NORMAL, Typeface.BOLD), titles(list).map { it.typeface?.style ?: Typeface.NORMAL })
    }

    @Test
    fun withoutNewsTheListSaysSo() {
        // With no news on the server, the list must show its empty view carrying the empty_news
        // text.
        fetch()
        val news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = (news.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as ListView
        waitFor { list.emptyView.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.empty_news), (list.emptyView as TextView).text.toString())
    }
}
