package togo.zpj.foundation

import me.drakeet.multitype.MultiTypeAdapter

private const val TAG = "TGMultiAdapter"

val MultiTypeAdapter.mutableItems: ArrayList<Any> get() = items as ArrayList<Any>

fun <T> MultiTypeAdapter.changeItemAt(position: Int, mapper: (item: T) -> T) {
    // Throws if the mapper returns null; adapter observers are not notified here.
    mutableItems[position] = mapper(items[position] as T)!!
}
