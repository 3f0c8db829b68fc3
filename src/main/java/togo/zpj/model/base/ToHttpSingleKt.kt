/*
 * Extension helpers that turn server reply Singles into data Singles through RxComposer
 * transformers, post and cancel EventBus events, fire Singles while ignoring their outcome, and
 * run delayed blocks.
 */
package togo.zpj.model.base

import android.annotation.SuppressLint

import com.google.gson.Gson
import com.google.gson.JsonElement

import de.greenrobot.event.EventBus

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

fun <T> Single<Resp<T>>.toHttpSingle(): Single<T> = compose(RxComposer.composeSingle()).compose(RxComposer.handleHttpResponse())

/**
 * The default replaces a null data field, so the resulting Single emits a value even when the
 * reply has no data.
 */
fun <T> Single<Resp<T>>.toHttpSingleWithDefaultValue(default: T): Single<T> = compose(RxComposer.composeSingle())
        .compose(RxComposer.handleNullableResponse()).flatMap { Single.just(it.data ?: default) }

fun <T> Single<Resp<T>>.toHttpSingleWithNullableData(): Single<Resp<T?>> = compose(RxComposer.composeSingle()).compose(RxComposer.handleNullableResponse())

/**
 * With isSticky, EventBus keeps the event so that later subscribers also receive it.
 */
fun Any.postEvent(isSticky: Boolean = false) = if (isSticky) {
    EventBus.getDefault().postSticky(this)
} else {
    EventBus.getDefault().post(this)
}

fun Any.cancelEvent() = EventBus.getDefault().cancelEventDelivery(this)

public fun <T> Single<T>.preload() {
    // The empty handlers discard the result and swallow any error.
    this.subscribe({}, {})
}

@SuppressLint("CheckResult")
fun dispatchAfter(time: Long, scheduler: Scheduler = Schedulers.io(), block: () -> Unit) {
    // The block runs on the scheduler, which defaults to io, after the given number of
    // milliseconds; errors are ignored.
    Single.timer(time, TimeUnit.MILLISECONDS).observeOn(scheduler).subscribe({ block() }, {})
}

val Throwable.messageString: String get() = message ?: ""

private inline fun <reified T : Any> Gson.asObject(jsonElement: JsonElement): T = fromJson(jsonElement, T::class.java)

/**
 * For example, true gives 1, false gives -1, and false.intValue(0) gives 0.
 */
fun Boolean.intValue(negativeValue: Int = -1): Int = if (this) 1 else negativeValue
