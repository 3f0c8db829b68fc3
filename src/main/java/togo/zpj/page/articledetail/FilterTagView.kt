/*
 * Builds a vertical list of tag sections, each an optional title TextView followed by a
 * single-choice grid of RadioButtons, styled from XML attributes read once at construction.
 * setTagGroups rebuilds all children from scratch and pre-checks the given ids. After that, each
 * user pick goes to one shared OnTagSelectChangeListener as a (section id, tag) pair; that
 * listener is either set directly or installed by subscribing to selectedChanges. deselect finds
 * grids by child position, so it depends on the layout order that setTagGroups produces.
 */
package togo.zpj.page.articledetail

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.util.ArraySet
import android.support.v4.widget.TextViewCompat
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import togo.zpj.R
import togo.zpj.Utils.DimensionKit
import togo.zpj.widget.WeightRadioGroup

/**
 * 标签筛选视图
 *
 * */
open class FilterTagView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    // Ids to pre-check; the whole set is replaced on each setTagGroups call, and ids that match no
    // tag are ignored.
    private val selectedIds = ArraySet<Int>()

    // 选择变更后的回调
    internal var tagSelectedChangeListener: OnTagSelectChangeListener? = null

    // Holds the tags pre-checked by the last setTagGroups, keyed by id; it is filled only while
    // building and not updated by later clicks.
    private val selectedTagsMap = ArrayMap<Int, TagModel>()

    // 分组标题展示
    private var showSelectionTitle = true

    // 标签样式
    private var tagBgRes: Int = -1
    private var tagColorRes: Int = -1

    // 网格布局 span 配置
    private var spanCount = 4
    private var itemSpacingHorizontal = 0
    private var itemSpacingVertical = 0
    private var itemHeight: Int = 0


    init {
        orientation = LinearLayout.VERTICAL
        obtainStyledAttributes(attrs, R.styleable.FilterTagView) {
            showSelectionTitle =
                    it.getBoolean(R.styleable.FilterTagView_filter_show_selection_title, true)
            tagBgRes = it.getResourceId(
                    R.styleable.FilterTagView_filter_tag_bg_res,
                    R.drawable.selector_tag_filter_rounded
            )
            tagColorRes = it.getResourceId(
                    R.styleable.FilterTagView_filter_tag_color_res,
                    R.drawable.selector_tag
            )
            spanCount = it.getInt(R.styleable.FilterTagView_filter_span_count, 4)
            itemSpacingHorizontal = it.getDimensionPixelOffset(
                    R.styleable.FilterTagView_filter_item_spacing_horizontal,
                    DimensionKit.getDp(10)
            )
            itemSpacingVertical = it.getDimensionPixelOffset(
                    R.styleable.FilterTagView_filter_item_spacing_vertical,
                    DimensionKit.getDp(10)
            )
            // The default equals WRAP_CONTENT (-2), which later means the button's default height
            // is kept.
            itemHeight = it.getDimensionPixelOffset(
                    R.styleable.FilterTagView_filter_item_height,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    // Clearing state and views first makes repeated calls replace the content instead of appending
    // to it.
    fun setTagGroups(tagGroups: List<TagSection>, selectedIds: Collection<Int>) {
        this.selectedIds.clear()
        selectedTagsMap.clear()
        removeAllViews()

        this.selectedIds.addAll(selectedIds)

        // One params instance is reused for every title, giving 30dp above and 15dp below each.
        val titleParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, DimensionKit.getDp(30), 0, DimensionKit.getDp(15))
        }
        val gridParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )

        for (section in tagGroups) {
            val (_, title, tags) = section
            if (tags.isEmpty()) {
                continue
            }

            if (showSelectionTitle) {
                addView(generateSectionTitleView(title, titleParams))
            }

            addView(generateTagsOfSingleChoiceSection(tags, gridParams))
        }
    }

    private fun generateSectionTitleView(title: String, params: LayoutParams)
            : TextView
            = TextView(context).apply {
        text = title
        layoutParams = params
        TextViewCompat.setTextAppearance(this, R.style.TextTagSectionTitle)
    }

    private fun generateTagsOfSingleChoiceSection(
            tags: List<TagModel>,
            params: LayoutParams
    ): RadioGroup {
        return WeightRadioGroup(context).apply {
            // The grid's view tag holds the first tag's parentId, which sectionId reads back;
            // skipping empty sections keeps first() from throwing.
            tag = tags.first().parentId
            layoutParams = params
            setTotalWeight(spanCount)
            setItemSpacing(
                    horizontal = itemSpacingHorizontal,
                    vertical = itemSpacingVertical
            )

            for (model in tags) {
                RadioButton(context).apply {
                    setText(model.name)
                    setButtonDrawable(null)
                    setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                    textSize = 12f
                    tag = model
                    setTextColor(
                            ContextCompat.getColorStateList(context, tagColorRes)
                    )
                    setBackgroundResource(tagBgRes)
                }.run {
                    // The button is added before its height is changed because it has no layout
                    // params until the group assigns defaults on adding it.
                    addView(this)
                    if (itemHeight != LayoutParams.WRAP_CONTENT) {
                        layoutParams.height = itemHeight
                    }
                    // This runs before the checked-change listener below is attached, so
                    // pre-selection reports nothing to the listener.
                    if (selectedIds.contains(model.id)) {
                        selectedTagsMap[model.id] = model
                        isChecked = true
                    }
                }
            }

            // A pick is reported to whichever listener is set at that moment; with none set, picks
            // are dropped.
            setOnCheckedChangeListener { group, checkedId ->
                findViewById<RadioButton>(checkedRadioButtonId)?.apply {
                    if (isChecked) {
                        tagSelectedChangeListener?.onChanged(
                                group.sectionId to group.selectedTag
                        )
                    } else {
                        // If the button under checkedRadioButtonId is no longer checked, as after
                        // deselect unchecks it directly, the group is reset to NO_ID and nothing
                        // is reported. The NO_ID call that follows finds no view, so it stops at
                        // the null check.
                        group.check(View.NO_ID)
                    }
                }
            }
        }
    }

    private fun generateTagsOfMultiChoiceSection(tags: List<TagModel>): View {
        TODO("暂不支持")
    }

    fun setTagChangeListener(listener: OnTagSelectChangeListener) {
        tagSelectedChangeListener = listener
    }

    fun removeTagChangeListener() {
        tagSelectedChangeListener = null
    }

    // Each call returns a new Observable; subscribing replaces any listener set through
    // setTagChangeListener.
    fun selectedChanges(): FilterChangeObserver {
        return FilterChangeObserver(this)
    }

    fun deselect(sectionIndex: Int, tagIndex: Int) {
        // With titles shown, each grid follows its title, so section 1 maps to child 3. Skipped
        // sections are not counted.
        val radioGroup = getChildAt(if (showSelectionTitle) sectionIndex * 2 + 1 else sectionIndex) as RadioGroup
        val target = radioGroup.getChildAt(tagIndex) as RadioButton
        target.isChecked = false
    }

    fun deselect(tagId: Int) {
        // TODO: impl me
    }

}
