/*
 * Gson-mapped shape of the article detail response: the article data, its URL, the user's collect
 * state, and a forward link with its description.
 */
package togo.zpj.model.article.bean

import com.google.gson.annotations.SerializedName
import togo.zpj.page.home.TagModel

data class ArticleDetailModel(
        @SerializedName("article_info") val info: ArticleInfo,
        @SerializedName("article_url") val articleUrl: String,
        @SerializedName("behavior_info") val behavior: Behavior,
        @SerializedName("forward_url") val forwardUrl: String,
        @SerializedName("forward_desc") val forwardDesc: String
) {

    data class ArticleInfo(
            val id: Int,
            val title: String,
            @SerializedName("image_url") val imageUrl: String,
            @SerializedName("detail_image_width") val width: Int,
            @SerializedName("detail_image_height") val height: Int,
            val collectCount: Int,
            val tag: List<TagModel>,
    )

    data class Behavior(
            @SerializedName("is_collect") var collect: Boolean
    )
}
