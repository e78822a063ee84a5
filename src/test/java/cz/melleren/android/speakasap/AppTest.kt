package cz.melleren.android.speakasap

import android.content.Intent
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SchoolServer

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private lateinit var server: SchoolServer

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun launcherShowsTheFourTabsAndTheDrawer() {
        deliverExpansion()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

        val tabs = activity.findViewById<TabLayout>(R.id.sliding_tabs)
        assertEquals(listOf("Теория", "Видео", "Аудио", "Упражнения"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(activity.findViewById<NavigationView>(R.id.drawer), false)
        assertTrue(drawer.isDrawerOpen(activity.navigationView))
        assertNotNull(activity.navigationView.menu.findItem(R.id.navigation_book))
        assertTrue(activity.navigationView.menu.findItem(R.id.login).isVisible)
    }

    @Test
    fun withoutTheExpansionFileTheDownloadScreenOpens() {
        deliverExpansion(size = 1000)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(DownloadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
