/*
 * Declares the app's HTTP API for Retrofit. Each method maps to a POST whose relative path is
 * resolved against the base URL of the Retrofit instance that creates the proxy. Each returns a
 * Call that does nothing until the caller executes or enqueues it. Every argument except the
 * avatar part in uploadImage travels as a URL query parameter. Calls made for a signed-in user
 * mostly pass user_id and skey together with app_name.
 */
package togo.zpj.network;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import togo.zpj.Bean.BaseBean;
import togo.zpj.Bean.CityBean;
import togo.zpj.Bean.CodeBean;
import togo.zpj.Bean.CollectBean;
import togo.zpj.Bean.CollectionBean;
import togo.zpj.Bean.FreeDesignBean;
import togo.zpj.Bean.HomeBean;
import togo.zpj.Bean.HomePageActesBean;
import togo.zpj.Bean.IPCityBean;
import togo.zpj.Bean.InfoBean;
import togo.zpj.Bean.LoginBean;
import togo.zpj.Bean.MyNewsBean;
import togo.zpj.Bean.OpinionBean;
import togo.zpj.Bean.PerSonalBean;
import togo.zpj.Bean.RecommendBean;
import togo.zpj.Bean.RegisterBean;
import togo.zpj.Bean.TopicBean;
import togo.zpj.Bean.TopicListBean;
import togo.zpj.Bean.UpdateEntity;
import togo.zpj.Bean.UpdateInfo;
import togo.zpj.Bean.UploaderImageBean;

public interface Service {
    /**
     * Retrofit leaves a query parameter out of the URL when its String value is null, so any of
     * these four may be omitted rather than sent empty.
     */
    @POST("passport/UserRegister/")
        //添加手机注册用户
    Call<RegisterBean> register(@Query("mobile") String mobile, @Query("password") String password, @Query("vcode") String vcode, @Query("skey") String skey);

    /**
     * This path and passport/UserSignIn have no trailing slash; Retrofit appends paths exactly as
     * written, so adding one changes the URL the server sees.
     */
    @POST("api/GetAdministrationCity")
        //得到城市列表
    Call<CityBean> getCityList();

    @POST("api/GetFreeDesign/")
        //免费设计
    Call<FreeDesignBean> getFreeDesign(@Query("username") String username, @Query("mobile") String mobile, @Query("province") String province, @Query("city") String city, @Query("type") String type, @Query("extend") String extend);

    @POST("production/ProductionTopic/")
        //设计师专题
    Call<TopicListBean> getTopicList();

    @POST("api/GetCaseTopicInfoById/")
        //专题详情
    Call<TopicBean> getTopicDetails(@Query("id") String id);

    /**
     * The argument named id is sent under the query name production_id.
     */
    @POST("production/ProductionRecommend/")
        //推荐
    Call<RecommendBean> getRecommentBean(@Query("type") String type, @Query("production_id") String id);

    @POST("api/VerifiedCode/")
        //获取验证码
    Call<CodeBean> getVerificationCode(@Query("mobile") String mobile, @Query("sign_token") String sign_token);

    /**
     * Same four parameters and RegisterBean response as register, sent to the password-change
     * path.
     */
    @POST("passport/UserChangePwd/")
        //修改密码
    Call<RegisterBean> forgetPSW(@Query("mobile") String mobile, @Query("password") String psw, @Query("vcode") String vcode, @Query("skey") String skey);

    /**
     * page is an int and so is always sent, whereas a null housetype or style drops out of the
     * query.
     */
    @POST("production/")
        //灵感列表
    Call<HomeBean> getHomeData(@Query("housetype") String housetype, @Query("style") String style, @Query("page") int page);

    @POST("api/GetCityByIP/")
    Call<IPCityBean> getIPCity();

    @POST("api/GetRealCaseList/")
    Call<HomeBean> getHomeNormalData(@Query("style") String style, @Query("page") int page);

    @POST("passport/UserSignIn")
    Call<LoginBean> Login(@Query("mobile") String mobile, @Query("password") String password, @Query("uuid") String uuid, @Query("app_name") String app_name);


    /**
     * Sends user_id with no skey beside it, unlike the collection and message calls.
     */
    @POST("production/TagList/")
        //灵感标签列表
    Call<InfoBean> getLableList(@Query("classify") String classify, @Query("tag") String tag, @Query("page") int page, @Query("user_id") String user_id);


    @POST("api/AppVersion/")
        //检查软件版本
    Call<UpdateInfo> getUpdateInfo(@Query("app_name") String app, @Query("app_os") String os, @Query("app_version") String version);


