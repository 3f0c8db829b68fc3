/*
 * Gson-mapped response holding a single account id, read from account_id.
 */
package togo.zpj.model.profile.bean

import com.google.gson.annotations.SerializedName

data class AccountModel(
        @field:SerializedName("account_id")
        val accountId: Int
)
