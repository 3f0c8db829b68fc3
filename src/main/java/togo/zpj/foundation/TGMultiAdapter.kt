package togo.zpj.foundation

import android.support.v7.util.DiffUtil

import me.drakeet.multitype.MultiTypeAdapter

private const val TAG = "TGMultiAdapter"

val MultiTypeAdapter.mutableItems: ArrayList<Any> get() = items as ArrayList<Any>

fun <T> MultiTypeAdapter.changeItemAt(position: Int, mapper: (item: T) -> T) {
    // Throws if the mapper returns null; adapter observers are not notified here.
    mutableItems[position] = mapper(items[position] as T)!!
}

/**
 * Asks for the next page once the list is bound within prefetchNumber items of its end, and only
 * once for each item count, so a page that adds nothing does not ask again. A list that does not
 * go on from the current one (a new first page) starts this over.
 */
class TGMultiAdapter : MultiTypeAdapter() {

    private var prefetchNumber = 0

    private var prefetchListener: (() -> Unit)? = null

    // The item count at the last prefetch
    private var prefetchedCount = -1

    fun setPrefetchNumber(number: Int) {
        prefetchNumber = number
    }

    fun setPrefetchListener(listener: () -> Unit) {
        prefetchListener = listener
    }

    fun checkShouldFetching(position: Int) {
        if (position >= itemCount - prefetchNumber && prefetchedCount != itemCount) {
            prefetchedCount = itemCount
            prefetchListener?.invoke()
        }
    }

    /**
     * Takes the callback's new list as the items and notifies only the rows that differ.
     */
    fun setModelsByDiff(callback: CommonDiffCallback) {
        val result = DiffUtil.calculateDiff(callback)
        if (callback.newList?.firstOrNull() !== items.firstOrNull()) prefetchedCount = -1
        items = ArrayList<Any?>(callback.newList ?: emptyList<Any>())
        result.dispatchUpdatesTo(this)
    }
}
