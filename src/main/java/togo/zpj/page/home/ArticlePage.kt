/*
 * Tracks paged article loading. reset snapshots the state before starting over. onSuccess advances
 * the page and replaces or extends articleList. onFailure restores the snapshot or discards it.
 */
package togo.zpj.page.home

import android.arch.lifecycle.MutableLiveData

import java.util.ArrayList

class ArticlePage() {
    var currentPage: Int = 0
    val articleList = MutableLiveData<List<Any>?>()
    var tag: Int = 0
    // Snapshot taken by reset(), restored when loading fails
    private var savedPage: ArticlePage? = null

    /**
     * Shares the list reference. onSuccess assigns a new list rather than mutating the old one, so
     * the snapshot keeps the old contents.
     */
    constructor(articlePage: ArticlePage) : this() {
        currentPage = articlePage.currentPage
        tag = articlePage.tag
        articleList.value = articlePage.articleList.value
    }

    fun reset(newTag: Int = 0) {
        savedPage = ArticlePage(this)

        currentPage = 0
        tag = newTag
    }

    fun onSuccess(articles: List<ArticleInListModel>) {
        savedPage = null

        currentPage += 1

        // On page 1 the incoming articles replace the list. Later pages copy the old list and
        // append, so 10 plus 10 gives 20. If no list exists yet, the articles are used as they
        // are.
        articleList.value = (if (currentPage == 1) null else articleList.value)
            ?.run {
                val newList = ArrayList<Any>()
                newList.addAll(this)
                newList
            }
            ?.apply {
                addAll(articles)
            } ?: articles
    }

    fun onFailure(rollback: Boolean = true) {
        if (rollback) {
            // Without a prior reset there is nothing to restore.
            val savedPage = savedPage ?: return
            currentPage = savedPage.currentPage
            tag = savedPage.tag
            articleList.value = savedPage.articleList.value
        }
        savedPage = null
    }
}
