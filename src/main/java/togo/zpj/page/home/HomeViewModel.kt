/*
 * HomeViewModel runs the home screen: at construction it loads the login user, the tag groups and
 * the first article page, and publishes them through LiveData. Paging state lives in ArticlePage,
 * whose tag and currentPage shape each article request. Choosing a different tag resets that page
 * and fetches again. Event bus handlers keep the login user and the collect flags current, and
 * post a changed row index through itemChanged. It also acts as ArticleDelegate for the collect,
 * share and open actions on list rows.
 */
package togo.zpj.page.home

import android.arch.lifecycle.MutableLiveData
import togo.zpj.event.LogOutEvent
import togo.zpj.event.LoginEvent
import togo.zpj.foundation.EntryType
import togo.zpj.foundation.ShareModel
import togo.zpj.foundation.TGViewModel
import togo.zpj.model.ModelRepository
import togo.zpj.model.article.bean.TagGroupModel
import togo.zpj.model.profile.bean.UserModel
import togo.zpj.page.articledetail.ArticleCollectEvent
import togo.zpj.page.articledetail.ArticleDetailActivity

class HomeViewModel : TGViewModel(), ArticleDelegate {
    var lightStatusBar = false
    var skipCallback = false

    var page = ArticlePage()

    /**
     * Holds a group id, not a list position. It stays -1 until the tag groups arrive, so
     * realSelectedIndex gives -1 before then.
     */
    private var selectedGroup = -1

    val loginUser = MutableLiveData<UserModel>()
    val tagGroups = MutableLiveData<List<TagGroupModel>>()
    val articleList: MutableLiveData<List<Any>?> get() = page.articleList

    val itemChanged = MutableLiveData<Int>()

    val selectedId get() = page.tag
    /**
     * Maps selectedGroup to its position in tagGroups, and throws if the groups have not loaded
     * yet.
     */
    val realSelectedIndex get() = tagGroups.value!!.indexOfFirst {
        it.groupId == selectedGroup
    }

    val shouldShowAccountTip get() = ModelRepository.miscDataSource.shouldShowAccountTip()

    init {
        loginUser.value = ModelRepository.profileDataSource.loginUser
        enableEventBus()
        fetchTagGroups()
        fetchArticleList()
    }

    private fun fetchTagGroups() {
        ModelRepository.articleDataSource.getArticleTagGroups().subscribeWithViewModel(
                this,
                {
                    // The first group is selected by default, so an empty group list would throw
                    // here.
                    selectedGroup = it[0].groupId
                    tagGroups.value = it
                }) {
            toast(it.message)
        }
    }

    private fun fetchArticleList() {
        // Asks for the page after the last one loaded, filtered by the current tag id.
        ModelRepository.articleDataSource.getArticleList(selectedId.toString(), page.currentPage + 1).subscribeWithViewModel(
                this,
                {
                    page.onSuccess(it)
                }) {
            page.onFailure()
        }
    }

    fun isUserLogin() = ModelRepository.profileDataSource.isUserLogin()

    fun onEventMainThread(e: LoginEvent) {
        loginUser.value = ModelRepository.profileDataSource.loginUser
    }

    fun onEventMainThread(e: LogOutEvent) {
        loginUser.value = null
    }

    fun onEventMainThread(e: ArticleCollectEvent) {
        articleList.value?.run {
            val index = indexOfFirst {
                val article = it as? ArticleInListModel
                article?.id == e.id
            }
            // The collected article may not be in the current list
            if (index < 0) return@run
            (get(index) as ArticleInListModel).isCollect = e.collect
            itemChanged.value = index
        }
    }

    /**
     * When logged out it makes no request, sends the user on through logout and returns false.
     * Otherwise the flag changes only once the server call succeeds.
     */
    override fun onCollectArticle(article: ArticleInListModel, toCollect: Boolean): Boolean {
        if (!isUserLogin()) {
            logout(EntryType.ARTICLE_COLLECT)
            return false
        }

        ModelRepository.articleDataSource.collectArticle(article.id, toCollect).subscribeWithViewModel(
            this,
            {
                article.isCollect = toCollect
                if (toCollect) {
                    toast("收藏成功")
                }
            }) {
            toast("失败: ${it.message}")
        }

        return true
    }

    override fun onShareArticle(article: ArticleInListModel) {
        share(ShareModel(article.title, article.forwardDesc, article.shareUrl, article.thumbUrl))
    }

    override fun onClickArticle(article: ArticleInListModel) {
        navigate(ArticleDetailActivity::class.java, mapOf("id" to article.id))
    }

    fun tagsAt(pos: Int): List<TagModel> {
        return tagGroups.value!![pos].tags
    }

    fun onSelectTag(tag: TagModel?) {
        // A null tag counts as id 0. Picking the tag that is already selected does nothing.
        if (selectedId != (tag?.id ?: 0)) {
            selectedGroup = tag?.parentId ?: 0
            // This runs before the fetch because fetchArticleList reads both the tag and the page
            // number from page.
            page.reset(tag?.id ?: 0)
            fetchArticleList()
        }
    }

    fun loadMoreArticle() {
        fetchArticleList()
    }

    fun onAccountTipDismiss() {
        ModelRepository.miscDataSource.dismissAccountTip()
    }
}
