package togo.zpj.page.articledetail

/**
 * Groups a titled, identified list of tags as an immutable value.
 */
data class TagSection(val id: Int, val title: String, val tags: List<TagModel>)
