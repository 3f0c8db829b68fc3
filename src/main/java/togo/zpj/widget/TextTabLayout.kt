/*
 * Builds a horizontal strip of TextViews from a list of titles and keeps one selected index. The
 * tap listeners created in setTabs go through selectTab or the reselect callback. A selection
 * change restyles the tabs through updateTabs before the listener hears of it, so the listener
 * already sees the new index and styling.
 */
package togo.zpj.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import togo.zpj.Utils.DimensionKit

/**
 * A row of text tabs. A tap on another tab selects it; a tap on the selected tab reports a
 * reselection.
 */
class TextTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    interface TabSelectChangedListener {
        fun onTabSelectChanged(oldPos: Int, newPos: Int)

        fun onTabReselected(pos: Int)
    }

    /**
     * Only this class can write it, through setTabs and selectTab. It is not checked against the
     * tab count.
     */
    var selectedTabIndex = 0
        private set

    private var listener: TabSelectChangedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Rebuilds the tabs with the first one selected, without calling the listener.
     */
    fun setTabs(titles: List<String>) {
        removeAllViews()
        // Each click lambda captures its own index, so the tab keeps its position even after other
        // tabs are styled.
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(DimensionKit.getDp(12), 0, DimensionKit.getDp(12), 0)
                setOnClickListener {
                    // Compares against the selection at the moment of the tap, not when the tab
                    // was built.
                    if (index == selectedTabIndex) {
                        listener?.onTabReselected(index)
                    } else {
                        selectTab(index)
                    }
                }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        // Reset to 0 even when titles is empty. The index then points at no tab, and updateTabs
        // styles nothing.
        selectedTabIndex = 0
        updateTabs()
    }

    /**
     * Calls the listener only when the selection changes.
     */
    fun selectTab(index: Int) {
        // Only an equal index returns early. An index with no tab is stored as is, no tab then
        // shows as selected, and the listener is still called.
        if (index == selectedTabIndex) {
            return
        }
        val oldIndex = selectedTabIndex
        selectedTabIndex = index
        // Restyles before notifying, so a listener that reads the tabs sees the new state.
        updateTabs()
        listener?.onTabSelectChanged(oldIndex, index)
    }

    /**
     * Null when the index is out of range.
     */
    fun getTabAt(index: Int): View? = getChildAt(index)

    fun setSelectChangedListener(listener: TabSelectChangedListener) {
        this.listener = listener
    }

    /**
     * Every child is cast to TextView, so only views added by setTabs may be children.
     */
    private fun updateTabs() {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).apply {
                val selected = i == selectedTabIndex
                isSelected = selected
                typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                // The selected tab is dark and bold; every other tab is light grey and regular.
                setTextColor(if (selected) Color.parseColor("#333333") else Color.parseColor("#999999"))
            }
        }
    }
}
