/*
 * Outcome of a host login, which the login handler turns into its reply.
 */
package togo.zpj.foundation.bridge

import togo.zpj.model.profile.bean.UserModel

interface LoginCallBack {
    fun loginSuccess(user: UserModel)

    fun loginFailed(errorMessage: String)
}
