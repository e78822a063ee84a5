/*
 * Robolectric tests of signing in through the drawer against the server run by the base class,
 * whose account is EMAIL with PASSWORD. They cover a full sign-in and sign-out, refusals of an
 * empty field and a wrong password, and progress coming back from the server after a restart.
 */
package cz.melleren.android.speakasap

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cz.melleren.android.speakasap.redux.components.LoginActivity
import cz.melleren.android.speakasap.redux.store
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTestCase() {

    /**
     * Taps the drawer's login item, builds LoginActivity from the intent that MainActivity
     * started, fills both fields and taps the button; Login then works on its own thread.
     */
    private fun signIn(main: MainActivity, email: String, password: String): LoginActivity {
        main.navigationView.menu.performIdentifierAction(R.id.login, 0)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.email).setText(email)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<Button>(R.id.sign_in).performClick()
        return login
    }

    @Test
    fun signInThroughTheDrawerThenSignOut() {
        val main = main()
        val login = signIn(main, EMAIL, PASSWORD)
        // Login's reduce runs inside dispatch, so updating is already true and the drawer's login
        // item is disabled.
        assertTrue(store.state.authenticationState.updating)
        assertFalse(main.navigationView.menu.findItem(R.id.login).isEnabled)
        // SignedIn comes from the Login thread and LoginActivity finishes on the UI thread, hence
        // the polling.
        waitFor { login.isFinishing }

        val menu = main.navigationView.menu
        assertFalse(menu.findItem(R.id.login).isVisible)
        assertTrue(menu.findItem(R.id.logout).isVisible)
        assertTrue(menu.findItem(R.id.logout).isEnabled)
        assertEquals(EMAIL, main.navigationView.getHeaderView(0).findViewById<TextView>(R.id.user_email).text.toString())
        assertNotNull(UserManager.token)

        menu.performIdentifierAction(R.id.logout, 0)
        // Logout changes the state at once; idling lets work posted to the main thread run before
        // the drawer is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(menu.findItem(R.id.login).isVisible)
        assertFalse(menu.findItem(R.id.logout).isVisible)
        assertEquals("", main.navigationView.getHeaderView(0).findViewById<TextView>(R.id.user_email).text.toString())
        // ApiManager.token reads UserManager, so null shows that Logout's run cleared the saved
        // sign-in.
        assertNull(ApiManager.token)
    }

    @Test
    fun anEmptyFieldIsRefusedOnTheScreen() {
        val login = signIn(main(), EMAIL, "")
        assertEquals(app.getString(R.string.login_empty_field), login.findViewById<EditText>(R.id.password).error)
        assertFalse(store.state.authenticationState.updating)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val login = signIn(main(), EMAIL, "wrong")
        val error = login.findViewById<TextView>(R.id.error)
        // Refused arrives from the Login thread after the server's 403, and its fresh state
        // re-enables the button.
        waitFor { error.text.isNotEmpty() }
        assertEquals(app.getString(R.string.login_refused), error.text.toString())
        assertFalse(store.state.authenticationState.authenticated)
        assertFalse(login.isFinishing)
        assertTrue(login.findViewById<Button>(R.id.sign_in).isEnabled)
    }

    @Test
    fun finishedLessonsComeBackFromTheServerAfterARestart() {
        val login = signIn(main(), EMAIL, PASSWORD)
        waitFor { login.isFinishing }
        ApiManager.requestSetLessonCompleted(2)
        // The lesson is recorded on the server only; nothing is dispatched to the store.
        waitFor { 2 in server.finishedLessons(EMAIL) }

        // Rerunning onCreate rebuilds the state: the saved token keeps the user signed in, while
        // progress stays empty until the server's list arrives.
        app.onCreate()
        assertTrue(store.state.authenticationState.authenticated)
        assertTrue(store.state.progressState.finishedLessons.isEmpty())
        main()
        // Lessons count from 1, so lesson 2 is index 1, and its completion can only have come from
        // the server.
        waitFor { app.lessons[1].completed }
        assertFalse(app.lessons[0].completed)
        assertEquals(EMAIL, store.state.profileState.email)
    }
}
