package togo.zpj.model.profile

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import togo.zpj.model.base.Resp
import togo.zpj.model.profile.bean.AccountModel
import togo.zpj.model.profile.bean.CollectCountModel
import togo.zpj.model.profile.bean.UserModel

interface ProfileApi {

    /**
     * 发送验证码
     *
     * @param deviceId 设备id
     * @param mobile   手机号
     * @param kind     验证码类型
     */
    @POST("profile/account/register/captcha/")
    fun sendVerifyCode(@Query("uuid") deviceId: String,
                       @Query("mobile") mobile: String,
                       @Query("kind") kind: String): Single<Resp<Any>>

    /**
     * 手机号登录
     *
     * @param deviceId 设备id
     * @param mobile   手机号
     * @param password 验证码
     * @param entryId  渠道id
     */
    @FormUrlEncoded
    @POST("profile/account/passport/login/")
    fun loginWithMobile(@Field("uuid") deviceId: String,
                        @Field("mobile") mobile: String,
                        @Field("password") password: String,
                        @Field("entry_id") entryId: String): Single<Resp<UserModel>>

    /**
     * 微信登录
     *
     * @param deviceId 设备id
     * @param openId   微信openId
     * @param unionId  微信unionId
     * @param avatar   微信头像链接
     * @param nickname 微信昵称
     * @param entryId  渠道id
     */
    @FormUrlEncoded
    @POST("profile/account/passport/login-with-union")
    fun loginWithWechat(@Field("uuid") deviceId: String,
                        @Field("wx_open_id") openId: String,
                        @Field("wx_union_id") unionId: String,
                        @Field("avatar") avatar: String,
                        @Field("nickname") nickname: String,
                        @Field("entry_id") entryId: String): Single<Resp<UserModel>>

    /**
     * 绑定手机号
     *
     * @param unionId  微信id
     * @param avatar   头像链接
     * @param nickname 昵称
     * @param openId   微信openId
     * @param mobile   手机号
     * @param captcha  验证码
     * @param uuid     设备id
     * @param entryId  渠道id
     */
    @FormUrlEncoded
    @POST("profile/account/register/bind-mobile")
    fun bindWithMobile(@Field("avatar") avatar: String,
                       @Field("nickname") nickname: String,
                       @Field("wx_union_id") unionId: String,
                       @Field("wx_open_id") openId: String,
                       @Field("mobile") mobile: String,
                       @Field("captcha") captcha: String,
                       @Field("uuid") uuid: String,
                       @Field("entry_id") entryId: String): Single<Resp<UserModel>>

    /**
     * 根据mobile获取用户Id
     *
     * @param mobile 手机号
     */
    @POST("/account/passport/get-account-id-by-mobile")
    fun getAccountId(@Query("mobile") mobile: String): Single<Resp<AccountModel>>

    /**
     * 获得收藏文章个数
     */
    @GET("article/zuopin/get-collection-count")
    fun getCollectCount(): Single<Resp<CollectCountModel>>
}
