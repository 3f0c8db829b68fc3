/*
 * Retrofit declarations of the article endpoints: list, tag configuration, collect, detail, and
 * two form submissions. Each call returns a Single emitting the server's Resp envelope, which
 * ArticleRepository unwraps.
 */
package togo.zpj.model.article

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import togo.zpj.model.article.bean.ArticleDetailModel
import togo.zpj.model.article.bean.TagGroupModel
import togo.zpj.model.base.Resp
import togo.zpj.page.home.ArticleInListModel

interface ArticleApi {

    /**
     * tag_id_str carries the selected tag ids as one string built by the caller, and page selects
     * the page of results.
     */
    @GET("article/zuopin/get-list/")
    fun getArticleList(
            @Query("tag_id_str") tags: String,
            @Query("page") page: Int
    ): Single<Resp<List<ArticleInListModel>>>

    @GET("article/zuopin/get-tag-config/")
    fun getArticleTagGroups(): Single<Resp<List<TagGroupModel>>>

    /**
     * Sent as a form-encoded body. collect_count carries the collect flag as an Int, so this one
     * endpoint both collects and uncollects.
     */
    @FormUrlEncoded
    @POST("article/zuopin/alter-number")
    fun likeArticle(
            @Field("article_id") id: Int,
            @Field("collect_count") collect: Int
    ): Single<Resp<Any>>

    @GET("article/zuopin/get-info")
    fun getArticleDetail(
            @Query("article_id") id: Int
    ): Single<Resp<ArticleDetailModel>>

    @FormUrlEncoded
    @POST("/home/design-config/design-apply")
    fun reserve(
            @Field("mobile") mobile: String,
            @Field("entry_type") entryType: String,
            @Field("utm_source") utmSource: String,
            @Field("utm_term") utmTerm: String,
            @Field("branch_name") branchName: String
    ): Single<Resp<Any>>

    @FormUrlEncoded
    @POST("/ju/real-case/apply")
    fun applyCompany(
            @Field("name") username: String?,
            @Field("mobile") mobile: String,
            @Field("entry_type") entryType: String,
            @Field("utm_term") utmTerm: String,
            @Field("utm_source") utmSource: String,
            @Field("city_id") city: Int,
            @Field("is_send_message") sendMessage: Int
    ): Single<Resp<Any>>

}
