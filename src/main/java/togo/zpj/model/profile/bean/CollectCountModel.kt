/*
 * Gson-mapped count, read from the JSON field collection_count.
 */
package togo.zpj.model.profile.bean

import com.google.gson.annotations.SerializedName

data class CollectCountModel(
        @field:SerializedName("collection_count")
        val count: Int
)
