/*
 * Exception carrying a server-reported result code together with its message.
 */
package togo.zpj.model.base

class ServerResponseException(val resultCode: Int, message: String) : IllegalStateException(message)
