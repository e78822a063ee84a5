/*
 * The button dispatches Login only when both fields have text. The activity stays subscribed to
 * the store from onCreate to onDestroy. Each state change disables the button during a request,
 * shows or clears the refusal text, and finishes the activity once authenticated.
 */
package cz.melleren.android.speakasap.redux.components

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.redux.Component
import cz.melleren.android.speakasap.redux.State
import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions
import cz.melleren.android.speakasap.redux.store

/**
 * Signs in with an e-mail and a password; closes once signed in.
 */
class LoginActivity : AppCompatActivity(), Component<State> {
    val email by lazy { findViewById<View>(R.id.email) as EditText }
    val password by lazy { findViewById<View>(R.id.password) as EditText }
    val signIn by lazy { findViewById<View>(R.id.sign_in) as Button }
    val error by lazy { findViewById<View>(R.id.error) as TextView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        signIn.setOnClickListener {
            val empty = getString(R.string.login_empty_field)
            // Only the first empty field gets the error, and nothing is dispatched, so the state
            // is not marked updating.
            when {
                email.text.isEmpty() -> email.error = empty
                password.text.isEmpty() -> password.error = empty
                else -> store.dispatch(AuthenticationActions.Login(email.text.toString(), password.text.toString()))
            }
        }
        store.subscribe(this)
    }

    override fun onDestroy() {
        store.unsubscribe(this)
        super.onDestroy()
    }

    override fun propsUpdated(oldProps: State?, newProps: State) {
        // Changes arrive on whichever thread dispatched, the Login thread included, so views are
        // touched only on the UI thread; error holds a string resource id, with 0 meaning none.
        runOnUiThread {
            val authentication = newProps.authenticationState
            signIn.isEnabled = !authentication.updating
            if (authentication.error != 0) error.setText(authentication.error) else error.text = ""
            if (authentication.authenticated) finish()
        }
    }
}
