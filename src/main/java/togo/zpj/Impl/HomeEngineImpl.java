/*
 * Turns server replies into typed beans: every method asks the inherited getResult for the reply
 * to jsurl, posting formData when the method takes it, and passes that text with the caller's
 * clazz to BeanUtil.json2Bean. The typed methods then cast the result to their declared bean,
 * while both getCommData overloads return it as BaseBean without a cast. No state is kept between
 * calls, so each call stands alone and the methods can be called in any order.
 */
package togo.zpj.Impl;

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
import togo.zpj.Engine.BaseEngine;
import togo.zpj.Engine.HomeEngine;
import togo.zpj.Utils.BeanUtil;

/**
 * Callers choose the bean type twice, once through the method and once through clazz; the two must
 * agree for the typed methods to work.
 */
public class HomeEngineImpl extends BaseEngine implements HomeEngine{
	@Override
	public HomeBean getHomeInfo(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		// The cast succeeds when json2Bean returns null or a HomeBean; a clazz of any other type
		// leads to a ClassCastException here, and the same holds for each typed method below with
		// its own bean.
		return (HomeBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public InfoBean getDetailInfo(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (InfoBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public LoginBean getLoginInfo(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (LoginBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public CodeBean getCode(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (CodeBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public RegisterBean  registerInto(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (RegisterBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public OpinionBean getOpinion(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (OpinionBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public UploaderImageBean getImage(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (UploaderImageBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public CityBean getCity(Context context, String jsurl, Class clazz) {
		// Unlike its neighbours, this one uses the getResult overload that takes no form data, so
		// no parameters go with the request.
		return (CityBean) BeanUtil.json2Bean(super.getResult(context, jsurl), clazz);
	}

	@Override
	public FreeDesignBean getFreeDesign(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (FreeDesignBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public IPCityBean getIPCity(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (IPCityBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public CollectBean addCollection(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (CollectBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	/**
	 * Shares CollectBean with addCollection and has the same body; only the jsurl and formData the
	 * caller passes tell the two requests apart.
	 */
	@Override
	public CollectBean deleteCollection(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (CollectBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public CollectionBean getCollectionList(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (CollectionBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public RecommendBean getRecommendList(Context context, String jsurl, List<NameValuePair> formData, Class clazz) {
		return (RecommendBean) BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public BaseBean getCommData(Context context, String jsurl, List<NameValuePair> formData, Class<? extends BaseBean> clazz) {
		// The bounded Class parameter lets any BaseBean subclass come back without a cast; callers
		// that need the concrete type cast it themselves.
		return BeanUtil.json2Bean(super.getResult(context, jsurl, formData), clazz);
	}

	@Override
	public BaseBean getCommData(Context context, String jsurl, Class<? extends BaseBean> clazz) {
		// Form-free counterpart of the overload above, built on the same getResult overload as
		// getCity.
		return BeanUtil.json2Bean(super.getResult(context, jsurl), clazz);
	}
}
