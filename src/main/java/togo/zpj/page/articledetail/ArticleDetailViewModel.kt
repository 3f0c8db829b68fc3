package togo.zpj.page.articledetail

import android.arch.lifecycle.MutableLiveData
import de.greenrobot.event.EventBus
import togo.zpj.foundation.EntryType
import togo.zpj.foundation.ShareModel
import togo.zpj.foundation.SingleLiveEvent
import togo.zpj.foundation.bridge.base.BridgeViewModel
import togo.zpj.model.ModelRepository
import togo.zpj.model.article.bean.ArticleDetailModel
import togo.zpj.page.web.performUrl

class ArticleDetailViewModel(private val id: Int) : BridgeViewModel() {

    val articleDetail = MutableLiveData<ArticleDetailModel>()

    /**
     * The unchanged collect state, sent when a collect request fails.
     */
    val collectReverted = SingleLiveEvent<Boolean>()

    /**
     * Loading starts as soon as the view model is built; on error articleDetail is never set and
     * the error is shown.
     */
    init {
        fetchArticleDetail()
    }

    private fun fetchArticleDetail() {
        ModelRepository.articleDataSource.getArticleDetail(id)
                .subscribeWithViewModel(this, onSuccess = {
                    articleDetail.value = it
                }, onError = {
                    toast(it.message)
                })
    }

    fun onCheckReserve(): Boolean = if (ModelRepository.profileDataSource.loginUser != null) {
        true
    } else {
        logout(EntryType.ARTICLE_RESERVE)
        false
    }

    fun onClickCollect(): Boolean {
        if (ModelRepository.profileDataSource.loginUser == null) {
            logout(EntryType.ARTICLE_COLLECT)
            return false
        }

        // Nothing is sent before the detail has loaded. The flipped flag is captured once so the
        // event and local state agree.
        val detail = articleDetail.value ?: return false
        val target = !detail.behavior.collect

        // The local flag changes only after success, and in place, so articleDetail observers are
        // not notified.
        ModelRepository.articleDataSource.collectArticle(id, target)
                .subscribeWithViewModel(this, onComplete = {
                    EventBus.getDefault()
                            .post(ArticleCollectEvent(id, target))
                    articleDetail.value!!.behavior.collect = target
                }, onError = {
                    toast(it.message)
                    collectReverted.value = !target
                })
        return true
    }

    /**
     * Throws if called before the detail has loaded.
     */
    fun performArticleUrl(): String = articleDetail.value!!.articleUrl.performUrl().toString()

    fun onClickShare() {
        articleDetail.value?.let {
            share(ShareModel(
                    it.info.title,
                    it.forwardDesc,
                    it.forwardUrl,
                    it.info.imageUrl
            ))
        }
    }

}
