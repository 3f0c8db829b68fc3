/*
 * An ImageView that implements Checkable with a private flag. setChecked and toggle both refresh
 * the drawable state, which adds state_checked while the flag is set, so selector drawables can
 * switch images.
 */
package togo.zpj.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.widget.Checkable

class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    private var _checked = false

    private fun setCheckedState(value: Boolean) {
        _checked = value
        refreshDrawableState()
    }

    override fun isChecked(): Boolean = _checked
    override fun toggle() {
        isChecked = !isChecked
    }

    override fun setChecked(checked: Boolean) {
        setCheckedState(checked)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so that mergeDrawableStates has room for state_checked.
        val stateSet = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(stateSet, STATE_CHECKED)
        }
        return stateSet
    }


    companion object {
        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }

}
