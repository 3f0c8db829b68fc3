/*
 * Generic server reply envelope pairing an error code and message with optional data.
 */
package togo.zpj.model.base

data class Resp<out T>(
        val error: Int,
        val message: String,
        val data: T?
)
