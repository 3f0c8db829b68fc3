package togo.zpj.Engine;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

import togo.zpj.Bean.BaseBean;
import togo.zpj.Bean.CityBean;
import togo.zpj.Bean.CodeBean;
import togo.zpj.Bean.CollectBean;
import togo.zpj.Bean.CollectionBean;
import togo.zpj.Bean.FreeDesignBean;
import togo.zpj.Bean.HomeBean;
import togo.zpj.Bean.IPCityBean;
import togo.zpj.Bean.InfoBean;
import togo.zpj.Bean.LoginBean;
import togo.zpj.Bean.OpinionBean;
import togo.zpj.Bean.RecommendBean;
import togo.zpj.Bean.RegisterBean;
import togo.zpj.Bean.UploaderImageBean;

/**
 * 提供各种接口
 *
 */
public interface HomeEngine {
    /**
     * 获取城市
     * @param context
     * @param url
     * @param cityBeanClass
     * @return
     */
    CityBean getCity(Context context, String url, Class cityBeanClass);
    /**
     * 获取IP城市
     * @param context
     * @param url
     * @param params
     * @param ipCityBeanClass
     * @return
     */
    IPCityBean getIPCity(Context context, String url, List<NameValuePair> params, Class ipCityBeanClass);
    /**
     * 获取HomeBeans列表
     * @param context
     * @param url
     * @param params
     * @param homeBeansListClass
     * @return
     */
    HomeBean getHomeInfo(Context context, String url, List<NameValuePair> params, Class homeBeansListClass);
    /**
     * 获取详情
     * @param context
     * @param url
     * @param params
     * @param detailClass
     * @return
     */
    InfoBean getDetailInfo(Context context, String url, List<NameValuePair> params, Class detailClass);
    /**
     * 获取验证码
     * @param context
     * @param url
     * @param params
     * @param codeBeanClass
     * @return
     */
    CodeBean getCode(Context context, String url, List<NameValuePair> params, Class codeBeanClass);
    /**
     * 注册
     * @param context
     * @param url
     * @param params
     * @param registerBeanClass
     * @return
     */
    RegisterBean registerInto(Context context, String url, List<NameValuePair> params, Class registerBeanClass);
    /**
     * 获取图片列表
     * @param context
     * @param url
     * @param params
     * @param imageBeanClass
     * @return
     */
    UploaderImageBean getImage(Context context, String url, List<NameValuePair> params, Class imageBeanClass);
    /**
     * 登陆
     * @param context
     * @param url
     * @param params
     * @param loginBeanClass
     * @return
     */
    LoginBean getLoginInfo(Context context, String url, List<NameValuePair> params, Class loginBeanClass);
    /**
     * 获取免费设计列表
     * @param context
     * @param url
     * @param params
     * @param freeDesignBeansListClass
     * @return
     */
    FreeDesignBean getFreeDesign(Context context, String url, List<NameValuePair> params, Class freeDesignBeansListClass);
    /**
     * 获取收藏列表
     * @param context
     * @param url
     * @param params
     * @param collectionBeanClass
     * @return
     */
    CollectionBean getCollectionList(Context context, String url, List<NameValuePair> params, Class collectionBeanClass);
    /**
     * 获取推荐列表
     * @param context
     * @param url
     * @param params
     * @param recommendBeanClass
     * @return
     */
    RecommendBean getRecommendList(Context context, String url, List<NameValuePair> params, Class recommendBeanClass);
    /**
     * 获取申请
     * @param context
     * @param url
     * @param params
     * @param vipBeanClass
     * @return
     */
    BaseBean getCommData(Context context, String url, List<NameValuePair> params, Class<? extends BaseBean> vipBeanClass);
    /**
     * 获取反馈
     * @param context
     * @param url
     * @param vipBeanClass
     * @return
     */
    BaseBean getCommData(Context context, String url, Class<? extends BaseBean> vipBeanClass);
    /**
     * 添加收藏
     * @param context
     * @param url
     * @param params
     * @param collectBeanClass
     * @return
     */
    CollectBean addCollection(Context context, String url, List<NameValuePair> params, Class collectBeanClass);
    /**
     * 取消收藏
     * @param context
     * @param url
     * @param params
     * @param collectBeanClass
     * @return
     */
    CollectBean deleteCollection(Context context, String url, List<NameValuePair> params, Class collectBeanClass);
    /**
     * 获取意见反馈
     * @param context
     * @param url
     * @param params
     * @param opinionBeanClass
     * @return
     */
    OpinionBean getOpinion(Context context, String url, List<NameValuePair> params, Class opinionBeanClass);
}
