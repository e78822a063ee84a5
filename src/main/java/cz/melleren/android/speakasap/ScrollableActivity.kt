package cz.melleren.android.speakasap

import androidx.core.widget.NestedScrollView

import cz.melleren.android.speakasap.utils.SettingsManager

interface ScrollableActivity {
    val scroller: NestedScrollView?

    val filename: String

    /** Default implementation of {@link #updateScroll()}: restores the saved scroll position. */
    fun updateScroll() {
        // Does nothing when there is no scroller. The saved offset is looked up by the
        // activity's filename, so each file keeps its own position.
        scroller?.scrollY = SettingsManager.getInstance().getScroll(filename)
    }
}
