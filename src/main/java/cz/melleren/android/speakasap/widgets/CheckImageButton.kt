package cz.melleren.android.speakasap.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

/**
 * An image button that a tap checks and unchecks; its drawable shows the checked state.
 */
class CheckImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs) {
    var isChecked = false
        set(value) {
            field = value
            refreshDrawableState()
        }

    /**
     * When false, tapping a checked button leaves it checked.
     */
    var isCancelable = true

    private var onChanged: ((CheckImageButton, Boolean) -> Unit)? = null

    /**
     * The listener hears of taps that change the state, not of changes made in code.
     */
    fun setOnChanged(listener: (CheckImageButton, Boolean) -> Unit) {
        onChanged = listener
    }

    override fun performClick(): Boolean {
        if (!isChecked || isCancelable) {
            isChecked = !isChecked
            onChanged?.invoke(this, isChecked)
        }
        return super.performClick()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }
}
