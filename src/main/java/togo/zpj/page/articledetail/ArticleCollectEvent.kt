/*
 * Pairs an article id with whether that article is now collected.
 */
package togo.zpj.page.articledetail

data class ArticleCollectEvent(
    val id: Int,
    val collect: Boolean
)
