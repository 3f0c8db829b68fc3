package togo.zpj.page.articledetail

/**
 * Declares an empty class with no members or behaviour.
 */
class ReserveDialogKt
