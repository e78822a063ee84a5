/*
 * Tests the launcher screen, delivering the expansion inside the test. Then it tests the app.util
 * helpers javaObjectType and toArray. toArray's result follows what the iterator yields, and it
 * fills a given array that is large enough or makes a larger one of the same component type.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import app.util.collect.toArray
import app.util.javaObjectType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AppTest : AppTestCase(delivered = false) {

    @Test
    fun launcherShowsTheFourTabsAndTheDrawer() {
        // The base class was built with delivered = false, so the expansion is delivered here
        // before launch.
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
    fun javaObjectTypeBoxesPrimitivesOnly() {
        // Primitives map to their wrapper classes, while a reference class maps to itself.
        assertEquals(java.lang.Integer::class.java, Int::class.javaObjectType)
        assertEquals(java.lang.Boolean::class.java, Boolean::class.javaObjectType)
        assertEquals(String::class.java, String::class.javaObjectType)
    }

    /** A collection whose size disagrees with what its iterator yields. */
    private class Lying(val claimed: Int, val items: List<Any?>) : AbstractCollection<Any?>() {
        override val size get() = claimed
        override fun iterator() = items.iterator()
    }

    @Test
    fun toArrayFollowsTheIteratorNotTheSize() {
        // Claiming 5 with two items gives two elements, and claiming 2 with four gives four, so
        // size is ignored.
        assertArrayEquals(arrayOf<Any?>(1, 2), toArray(Lying(5, listOf(1, 2))))
        assertArrayEquals(arrayOf<Any?>(1, 2, 3, 4), toArray(Lying(2, listOf(1, 2, 3, 4))))
        assertEquals(0, toArray(Lying(3, emptyList())).size)
    }

    @Test
    fun toArrayIntoAnArrayEndsItWithNullOrMakesALargerOne() {
        val roomy = arrayOf<Any?>("x", "x", "x", "x")
        // Two elements fit in four slots, so the same array comes back with null in slot 2 and the
        // last slot untouched.
        assertSame(roomy, toArray(listOf("a", "b"), roomy))
        assertArrayEquals(arrayOf<Any?>("a", "b", null, "x"), roomy)
        // One slot is too few, so a new array of three is made with the given array's component
        // type, String despite the cast.
        val larger = toArray(listOf("a", "b", "c"), arrayOfNulls<String>(1) as Array<Any?>)
        assertArrayEquals(arrayOf<Any?>("a", "b", "c"), larger)
        assertEquals(String::class.java, larger.javaClass.componentType)
        val empty = arrayOf<Any?>("x")
        // Even an empty collection writes the ending null, into slot 0.
        assertArrayEquals(arrayOf<Any?>(null), toArray(emptyList<Any>(), empty))
    }
}
