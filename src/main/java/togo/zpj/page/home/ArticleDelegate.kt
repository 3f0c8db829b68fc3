/*
 * Callbacks for article row actions; onCollectArticle returns whether the collect box should flip.
 */
package togo.zpj.page.home

interface ArticleDelegate {
    fun onClickArticle(article: ArticleInListModel)
    fun onCollectArticle(article: ArticleInListModel, toCollect: Boolean): Boolean
    fun onShareArticle(article: ArticleInListModel)
}
