/*
 * Drives a screen that links a WeChat identity to a mobile number. One action sends a verification
 * code and then counts down; the other registers with the constructor's WeChat fields plus the
 * mobile and code. Results reach the UI through two single-event fields, and errors are shown as
 * toasts.
 */
package togo.zpj.MiddleUi

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import togo.zpj.foundation.SingleLiveEvent
import togo.zpj.foundation.TGViewModel
import togo.zpj.model.ModelRepository
import togo.zpj.model.profile.ProfileDataSource

class BindWeChatViewModel(private val openId : String, private val unionId : String, private val avatar : String, private val name : String, private val entry : String) : TGViewModel() {

    private val profileDataSource : ProfileDataSource

    init {
        profileDataSource = ModelRepository.profileDataSource
    }

    /**
     * Holds the remaining time as text, from "59s" down to "0s", and is set back to null once the
     * timer stream ends, fails or is disposed.
     */
    val countdown = SingleLiveEvent<String?>()

    val signal = SingleLiveEvent<Boolean?>()

    fun onClickSendCaptcha(mobile : String) {
        if (mobile.length != 11) {
            toast("手机号有误, 请重新输入")
            return
        }

        // The timer starts only after the send completes. intervalRange(0, 60, 0, 1) emits 0 at
        // once and then 1..59 each second, so 59 - it counts from 59 to 0. If the send fails,
        // there is no timer, but countdown is still cleared.
        profileDataSource
                .sendVerifyCode(mobile, "binding")
                .doOnComplete { toast("验证码发送成功") }
                .andThen(
                        Observable
                                .intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                )
                .map { 59 - it }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { countdown.value = null }
                .subscribeWithViewModel(this, onNext = {
                    countdown.value = "$it" + "s"
                })
    }

    /**
     * Checks only lengths: an 11-character mobile with the code "1234" passes, while a 3-character
     * code fails.
     */
    fun canConfirm(mobile: String, verifyCode: String) : Boolean {
        return mobile.length == 11 && verifyCode.length >= 4
    }

    /**
     * Does no local validation; signal gets true only on success, and any error message is toasted
     * instead.
     */
    fun onClickBind(mobile: String, verifyCode: String) {
        profileDataSource
                .registerWithWeChat(
                        avatar,
                        name,
                        unionId,
                        openId,
                        mobile,
                        verifyCode,
                        entry
                )
                .subscribeWithViewModel(
                        vm = this,
                        onSuccess = { signal.value = true },
                        onError = { toast(it.message) }
                )
    }
}
