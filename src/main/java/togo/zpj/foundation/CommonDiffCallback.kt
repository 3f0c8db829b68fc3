/*
 * Feeds DiffUtil from two nullable lists, where a null list counts as size zero; changeData
 * replaces both lists in place and returns the same instance for chaining into the next diff.
 */
package togo.zpj.foundation

import android.support.v7.util.DiffUtil

@Suppress("unused")
/**
 * Description: 通用的DiffUtill
 */
open class CommonDiffCallback(
    protected var old: List<*>? = null,
    protected var new: List<*>? = null
) : DiffUtil.Callback() {

    internal val newList: List<*>?
        get() = new

    override fun getOldListSize(): Int = old?.size ?: 0

    override fun getNewListSize(): Int = new?.size ?: 0

    /**
     * Identity, not equality: an equal but newly built item counts as a different item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old?.getOrNull(oldItemPosition) === new?.getOrNull(newItemPosition)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old?.getOrNull(oldItemPosition) == new?.getOrNull(newItemPosition)


    fun changeData(oldData: List<*>, newData: List<*>): CommonDiffCallback {
        this.old = oldData
        this.new = newData
        return this
    }

}
