/*
 * A single shared exception instance that signals an expired login to callers.
 */
package togo.zpj.model.base

object ExpiredException : IllegalStateException("登录失效, 请重新登录")
