/*
 * An interface with no declared members, so nothing can be called through it.
 */
package togo.zpj.model.misc

interface MiscApi
