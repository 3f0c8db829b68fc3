/*
 * Makes random strings from the 62 ASCII letters and digits, using one shared java.util.Random.
 */
package togo.zpj.model.base

import java.util.Random

object Algorithm {

    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    private val random = Random()

    /**
     * Letters and digits, each picked at random.
     */
    fun randomString(length: Int): String {
        val builder = StringBuilder(length)
        repeat(length) {
            // nextInt(62) gives 0..61, so every index is in range. A length of 0 gives an empty
            // string.
            builder.append(CHARS[random.nextInt(CHARS.length)])
        }
        return builder.toString()
    }
}
