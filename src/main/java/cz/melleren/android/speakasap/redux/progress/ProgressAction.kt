package cz.melleren.android.speakasap.redux.progress

import cz.melleren.android.speakasap.redux.Action
import cz.melleren.android.speakasap.redux.State

/**
 * Lessons are numbered from 1.
 */
data class ProgressState(val finishedLessons: Set<Int> = emptySet())

sealed class ProgressAction : Action {
    class LessonFinished(val order: Int) : ProgressAction() {
        override fun reduce(state: State) =
                state.copy(progressState = ProgressState(state.progressState.finishedLessons + order))
    }

    /**
     * The lessons that the server has recorded; those finished here meanwhile stay.
     */
    class Loaded(val lessons: Set<Int>) : ProgressAction() {
        override fun reduce(state: State) =
                state.copy(progressState = ProgressState(state.progressState.finishedLessons + lessons))
    }
}
