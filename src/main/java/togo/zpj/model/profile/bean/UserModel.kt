/*
 * Gson-mapped user profile: id comes from user_id and skey from token, while the other fields keep
 * their own names.
 */
package togo.zpj.model.profile.bean

import com.google.gson.annotations.SerializedName

data class UserModel(
        @field:SerializedName("user_id")
        val id: Int,
        val mobile: String,
        val avatar: String,
        val nickname: String,
        @field:SerializedName("token")
        val skey: String,
        val gender: Int
)
