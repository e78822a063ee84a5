/*
 * Saves the token and e-mail in the private preferences file "user". init must run before any
 * other member, since prefs throws until it is set. init also dispatches Restore, so the store
 * begins with the saved sign-in.
 */
package cz.melleren.android.speakasap.utils

import android.content.Context
import android.content.SharedPreferences
import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions
import cz.melleren.android.speakasap.redux.store
import kotlin.properties.Delegates

/**
 * Keeps the sign-in across restarts of the app.
 */
object UserManager {
    private var prefs: SharedPreferences by Delegates.notNull()

    val token: String? get() = prefs.getString("token", null)

    /**
     * An absent e-mail reads as an empty string.
     */
    val email: String get() = prefs.getString("email", "")!!

    fun init(context: Context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        store.dispatch(AuthenticationActions.Restore())
    }

    fun signIn(token: String, email: String) {
        prefs.edit().putString("token", token).putString("email", email).apply()
    }

    fun signOut() {
        prefs.edit().clear().apply()
    }
}
