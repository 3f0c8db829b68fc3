/*
 * Shows a focusable popup that closes on outside touches and holds a FilterTagView inflated from a
 * layout, used as a single-section city picker. setup fills in the cities and marks the selected
 * one. setOnCitySelectedListener passes each pick to the caller and then dismisses the popup.
 */
package togo.zpj.page.articledetail

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import togo.zpj.R

class CityPopup(context: Context, width: Int, height: Int) : PopupWindow(
        View.inflate(context, R.layout.layout_city_selectors, null),
        width,
        height
) {

    init {
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        setBackgroundDrawable(context.getDrawable(R.drawable.bg_popup_rounded_gray))
    }

    /**
     * The section id is 0 and only selectedCityId is pre-checked; calling this again rebuilds the
     * content.
     */
    fun setup(selectedCityId: Int, cityList: List<TagModel>) {
        (contentView as FilterTagView).setTagGroups(listOf(TagSection(0, "城市", cityList)), listOf(selectedCityId))
    }

    fun setOnCitySelectedListener(onCitySelected: (TagModel) -> Unit) {
        (contentView as FilterTagView).setTagChangeListener(object : OnTagSelectChangeListener {
            override fun onChanged(selected: Pair<Int, TagModel>) {
                onCitySelected(selected.second)
                dismiss()
            }
        })
    }

}
