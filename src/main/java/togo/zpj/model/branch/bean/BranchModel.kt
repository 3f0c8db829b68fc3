/*
 * Gson-mapped record of one city entry: its numeric id, short name and full name.
 */
package togo.zpj.model.branch.bean

import com.google.gson.annotations.SerializedName

class BranchModel(
        @SerializedName("city_id")
        val id: Int,
        @SerializedName("name")
        val chineseName: String,
        @SerializedName("full_name")
        val fullName: String
)
