/*
 * Shows and edits the signed-in user's profile: avatar, nickname, signature, gender and region.
 * initView reads the stored values from SharedPreferences, and initData puts them into the views.
 * Nickname and signature are edited in PersonalEdit and read back when this fragment is shown
 * again. The avatar is picked in SelectPicActivity and reloaded from preferences on return. Region
 * and gender are chosen on two picker wheels, and each choice is sent to modifyPersonalData; the
 * matching preference is updated only after a reply that is not 8001. The region list is fetched
 * once in initData, and the region row becomes clickable only after it arrives.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import togo.zpj.Bean.CityBean;
import togo.zpj.Bean.UploaderImageBean;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.DefinedView.ZOptionsPickerView;
import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;

/**
 * 个人资料
 */
public class PersonalDataUi extends BaseFragment {
	private TextView commonTitle;
	private ImageView title_back;
	private CircleImageView iv_round;
	private TextView tv_head_icon_tip;
	private RelativeLayout rl_nickname;
	private RelativeLayout rl_city;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_personal_sign;

	private TextView tv_nickName;
	private TextView tv_city;
	/**
	 * Request code used when starting SelectPicActivity for the avatar.
	 */
	public static final int TO_SELECT_PHOTO = 3;// 相册选取
	private TextView tv_sex;
	private TextView tv_personal_sign;

	private String picPath = null; // 照片所在的路径
	/**
	 * Stored profile values read in initView; province and city hold region ids, not names, and
	 * getCityList matches them against region_id.
	 */
	private String avatar;
	private String province;
	private String city;
	private String nickname;
	private String sex;
	private String signature;

	/**
	 * These four lists are filled in the same order, so index i in provinceList, provinceNames,
	 * cityList and cityNameList is the same province. popupCity relies on this to turn picker
	 * positions back into ids.
	 */
	private List<CityBean.City> allList;// 所有列表数据
	private List<CityBean.City> provinceList;// 省份列表
	private List<ArrayList<CityBean.City>> cityList;// 城市列表
	private ArrayList<String> provinceNames;// 省份名字列表
	private ArrayList<ArrayList<String>> cityNameList;// 城市名字列表
	private String provinceId;
	private String cityId;
	/**
	 * Names resolved from the stored province and city ids in getCityList, used only for the
	 * region label.
	 */
	private String provinceName;
	private String cityName;

	/**
	 * Rebuilt on each popupSex; the picker listener reads the chosen label from it by index.
	 */
	ArrayList<String> listSex;
	private String strSex;
	private ZOptionsPickerView pvOptions;// 城市选择滚轮控件
	private ZOptionsPickerView pvOptionsSex;// 性别选择滚轮控件

