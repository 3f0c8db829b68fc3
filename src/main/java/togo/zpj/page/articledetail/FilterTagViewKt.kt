/*
 * Kotlin helpers for the tag filter: reading a grid's section id and checked tag back from view
 * tags, and reading styled attributes with the TypedArray recycled once the block returns.
 */
@file:JvmName("FilterTagViewKt")

package togo.zpj.page.articledetail

import android.content.res.TypedArray
import android.support.annotation.StyleableRes
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup

val RadioGroup.sectionId: Int
    get() = tag as Int

/**
 * This is only valid while a button is checked; with none checked, the lookup finds no view and
 * the cast fails.
 */
val RadioGroup.selectedTag: TagModel
    get() = findViewById<View>(checkedRadioButtonId).tag as TagModel

inline fun View.obtainStyledAttributes(
        set: AttributeSet?,
        @StyleableRes attrs: IntArray,
        block: (TypedArray) -> Unit
) {
    context.obtainStyledAttributes(set, attrs).also {
        block(it)
        it.recycle()
    }
}
