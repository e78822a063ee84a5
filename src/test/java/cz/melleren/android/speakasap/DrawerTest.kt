/*
 * Exercises the navigation drawer's contact entries, the settings screen and the book screen.
 * select() fires a drawer item through the menu and returns the activity it started, or null when
 * nothing started, so one helper covers two things: the intent each entry builds, and the toast
 * shown when no installed app can take it. Settings are read straight from the preference screen.
 * A preference write is followed by a main-looper idle so its listener can reach PlayerService.
 * The book test finds the analytics hit among the lines logged under the tracker's tag.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.CheckBoxPreference
import android.preference.EditTextPreference
import android.preference.PreferenceManager
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import com.google.android.gms.analytics.Tracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class DrawerTest : AppTestCase() {

    private val phone get() = app.getString(R.string.contact_phone)

    /**
     * performIdentifierAction runs the item's handler as a tap would. nextStartedActivity removes
     * the oldest unread start, so each call consumes at most one intent and an earlier entry's
     * intent cannot leak into the next check.
     */
    private fun select(main: MainActivity, item: Int): Intent? {
        main.navigationView.menu.performIdentifierAction(item, 0)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun eachContactOpensItsAppOrSaysItIsMissing() {
        val main = main()
        val site = select(main, R.id.navigation_site)!!
        assertEquals(Uri.parse("https://language-school.example"), site.data)
        // The site entry opens through Custom Tabs. Its toolbar colour extra must equal
        // primaryColor, and the session key must be present among the extras.
        assertEquals(app.getColor(R.color.primaryColor), site.getIntExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, 0))
        assertTrue(site.extras!!.containsKey(EXTRA_CUSTOM_TABS_SESSION))
        assertEquals("https://language-school.example/ru/tr-ru/seven", select(main, R.id.navigation_seven)!!.dataString)
        assertEquals(Intent.ACTION_DIAL, select(main, R.id.navigation_call)!!.action)
        assertEquals("skype:" + app.getString(R.string.contact_skype) + "?chat", select(main, R.id.navigation_skype)!!.dataString)
        val whatsapp = select(main, R.id.navigation_whatsapp)!!
        assertEquals("com.whatsapp", whatsapp.`package`)
        assertEquals("smsto:$phone@s.whatsapp.net", whatsapp.dataString)
        assertEquals("com.viber.voip.WelcomeActivity", select(main, R.id.navigation_viber)!!.component!!.className)
        // The email entry nests the real mail intent inside EXTRA_INTENT. The address is read from
        // that inner intent's data, and its subject must mention the app name.
        val email = select(main, R.id.navigation_email)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.contact_email), email.data!!.schemeSpecificPart)
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains(app.getString(R.string.app_name)))
        assertEquals(BookActivity::class.java.name, select(main, R.id.navigation_book)!!.component!!.className)
        assertEquals(AppCompatPreferenceActivity::class.java.name, select(main, R.id.navigation_settings)!!.component!!.className)

        // Now nothing on the device opens them.
        shadowOf(app).checkActivities(true)
        // With activity checking on, a start that no installed activity resolves fails. Each entry
        // must therefore start nothing and show its own toast instead; both web entries share the
        // no-browser message.
        mapOf(R.id.navigation_site to R.string.toast_no_browser, R.id.navigation_seven to R.string.toast_no_browser,
                R.id.navigation_call to R.string.toast_cant_call, R.id.navigation_skype to R.string.toast_no_skype,
                R.id.navigation_whatsapp to R.string.toast_no_whatsapp, R.id.navigation_viber to R.string.toast_no_viber,
                R.id.navigation_email to R.string.toast_no_email_client).forEach { (item, toast) ->
            assertNull(select(main, item))
            assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun theSettingsHoldTheThreePreferencesAndNewPlayerStopsTheAudio() {
        val settings = Robolectric.buildActivity(AppCompatPreferenceActivity::class.java).setup().get()
        assertNotNull(settings.findViewById<Toolbar>(R.id.toolbar))
        val screen = settings.preferenceScreen
        // On a fresh install all three preferences are expected at their defaults: both check
        // boxes off, and fontSize holding the string 100.
        assertFalse((screen.findPreference("newPlayer") as CheckBoxPreference).isChecked)
        assertFalse((screen.findPreference("keepScreen") as CheckBoxPreference).isChecked)
        assertEquals("100", (screen.findPreference("fontSize") as EditTextPreference).text)

        // commit() writes synchronously. The idle that follows lets the change listener run, and
        // switching newPlayer on must send ACTION_STOP to PlayerService.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("newPlayer", true).commit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ACTION_STOP, nextStart(PlayerService::class.java).action)

        shadowOf(settings).clickMenuItem(android.R.id.home)
        // Only the declared parent is checked here, because NavUtils reads the parent from the
        // manifest entry of the settings activity, not from the tap itself.
        assertEquals(MainActivity::class.java.name, NavUtils.getParentActivityIntent(settings)!!.component!!.className)
    }

    @Test
    fun aReadButtonTracksItsActionAndOpensTheBook() {
        val book = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        book.findViewById<Button>(R.id.readBottom).performClick()
        assertEquals(app.getString(R.string.book_url), shadowOf(book).nextStartedActivity.dataString)
        // The expected log line spells out the event hit field by field, including screen=null,
        // with the category and action names taken from resources.
        val hit = "event screen=null category=" + app.getString(R.string.category_book) + " action=" + app.getString(R.string.action_read_bottom)
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).any { it.msg == hit })
    }
}
