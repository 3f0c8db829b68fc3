/*
 * Singleton implementation of ArticleDataSource over ArticleApi. Each method calls one endpoint
 * and turns the enveloped response into the plain Single or Completable the interface promises.
 * Reserving requires a logged-in user. Applying to a company only reads the nickname when someone
 * is logged in.
 */
package togo.zpj.model.article

import io.reactivex.Completable
import io.reactivex.Single
import togo.zpj.model.ModelRepository
import togo.zpj.model.article.bean.ArticleDetailModel
import togo.zpj.model.article.bean.TagGroupModel
import togo.zpj.model.base.Resp
import togo.zpj.model.base.intValue
import togo.zpj.model.base.toHttpSingle
import togo.zpj.model.base.toHttpSingleWithNullableData
import togo.zpj.page.home.ArticleInListModel

object ArticleRepository : ModelRepository(), ArticleDataSource {

    private val articleApi = retrofit.create(ArticleApi::class.java)

    override fun preload() {
        // The super qualifier runs ArticleDataSource's default preload.
        super<ArticleDataSource>.preload()
    }

    override fun getArticleList(tags: String, page: Int): Single<List<ArticleInListModel>> {
        return articleApi.getArticleList(tags, page).toHttpSingle()
    }

    override fun getArticleTagGroups(): Single<List<TagGroupModel>> {
        return articleApi.getArticleTagGroups()
                .toHttpSingle()
    }

    override fun collectArticle(id: Int, toCollect: Boolean): Completable {
        // ignoreElement drops the response value and keeps only completion or error.
        return articleApi.likeArticle(id, toCollect.intValue())
                .toHttpSingleWithNullableData()
                .ignoreElement()
    }

    override fun getArticleDetail(id: Int): Single<ArticleDetailModel> {
        return articleApi.getArticleDetail(id).toHttpSingle()
    }

    override fun reserve(entryType: String, utmSource: String, utmTerm: String): Single<String> {
        // With no user, the failure is returned as an error Single, so it reaches the subscriber
        // instead of being thrown at call time.
        val user = loginUser()
        if (user != null) {
            // 登录用户
            return articleApi.reserve(
                    user.mobile, entryType, utmSource, utmTerm, "hangzhou"
            ).toHttpSingleWithNullableData().map { resp: Resp<Any?> ->
                resp.message
            }
        } else {
            return Single.error(IllegalStateException("用户未登录"))
        }
    }

    override fun applyCompany(
            companyId: Int,
            entryType: String,
            utmTerm: String,
            phoneNumber: String,
            cityId: Int
    ): Completable {
        // The nickname is null when no one is logged in. The request is still sent, just without a
        // name field.
        val username = profileDataSource.loginUser?.nickname
        return articleApi.applyCompany(
                username, phoneNumber, entryType, utmTerm, "Android_ExampleApp", cityId, 1
        ).toHttpSingleWithNullableData().ignoreElement()
    }
}
