package cz.melleren.android.speakasap;

import androidx.core.widget.NestedScrollView;

import cz.melleren.android.speakasap.utils.SettingsManager;

public interface ScrollableActivity {
    NestedScrollView getScroller();

    String getFilename();

    void updateScroll();

    /** Default implementation of {@link #updateScroll()}: restores the saved scroll position. */
    final class DefaultImpls {
        public static void updateScroll(ScrollableActivity activity) {
            NestedScrollView scroller = activity.getScroller();
            // Does nothing when there is no scroller. The saved offset is looked up by the
            // activity's filename, so each file keeps its own position.
            if (scroller != null) {
                scroller.setScrollY(SettingsManager.Companion.getInstance().getScroll(activity.getFilename()));
            }
        }
    }
}
