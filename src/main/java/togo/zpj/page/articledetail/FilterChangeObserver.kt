/*
 * Each subscription installs a new Listener as the view's only change listener, which replaces any
 * earlier listener or subscription.
 */
package togo.zpj.page.articledetail

import io.reactivex.Observable
import io.reactivex.Observer

class FilterChangeObserver(private val filterView: FilterTagView) : Observable<Pair<Int, TagModel>>() {

    override fun subscribeActual(observer: Observer<in Pair<Int, TagModel>>) {
        val listener = Listener(filterView, observer)
        observer.onSubscribe(listener)
        filterView.setTagChangeListener(listener)
    }

}
