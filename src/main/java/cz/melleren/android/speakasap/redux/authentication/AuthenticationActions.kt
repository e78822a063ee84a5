/*
 * Login marks the state as updating and asks the server for a token on its own thread. That thread
 * then dispatches Refused, or saves the sign-in with UserManager and dispatches SignedIn and
 * Update. Restore rebuilds the state from what UserManager holds, and Logout clears both the state
 * and the saved sign-in.
 */
package cz.melleren.android.speakasap.redux.authentication

import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.redux.Action
import cz.melleren.android.speakasap.redux.ProfileState
import cz.melleren.android.speakasap.redux.State
import cz.melleren.android.speakasap.redux.Update
import cz.melleren.android.speakasap.redux.store
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.UserManager
import java.io.IOException

/**
 * error is the text of the last refused sign-in, 0 for none.
 */
data class AuthenticationState(val authenticated: Boolean = false, val updating: Boolean = false, val error: Int = 0)

sealed class AuthenticationActions : Action {
    class Login(val email: String, val password: String) : AuthenticationActions() {
        override fun reduce(state: State) =
                state.copy(authenticationState = AuthenticationState(updating = true))

        override fun run() {
            Thread {
                try {
                    val token = ApiManager.login(email, password)
                    // Null means the server answered 403 to these credentials; a network failure
                    // lands in the catch below instead.
                    if (token == null) {
                        store.dispatch(Refused(R.string.login_refused))
                    } else {
                        // The token is saved first because Update returns at once unless
                        // ApiManager.token, read through UserManager, is set.
                        UserManager.signIn(token, email)
                        store.dispatch(SignedIn(email))
                        store.dispatch(Update())
                    }
                } catch (e: IOException) {
                    store.dispatch(Refused(R.string.login_no_connection))
                }
            }.start()
        }
    }

    class Refused(val error: Int) : AuthenticationActions() {
        /**
         * A fresh AuthenticationState also clears updating, which re-enables the sign-in button.
         */
        override fun reduce(state: State) =
                state.copy(authenticationState = AuthenticationState(error = error))
    }

    class SignedIn(val email: String) : AuthenticationActions() {
        override fun reduce(state: State) = state.copy(
                authenticationState = AuthenticationState(authenticated = true), profileState = ProfileState(email))
    }

    /**
     * The state that the app starts with: the sign-in as UserManager keeps it, and nothing else.
     */
    class Restore : AuthenticationActions() {
        /**
         * Builds a new State instead of copying, so progress and any error are dropped; a saved
         * token counts as signed in without asking the server.
         */
        override fun reduce(state: State) = State(
                authenticationState = AuthenticationState(authenticated = UserManager.token != null),
                profileState = ProfileState(UserManager.email))
    }

    class Logout : AuthenticationActions() {
        override fun reduce(state: State) =
                state.copy(authenticationState = AuthenticationState(), profileState = ProfileState())

        override fun run() {
            UserManager.signOut()
        }
    }
}
