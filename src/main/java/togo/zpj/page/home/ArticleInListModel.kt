/*
 * Gson model for one listed article. SerializedName maps the snake_case JSON keys, and forward_url
 * becomes shareUrl. isLike and isCollect are the only fields that can change after parsing.
 */
package togo.zpj.page.home

import com.google.gson.annotations.SerializedName

data class ArticleInListModel(
    val id: Int,
    val title: String,

    @SerializedName("thumb_url")
    val thumbUrl: String,

    @SerializedName("type_text")
    val typeText: String,

    val tag: List<TagModel>,

    @SerializedName("is_like")
    var isLike: Boolean,

    @SerializedName("is_collect")
    var isCollect: Boolean,

    @SerializedName("forward_url")
    val shareUrl: String,

    @SerializedName("forward_desc")
    val forwardDesc: String
)
