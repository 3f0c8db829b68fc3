package togo.zpj.foundation.bridge

/**
 * Listens for the share button of a bridge page.
 */
interface OnClickShareListener