    /**
     * reply_comment_id and reply_user_id are Strings and vanish from the query when null, while
     * app_type and reply_app_type are ints and appear in every request.
     */
    @POST("production/AddComment/")
        //发表评论
    Call<BaseBean> addNewComment(@Query("user_id") String user_id,
                                 @Query("skey") String skey,
                                 @Query("app_name") String app_name,
                                 @Query("production_id") String production_id,
                                 @Query("comment") String comment,
                                 @Query("app_type") int app_type,
                                 @Query("reply_comment_id") String reply_comment_id,
                                 @Query("reply_user_id") String reply_user_id,
                                 @Query("reply_app_type") int reply_app_type);

    @POST("production/GetCollectionList/")
        //获取收藏列表
    Call<CollectionBean> getCollectionList(@Query("user_id") String user_id, @Query("skey") String skey, @Query("app_name") String app_name);

    @POST("api/GetProductionDetailById/")
        //灵感和实景接口
    Call<InfoBean> getRealCaseDetails(@Query("id") String id, @Query("user_id") String user_id, @Query("skey") String skey, @Query("app_name") String app_name);

    /**
     * Adding sends production and picture ids, but cancelling takes a collection_id instead; both
     * return CollectBean.
     */
    @POST("api/AddCollection/")
        //添加收藏
    Call<CollectBean> addCollection(@Query("user_id") String user_id, @Query("skey") String skey, @Query("production_id") String production_id, @Query("production_picture_id") String production_picture_id, @Query("app_name") String app);

    @POST("api/CancelCollection/")
        //取消收藏
    Call<CollectBean> cancleCollect(@Query("user_id") String user_id, @Query("skey") String skey, @Query("app_name") String app, @Query("collection_id") String collection_id);


    @POST("production/GetInspirationCollection/")
        //灵感收藏
    Call<InfoBean> getCollectionInspiration(@Query("user_id") String user_id, @Query("skey") String skey, @Query("app_name") String app_name);

    /**
     * Shares the api/Setting/ path and UploaderImageBean response with uploadImage; this variant
     * sends only text fields.
     */
    @POST("api/Setting/")
        //编辑资料
    Call<UploaderImageBean> modifyPersonalData(@Query("user_id") String user_id, @Query("skey") String skey, @Query("app_name") String app_name, @Query("province_id") String province_id, @Query("city_id") String city_id, @Query("gender") String gender, @Query("nickname") String nickname, @Query("signature") String signature);


    @POST("production/MessageList/")
        //消息列表
    Call<MyNewsBean> getNewsList(@Query("user_id") String user_id, @Query("skey") String skey, @Query("app_name") String app_name);

    /**
     * Takes no message id, only the user's credentials.
     */
    @POST("production/UpdateIsRead/")
        //设置已读
    Call<BaseBean> setHasRead(@Query("user_id") String user_id, @Query("skey") String skey, @Query("app_name") String app_name);

    @Multipart
    @POST("api/Setting/")
        //上传用户头像
    Call<UploaderImageBean> uploadImage(@Query("user_id") String user_id, @Query("skey") String skey, @Part MultipartBody.Part avatar, @Query("app_name") String app_name);

    @POST("production/IsRead/")
        //是否有消息
    Call<PerSonalBean> getIsHasNews(@Query("user_id") String user_id, @Query("skey") String skey, @Query("app_name") String app_name);

    /**
     * Sends user_id without skey; type is an int and therefore always present.
     */
    @POST("umeng/")
        //推送token
    Call<BaseBean> pushToken(@Query("app_type") int type, @Query("device_token") String device_token, @Query("user_id") String user_id);

    /**
     * This call and isBindThirdPlat take the same kinds of values in different orders, so
     * arguments must be matched to annotation names, not copied between the two.
     */
    @POST("passport/UserBindThirdPlatformSimple/")
        //绑定第三方平台
    Call<LoginBean> postThirdInfo(@Query("usid") String usid, @Query("third_platform") String third_platform, @Query("uuid") String uuid, @Query("app_name") String app_name, @Query("nickname") String name, @Query("avatar") String avatar);

    @POST("passport/IsUserBindThirdPlatform/")
        //是否已绑定第三方平台
    Call<LoginBean> isBindThirdPlat(@Query("usid") String usid, @Query("uuid") String uuid, @Query("third_platform") String third_platform, @Query("app_name") String app_name);

    /**
     * The city argument is sent under the query name city_name.
     */
    @POST("api/AlertMessage/")
        //首页运营中

    Call<HomePageActesBean> getHomeActivities(@Query("city_name") String city);

    @POST("popup/GetUserPopupInfo/")
        //首页运营中2
    Call<UpdateEntity> activitiesAndUpdate();


    /**
     * Carries only the content text, with no user_id, skey or app_name.
     */
    @POST("api/Feedback/")
        //问题反馈
    Call<OpinionBean> feedBack(@Query("content") String content);

}
