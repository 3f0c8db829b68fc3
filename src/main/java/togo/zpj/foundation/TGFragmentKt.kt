/*
 * Extension helpers that fetch a ViewModel scoped to a fragment, an activity or the fragment's
 * host activity, where the last is shared by all fragments of that activity.
 */
@file:JvmName("TGFragmentKt")

package togo.zpj.foundation

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

inline fun <reified T : ViewModel> Fragment.obtainViewModel(): T {
    return ViewModelProviders.of(this)[T::class.java]
}

inline fun <reified T : ViewModel> AppCompatActivity.obtainViewModel(): T {
    return ViewModelProviders.of(this)[T::class.java]
}

/**
 * The creator runs only when this fragment holds no instance of T yet; its result is cast
 * unchecked.
 */
inline fun <reified T : ViewModel> Fragment.obtainViewModelOf(noinline viewModelCreator: () -> T): T {
    return ViewModelProviders.of(
        this,
        object : ViewModelProvider.NewInstanceFactory() {
            override fun <V : ViewModel?> create(modelClass: Class<V>): V = viewModelCreator() as V
        })[T::class.java]
}

inline fun <reified T : ViewModel> Fragment.obtainSharedViewModel(): T {
    return ViewModelProviders.of(this.requireActivity())[T::class.java]
}
