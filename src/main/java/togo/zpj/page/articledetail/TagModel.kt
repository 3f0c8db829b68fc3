package togo.zpj.page.articledetail

/**
 * Holds an id, name and parent id; the mutable data field sits outside equality and copy.
 */
data class TagModel(val id: Int, val name: String, val parentId: Int) {
    var data : Any? = null
}
