package cz.melleren.android.speakasap.redux

import cz.melleren.android.speakasap.redux.authentication.AuthenticationState
import cz.melleren.android.speakasap.redux.progress.ProgressAction
import cz.melleren.android.speakasap.redux.progress.ProgressState
import cz.melleren.android.speakasap.utils.ApiManager
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Something that happened in the app: it says how the state changes, and may start work that
 * dispatches further actions (requests to the school's server, storage).
 */
interface Action {
    fun reduce(state: State): State = state

    fun run() {}
}

interface Component<S> {
    fun propsUpdated(oldProps: S?, newProps: S)
}

data class ProfileState(val email: String = "", val avatar: String = "")

data class State(val progressState: ProgressState = ProgressState(),
                 val authenticationState: AuthenticationState = AuthenticationState(),
                 val profileState: ProfileState = ProfileState())

class Store(initial: State) {
    @Volatile
    var state = initial
        private set

    private val components = CopyOnWriteArrayList<Component<State>>()

    fun subscribe(component: Component<State>) {
        components.add(component)
    }

    fun unsubscribe(component: Component<State>) {
        components.remove(component)
    }

    /**
     * Components hear of each change on the dispatching thread, which need not be the UI thread.
     */
    fun dispatch(action: Action) {
        val oldState: State
        val newState: State
        synchronized(this) {
            oldState = state
            newState = action.reduce(oldState)
            state = newState
        }
        if (newState != oldState) components.forEach { it.propsUpdated(oldState, newState) }
        action.run()
    }
}

val store = Store(State())

class ProfileLoaded(val email: String, val avatar: String) : Action {
    override fun reduce(state: State) = state.copy(profileState = ProfileState(email, avatar))
}

/**
 * Loads the profile and the finished lessons from the server when signed in.
 */
class Update : Action {
    override fun run() {
        if (ApiManager.token == null) return
        Thread {
            try {
                val profile = ApiManager.profile()
                store.dispatch(ProfileLoaded(profile.getString("email"), profile.optString("avatar")))
                store.dispatch(ProgressAction.Loaded(ApiManager.finishedLessons()))
            } catch (e: IOException) {
                // Offline: the state stays as it is until the next update.
            }
        }.start()
    }
}
