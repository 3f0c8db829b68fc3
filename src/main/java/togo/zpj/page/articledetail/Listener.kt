/*
 * Forwards each selection pair to an Rx observer's onNext; disposing clears the view's listener,
 * which MainThreadDisposable performs on the main thread.
 */
package togo.zpj.page.articledetail

import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class Listener(
        private val filterView: FilterTagView,
        private val observer: Observer<in Pair<Int, TagModel>>
) : MainThreadDisposable(), OnTagSelectChangeListener {

    override fun onChanged(selected: Pair<Int, TagModel>) {
        observer.onNext(selected)
    }

    override fun onDispose() {
        filterView.removeTagChangeListener()
    }

}
