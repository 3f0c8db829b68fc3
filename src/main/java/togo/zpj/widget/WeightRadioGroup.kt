/*
 * Measures and places children in rows of totalWeight equal-width cells. onMeasure sets each
 * child's width to the cell width and adds up the tallest child of each row plus spacing. onLayout
 * walks the children in the same order, places them by column, and moves down by each row's
 * tallest child. Both setters request a new layout, so the two passes always use the same values.
 */
package togo.zpj.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/**
 * Lays its buttons out as a grid of equal-width cells, totalWeight to a row.
 */
class WeightRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RadioGroup(context, attrs) {

    /**
     * The number of columns; it must be at least 1, because onMeasure divides by it and onLayout
     * takes a remainder by it.
     */
    private var totalWeight = 1

    private var horizontalSpacing = 0

    private var verticalSpacing = 0

    fun setTotalWeight(columns: Int) {
        totalWeight = columns
        requestLayout()
    }

    fun setItemSpacing(horizontal: Int, vertical: Int) {
        horizontalSpacing = horizontal
        verticalSpacing = vertical
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Integer division drops the remainder. For example, width 1000, padding 20 and 20, 3
        // columns and spacing 10 give (1000 − 40 − 20) / 3 = 313, leaving 1 px unused at the
        // right.
        val cellWidth = (width - paddingLeft - paddingRight - (totalWeight - 1) * horizontalSpacing) / totalWeight
        // With no children, the height is just the vertical padding.
        var height = paddingTop + paddingBottom
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // A fixed height set on the child is kept; otherwise it takes what it needs.
            val childHeight = child.layoutParams.height
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    if (childHeight >= 0) MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                    else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            // A row ends at its last column or at the last child. With 7 children in 3 columns,
            // rows close at i = 2, 5 and 6.
            if (i % totalWeight == totalWeight - 1 || i == childCount - 1) {
                // The last row adds no spacing below it, so the bottom padding follows it
                // directly.
                height += rowHeight + if (i == childCount - 1) 0 else verticalSpacing
                rowHeight = 0
            }
        }
        // The width is always the spec's size, whatever the mode. The height is fitted to the
        // parent's limit by resolveSize.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val column = i % totalWeight
            // Uses the child's measured width, which onMeasure set to the cell width. The l, t, r
            // and b arguments are not used, so placement depends only on padding.
            val left = paddingLeft + column * (child.measuredWidth + horizontalSpacing)
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            // A final partial row does not move top, but nothing is placed after it.
            if (column == totalWeight - 1) {
                top += rowHeight + verticalSpacing
                rowHeight = 0
            }
        }
    }
}
