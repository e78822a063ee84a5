package cz.melleren.android.speakasap.redux.containers

import cz.melleren.android.speakasap.redux.Component
import cz.melleren.android.speakasap.redux.State
import cz.melleren.android.speakasap.redux.store

/**
 * Connects the main screen to the store: it gets the whole state at once, then every change.
 */
class MainActivityContainer {
    private var component: Component<State>? = null

    fun connect(component: Component<State>) {
        this.component = component
        store.subscribe(component)
        component.propsUpdated(null, store.state)
    }

    fun disconnect() {
        component?.let { store.unsubscribe(it) }
        component = null
    }
}
