/*
 * Gson-mapped tag group holding its id, name and the tags it contains.
 */
package togo.zpj.model.article.bean

import com.google.gson.annotations.SerializedName
import togo.zpj.page.home.TagModel

data class TagGroupModel(
        @SerializedName("id") val groupId: Int,
        val name: String,
        @SerializedName("tag_list") val tags: List<TagModel>,
)
