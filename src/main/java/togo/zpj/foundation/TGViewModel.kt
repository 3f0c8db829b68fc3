/*
 * Base ViewModel that turns UI requests (toasts, navigation, sharing, logout) into values set on
 * SingleLiveEvent fields, and ties Rx subscriptions and EventBus registration to the ViewModel's
 * lifetime. Subclasses subscribe Single, Observable or Completable streams through
 * subscribeWithViewModel, which adds each disposable to a lazily created CompositeDisposable.
 * onCleared clears those subscriptions and unregisters from EventBus only if enableEventBus was
 * called.
 */
package togo.zpj.foundation

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.widget.Toast

import de.greenrobot.event.EventBus

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import togo.zpj.Engine.MyApplication
import togo.zpj.MiddleUi.LoginUi
import togo.zpj.model.ModelRepository

open class TGViewModel : ViewModel() {
    private var disposableInitialized = false
    private var eventBusEnabled = false


    val toaster = SingleLiveEvent<Toast>()
    val navigator = SingleLiveEvent<NavigateInfo>()
    // Created on first use; onCleared only clears it if it was ever created
    private val disposables by lazy {
        disposableInitialized = true
        CompositeDisposable()
    }
    val shareSignal = SingleLiveEvent<ShareModel>()


    /**
     * The flag makes repeated calls no-ops and tells onCleared whether unregistering is needed.
     */
    fun enableEventBus() {
        if (!eventBusEnabled) {
            eventBusEnabled = true
            EventBus.getDefault().register(this)
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Reading the flag instead of disposables keeps the lazy delegate from building an empty
        // container during teardown.
        if (disposableInitialized) {
            disposables.clear()
        }
        if (eventBusEnabled) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Errors go to onError, whose default is a no-op, so a failure without a handler is dropped.
     * The disposable joins vm's container, not necessarily this ViewModel's.
     */
    protected fun <T> Single<T>.subscribeWithViewModel(
            vm: TGViewModel, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = {}
    ) {
        vm.disposables.add(
                subscribe({ onSuccess(it) }, { onError(it) })
        )
    }


    /**
     * Parameters run onNext, onComplete, onError, but RxJava's subscribe takes onError before
     * onComplete, so the lambdas are reordered.
     */
    protected fun <T> Observable<T>.subscribeWithViewModel(
            vm: TGViewModel, onNext: (T) -> Unit,
            onComplete: () -> Unit = {}, onError: (Throwable) -> Unit = {}
    ) {
        vm.disposables.add(
                subscribe({ onNext(it) }, { onError(it) }, { onComplete() })
        )
    }


    protected fun Completable.subscribeWithViewModel(
            vm: TGViewModel, onComplete: () -> Unit, onError: (Throwable) -> Unit = {}
    ) {
        vm.disposables.add(
                subscribe({ onComplete() }, { onError(it) })
        )
    }


    @SuppressLint("ShowToast")
    fun toast(text: String?, duration: Int = Toast.LENGTH_SHORT) {
        text ?: return
        // The Toast is only built here, not shown, hence the ShowToast suppression.
        toaster.value = Toast.makeText(MyApplication.getContext(), text, duration)
    }


    fun navigate(clz: Class<*>, params: Map<String, Any> = emptyMap()) {
        navigator.value = NavigateInfo(clz, params)
    }


    protected fun share(share: ShareModel) {
        shareSignal.value = share
    }


    fun logout(source: String? = null) {
        // The profile is logged out before navigating to the login screen; "entry" carries source
        // when there is one.
        ModelRepository.profileDataSource.logout()
        // For example, logout("settings") passes {"entry" to "settings"} and logout() passes an
        // empty map, both with request code LoginUi.REQUEST_LOGIN.
        navigator.value = NavigateInfo(LoginUi::class.java, source?.let { mapOf("entry" to it) } ?: emptyMap(), LoginUi.REQUEST_LOGIN)
    }
}
