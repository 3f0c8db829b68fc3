/*
 * Declares result codes for duplicate like and collect actions.
 */
package togo.zpj.model.base

const val ERROR_LIKE_DUPLICATE = 1001
const val ERROR_COLLECT_DUPLICATE = 1002
const val ERROR_UNLIKE_DUPLICATE = 2001
const val ERROR_UNCOLLECT_DUPLICATE = 2002

/**
 * Any throwable other than ServerResponseException reads as 0.
 */
val Throwable.resultCode: Int get() = if (this is ServerResponseException) this.resultCode else 0