	private String community;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.personaldata_fragment, null);
		commonTitle = (TextView) view.findViewById(R.id.commonTitle);
		title_back = (ImageView) view.findViewById(R.id.title_back);
		iv_round = (CircleImageView) view.findViewById(R.id.iv_round);
		tv_head_icon_tip = (TextView) view.findViewById(R.id.tv_head_icon_tip);
		rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname);
		rl_city = (RelativeLayout) view.findViewById(R.id.rl_city);
		rl_sex = (RelativeLayout) view.findViewById(R.id.rl_sex);
		rl_personal_sign = (RelativeLayout) view.findViewById(R.id.rl_personal_sign);

		tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_personal_sign = (TextView) view.findViewById(R.id.tv_personal_sign);

		// rl_city is left out here; getCity registers it once the region list has loaded.
		rl_nickname.setOnClickListener(this);
		rl_personal_sign.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		title_back.setOnClickListener(this);
		iv_round.setOnClickListener(this);

		avatar = (String) SharedPreferencesUtils.getParam(getActivity(), "avatar", "");
		province = (String) SharedPreferencesUtils.getParam(getActivity(), "province", "");
		city = (String) SharedPreferencesUtils.getParam(getActivity(), "city", "");
		nickname = (String) SharedPreferencesUtils.getParam(getActivity(), "nickname", "");
		// With no stored gender the default "1" is used, so the screen shows male.
		sex = (String) SharedPreferencesUtils.getParam(getActivity(), "gender", "1");
		signature = (String) SharedPreferencesUtils.getParam(getActivity(), "signature", "");
		// Must run after tv_sex is bound and sex is read, because it writes straight into tv_sex.
		initGender();

		return view;
	}

	@Override
	public void initData() {
		commonTitle.setText(R.string.personal_title);
		pvOptions = new ZOptionsPickerView<>(getActivity());
		pvOptionsSex = new ZOptionsPickerView<>(getActivity());
		pvOptions.setCancelable(true);
		pvOptionsSex.setCancelable(true);

		// The lists must exist before the getCity reply, because getCityList appends to them
		// rather than replacing them.
		allList = new ArrayList<>();
		provinceList = new ArrayList<>();
		cityList = new ArrayList<>();
		provinceNames = new ArrayList<>();
		cityNameList = new ArrayList<>();

		// An empty avatar URL shows the tip text instead of loading an image.
		if (TextUtils.isEmpty(avatar)) {
			tv_head_icon_tip.setVisibility(View.VISIBLE);
		} else {
			Glide.with(getActivity()).load(avatar).into(iv_round);
			tv_head_icon_tip.setVisibility(View.GONE);
		}

		tv_nickName.setText(nickname);
		tv_personal_sign.setText(signature);

		getCity();
	}

	/**
	 * 初始化性别
	 */
	private void initGender() {
		// Only "1" maps to male; any other value, such as "2", shows female.
		if (sex.equals("1")) {
			strSex = "男";
		} else {
			strSex = "女";
		}
		tv_sex.setText(strSex);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the screen is shown again, nickname and signature are reread because PersonalEdit
		// stores them after a successful save. Gender and region are not reread, because this
		// screen updates those labels itself.
		if (!hidden) {
			nickname = (String) SharedPreferencesUtils.getParam(getActivity(), "nickname", "");
			signature = (String) SharedPreferencesUtils.getParam(getActivity(), "signature", "");
			tv_nickName.setText(nickname);
			tv_personal_sign.setText(signature);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MiddManager.getInstance().goBack();
			break;
		case R.id.iv_round:
			Intent imgIntent = new Intent(getActivity(), SelectPicActivity.class);
			startActivityForResult(imgIntent, TO_SELECT_PHOTO);
			// 友盟 对上传图片的点击事件
			MobclickAgent.onEvent(context, "head_image");
			break;
		case R.id.rl_nickname:
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			MiddManager.getInstance().changeUI(PersonalEdit.class, bundle,
					R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out,
					R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
			break;
		case R.id.rl_city:
			popupCity();
			break;
		case R.id.rl_sex:
			popupSex();
			break;
		case R.id.rl_personal_sign:
			Bundle signatureBundle = new Bundle();
			signatureBundle.putInt("from", 2);
			MiddManager.getInstance().changeUI(PersonalEdit.class, signatureBundle,
					R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out,
					R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new avatar is taken from the "avatar" preference, not from the result Intent, and it
		// is reloaded whatever the request and result codes are.
		String newAvatar = (String) SharedPreferencesUtils.getParam(getActivity(), "avatar", "");

		Glide.with(getActivity()).load(newAvatar).into(iv_round);
	}

	public void hide() {
		// 隐藏 PopupWindows
		if (pvOptions != null) {
			// Both pickers are null until initData runs, hence the checks.
			pvOptions.dismiss();
		}
		if (pvOptionsSex != null) {
			pvOptionsSex.dismiss();
		}
	}

	/**
	 * 弹出城市列表
	 */
	private void popupCity() {
		// 省市联动效果
		pvOptions.setPicker(provinceNames, cityNameList, true);
		// Opening on position 0,0 means the wheel always starts at the first province, not at the
		// saved region.
		pvOptions.setTitle("选择城市");
		// 是否循环滚动
		pvOptions.setCyclic(false, false, false);
		// 设置默认选中的项目
		pvOptions.setSelectOptions(0, 0);
		pvOptions.show();
		// 监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new ZOptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// 返回的分别是三个级别的选中位置
				String cityName = cityNameList.get(options1).get(option2);
				String province = provinceNames.get(options1);
				provinceId = provinceList.get(options1).region_id;
				cityId = cityList.get(options1).get(option2).region_id;

				// When the city entry has the same name as its province, the name is shown once
				// instead of as "X X".
				if (cityName.equals(province)) {
					tv_city.setText(cityName);
				} else {
					tv_city.setText(province + " " + cityName);
				}
				// The label is changed before the upload; if it fails, the label keeps the new
				// value while the stored ids keep the old ones.
				uploaderAddress(provinceId, cityId);
			}
		});
	}

	/**
	 * 弹出性别列表
	 */
	private void popupSex() {
		listSex = new ArrayList<>();
		listSex.add("男");
		listSex.add("女");
		pvOptionsSex.setPicker(listSex);
		pvOptionsSex.setTitle("选择性别");
		pvOptionsSex.setCyclic(false);
		pvOptionsSex.setSelectOptions(0, 0);
		pvOptionsSex.setOnoptionsSelectListener(new ZOptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int option1, int option2, int options3) {
				String label = listSex.get(option1);
				tv_sex.setText(label);
				// "男" is sent as "1" and the other choice as "2", the same codes that initGender
				// reads.
				if (label.equals("男")) {
					uploaderSex("1");
				} else {
					uploaderSex("2");
				}
			}
		});
		pvOptionsSex.show();
	}

	/**
	 * 上传地址
	 *
	 * @param provinceId
	 * @param cityId
	 */
	private void uploaderAddress(final String provinceId, final String cityId) {
		UserModel loginUser = ModelRepository.getProfileDataSource().getLoginUser();
		String skey = loginUser.getSkey();
		String id = String.valueOf(loginUser.getId());
		// Only province and city ids are filled; gender, nickname and signature go as empty
		// strings.
		HttpMethods.getInstance().getService().modifyPersonalData(id, skey, "zuopinjia", provinceId, cityId, "", "", "").enqueue(new Callback<UploaderImageBean>() {
			@Override
			public void onResponse(Call<UploaderImageBean> call, Response<UploaderImageBean> response) {
				// Error 8001 prompts a re-login and opens LoginUi. Any other error value is
				// treated as success and the ids are stored. A non-success status is a failure.
				if (response.body() == null) {
					// A missing body, for example on a non-2xx reply, is routed to onFailure, so
					// it shows the same network toast.
					onFailure(call, new HttpException(response));
					return;
				}
				if ("8001".equals(response.body().error)) {
					// Left before the answer came: there is no screen to show it on.
					if (!isAdded()) return;
					MyToast.show(getActivity(), getString(R.string.re_login));
					Intent intent = new Intent(getActivity(), LoginUi.class);
					startActivity(intent);
				} else {
					// 提交地址成功
					SharedPreferencesUtils.setParam(context, "province", provinceId);
					SharedPreferencesUtils.setParam(context, "city", cityId);
				}
			}

			@Override
			public void onFailure(Call<UploaderImageBean> call, Throwable t) {
				MyToast.show(context, "网络出错啦");
			}
		});
	}

	/**
	 * 上传性别
	 *
	 * @param gender
	 */
	private void uploaderSex(final String gender) {
		UserModel loginUser = ModelRepository.getProfileDataSource().getLoginUser();
		String skey = loginUser.getSkey();
		String id = String.valueOf(loginUser.getId());
		// Only the gender field is filled; the other profile fields are sent empty.
		HttpMethods.getInstance().getService().modifyPersonalData(id, skey, "zuopinjia", "", "", gender, "", "").enqueue(new Callback<UploaderImageBean>() {
			@Override
			public void onResponse(Call<UploaderImageBean> call, Response<UploaderImageBean> response) {

				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				if ("8001".equals(response.body().error)) {
					// Left before the answer came: there is no screen to show it on.
					if (!isAdded()) return;
					MyToast.show(getActivity(), getString(R.string.re_login));
					Intent intent = new Intent(getActivity(), LoginUi.class);
					startActivity(intent);
				} else {
					// 提交性别成功
					SharedPreferencesUtils.setParam(context, "gender", gender);
				}
			}

			@Override
			public void onFailure(Call<UploaderImageBean> call, Throwable t) {
				MyToast.show(context, "网络出错啦");
			}
		});
	}

	/**
	 * 获取省市区列表
	 */
	private void getCity() {
		HttpMethods.getInstance().getService().getCityList().enqueue(new Callback<CityBean>() {
			@Override
			public void onResponse(Call<CityBean> call, Response<CityBean> response) {
				// Without a body the region row never gets its listener, so the city picker cannot
				// be opened.
				if (response.body() == null) return;
				// Registered only now, so popupCity never runs before the name lists are filled.
				rl_city.setOnClickListener(PersonalDataUi.this);
				allList = response.body().data;
				getCityList();
			}

			@Override
			public void onFailure(Call<CityBean> call, Throwable t) {
			}
		});
	}

	/**
	 * 整理省市列表并显示当前所在城市
	 */
	private void getCityList() {
		for (int i = 0; i < allList.size(); i++) {
			// 过滤掉非1的数据获取正确的省份数据，1表示省份
			if (allList.get(i).region_type.equals("1")) {
				provinceList.add(allList.get(i));
				// 获取省份名字
				if (province.equals(allList.get(i).region_id)) {
					provinceName = allList.get(i).region_name;
				}
			}
		}
		// 单独取出省份的名字列表，方便显示
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).region_type.equals("1")) {
				provinceNames.add(allList.get(i).region_name);
			}
		}
		// 获取每个省份的城市列表
		for (int i = 0; i < provinceList.size(); i++) {
			// The cities of a province are the entries whose parent_id equals its region_id, kept
			// in allList order.
			ArrayList<CityBean.City> cities = new ArrayList<>();
			String provinceId = provinceList.get(i).region_id;
			for (int j = 0; j < allList.size(); j++) {
				if (allList.get(j).parent_id.equals(provinceId)) {
					cities.add(allList.get(j));
				}
			}
			cityList.add(cities);
		}

		// 获取省份城市名字列表
		for (int i = 0; i < provinceList.size(); i++) {
			// The names follow the same scan order as cityList. The stored city id is matched
			// against every entry, not only against children.
			ArrayList<String> cityNames = new ArrayList<>();
			String provinceId = provinceList.get(i).region_id;
			for (int j = 0; j < allList.size(); j++) {
				if (allList.get(j).parent_id.equals(provinceId)) {
					cityNames.add(allList.get(j).region_name);
				}
				// 获取城市名字
				if (city.equals(allList.get(j).region_id)) {
					cityName = allList.get(j).region_name;
				}
			}
			cityNameList.add(cityNames);
		}

		// A label needs a stored province and a resolved cityName. For example, "A" and "B" give
		// "A B", while "A" and "A" give "A".
		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(cityName)) {
			if (provinceName.equals(cityName)) {
				tv_city.setText(cityName.trim());
			} else {
				String label = provinceName + " " + cityName;
				tv_city.setText(label.trim());
			}
		} else {
			tv_city.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page timing begins here and is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("个人信息"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人信息");
	}
}
