/*
 * Signs users in through the profile HTTP API and keeps the signed-in user both in the
 * "tg_profile" preferences and in memory. Each login or registration call converts its response
 * with toHttpSingle and, on success, runs savePassport. That method stores the user, mirrors some
 * fields through SharedPreferencesUtils, looks up the account id for GrowingIO and posts login
 * events. Logout clears both copies and posts a logout event.
 */
package togo.zpj.model.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.growingio.android.sdk.collection.GrowingIO

import de.greenrobot.event.EventBus

import io.reactivex.Completable
import io.reactivex.Single

import togo.zpj.Utils.SharedPreferencesUtils
import togo.zpj.event.IsSuccessLoginEvent
import togo.zpj.event.LogOutEvent
import togo.zpj.event.LoginEvent
import togo.zpj.model.ModelRepository
import togo.zpj.model.base.toHttpSingle
import togo.zpj.model.base.toHttpSingleWithNullableData
import togo.zpj.model.profile.bean.UserModel

object ProfileRepository : ModelRepository(), ProfileDataSource {

    private val profileApi = retrofit.create(ProfileApi::class.java)

    private val profilePref: SharedPreferences = context.getSharedPreferences("tg_profile", Context.MODE_PRIVATE)

    /**
     * Filled by savePassport or lazily by loginUser, and cleared by logout.
     */
    private var cachedLoginUser: UserModel? = null

    /**
     * Only the mobile key is checked, so a stored user without a mobile counts as logged out.
     */
    override fun isUserLogin(): Boolean {
        return profilePref.getString("mobile", null) != null
    }

    override val loginUser: UserModel? get() {
        val user = cachedLoginUser
        if (user != null) {
            return user
        }
        // Rebuilds the user from preferences; any field that was never stored defaults to 0 or an
        // empty string.
        val mobile = profilePref.getString("mobile", null)
        if (mobile != null) {
            val id = profilePref.getInt("id", 0)
            val nickname = profilePref.getString("nickname", "")
            val skey = profilePref.getString("skey", "")
            val gender = profilePref.getInt("gender", 0)
            val avatar = profilePref.getString("avatar", "")
            cachedLoginUser = UserModel(id, mobile, avatar, nickname, skey, gender)
            return cachedLoginUser
        }
        return null
    }

    override fun preload() {
        // Delegates to the preload inherited through ProfileDataSource.
        super<ProfileDataSource>.preload()
    }

    override fun loginWithMobile(mobile: String, password: String, entry: String): Single<UserModel> {
        // The save runs inside the Single, so nothing is stored until a caller subscribes and the
        // request succeeds.
        return profileApi.loginWithMobile(deviceId, mobile, password, entry)
            .toHttpSingle()
            .doOnSuccess { savePassport(it, entry) }
    }

    override fun loginWithWeChat(openId: String, unionId: String, avatar: String, nickname: String, entry: String): Single<UserModel> {
        return profileApi.loginWithWechat(deviceId, openId, unionId, avatar, nickname, entry)
            .toHttpSingle()
            .doOnSuccess { savePassport(it, entry) }
    }

    override fun registerWithWeChat(avatar: String, nickname: String, unionId: String, openId: String, mobile: String, captcha: String, entry: String): Single<UserModel> {
        return profileApi.bindWithMobile(avatar, nickname, unionId, openId, mobile, captcha, deviceId, entry)
            .toHttpSingle()
            .doOnSuccess { savePassport(it, entry) }
    }

    override fun getCollectCount(): Single<Int> {
        return profileApi.getCollectCount()
            .toHttpSingle()
            .map { it.count }
    }

    /**
     * Only success or failure matters here; ignoreElement drops the response data and yields a
     * Completable.
     */
    override fun sendVerifyCode(mobile: String, kind: String): Completable {
        return profileApi.sendVerifyCode(deviceId, mobile, kind)
            .toHttpSingleWithNullableData()
            .ignoreElement()
    }

    /**
     * The in-memory user is set first, so code reacting to the events below already reads the new
     * user through loginUser.
     */
    @SuppressLint("CheckResult")
    private fun savePassport(user: UserModel, entry: String) {
        cachedLoginUser = user
        profilePref
                .edit()
                .putString("mobile", user.mobile)
                .putInt("id", user.id)
                .putString("nickname", user.nickname)
                .putString("avatar", user.avatar)
                .putString("skey", user.skey)
                .putInt("gender", user.gender)
                .apply()
        // The older screens read the same user from the "config" prefs.
        SharedPreferencesUtils.setParam(context, "mobile", user.mobile)
        SharedPreferencesUtils.setParam(context, "nickname", user.nickname)
        SharedPreferencesUtils.setParam(context, "avatar", user.avatar)
        SharedPreferencesUtils.setParam(context, "gender", user.gender.toString())
        // This lookup is not awaited: the events below are posted without waiting for it, and a
        // failure is only logged.
        profileApi.getAccountId(user.mobile)
                .toHttpSingle()
                .subscribe({ accountModel -> GrowingIO.getInstance().setUserId(accountModel.accountId.toString()) },
                        { e -> Log.e(TAG, e.message, e) })
        EventBus.getDefault().post(LoginEvent(entry))
        EventBus.getDefault().post(IsSuccessLoginEvent(true))
    }

    /**
     * Only "tg_profile" is cleared; the values written through SharedPreferencesUtils in
     * savePassport are left in place.
     */
    override fun logout() {
        cachedLoginUser = null
        profilePref
            .edit()
            .clear()
            .apply()
        GrowingIO.getInstance().clearUserId()
        EventBus.getDefault().post(LogOutEvent())
    }
}
