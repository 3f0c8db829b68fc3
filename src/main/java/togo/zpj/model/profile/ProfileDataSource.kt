/*
 * Contract for login state and account actions. Mobile login, WeChat login and WeChat-to-mobile
 * registration each yield the signed-in UserModel, while verification codes, logout and the
 * collection count stand on their own.
 */
package togo.zpj.model.profile

import io.reactivex.Completable
import io.reactivex.Single

import togo.zpj.model.base.DataSource
import togo.zpj.model.profile.bean.UserModel

interface ProfileDataSource : DataSource {

    fun isUserLogin(): Boolean

    /**
     * Null when nobody is logged in.
     */
    val loginUser: UserModel?

    fun loginWithMobile(mobile: String, password: String, entry: String): Single<UserModel>

    fun loginWithWeChat(openId: String, unionId: String, avatar: String, nickname: String, entry: String): Single<UserModel>

    fun registerWithWeChat(avatar: String, nickname: String, unionId: String, openId: String, mobile: String, captcha: String, entry: String): Single<UserModel>

    fun sendVerifyCode(mobile: String, kind: String): Completable

    fun logout()

    fun getCollectCount(): Single<Int>

}
