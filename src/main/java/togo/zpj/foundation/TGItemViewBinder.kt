/*
 * Inflates rows from itemViewRes into TGViewHolder and, before each subclass bind, lets the owning
 * TGMultiAdapter check the position for prefetching.
 */
package togo.zpj.foundation

import android.view.LayoutInflater
import android.view.ViewGroup
import me.drakeet.multitype.ItemViewBinder

abstract class TGItemViewBinder<T> : ItemViewBinder<T, TGViewHolder>() {

    abstract val itemViewRes: Int

    final override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TGViewHolder {
        // The parent supplies only layout params; attaching the view is left to the RecyclerView.
        val view = inflater.inflate(itemViewRes, parent, false)
        val holder = TGViewHolder(view)
        onViewHolderCreated(holder)
        return holder
    }

    protected open fun onViewHolderCreated(holder: TGViewHolder) {

    }

    final override fun onBindViewHolder(holder: TGViewHolder, item: T) {
        // Lets the adapter decide whether more items should be fetched for this position
        (adapter as TGMultiAdapter).checkShouldFetching(holder.adapterPosition)
        onBindViewHolder(item, holder)
    }

    abstract fun onBindViewHolder(item: T, holder: TGViewHolder)

    /**
     * Payloads are ignored, so a partial update rebinds the whole row and runs the prefetch check
     * again.
     */
    final override fun onBindViewHolder(holder: TGViewHolder, item: T, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

}
