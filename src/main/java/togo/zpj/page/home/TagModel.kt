/*
 * Gson-mapped tag with an id, a display name and a parent group id.
 */
package togo.zpj.page.home

import com.google.gson.annotations.SerializedName

data class TagModel(
        val id: Int,
        val name: String,
        @SerializedName("parent_id")
        val parentId: Int
)
