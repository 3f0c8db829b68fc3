/*
 * Article operations the app depends on, with the response envelope already removed: Singles where
 * data comes back, Completables where only success or failure matters.
 */
package togo.zpj.model.article

import io.reactivex.Completable
import io.reactivex.Single
import togo.zpj.model.article.bean.ArticleDetailModel
import togo.zpj.model.article.bean.TagGroupModel
import togo.zpj.model.base.DataSource
import togo.zpj.page.home.ArticleInListModel

interface ArticleDataSource : DataSource {

    fun getArticleList(tags: String, page: Int): Single<List<ArticleInListModel>>

    fun getArticleTagGroups(): Single<List<TagGroupModel>>

    /**
     * toCollect chooses between collecting and uncollecting the article.
     */
    fun collectArticle(id: Int, toCollect: Boolean): Completable

    fun getArticleDetail(id: Int): Single<ArticleDetailModel>

    fun reserve(entryType: String, utmSource: String, utmTerm: String): Single<String>

    fun applyCompany(
            companyId: Int,
            entryType: String,
            utmTerm: String,
            phoneNumber: String,
            cityId: Int
    ): Completable

}
