/*
 * Edits one profile text field, the nickname or the signature, chosen by the "from" argument (1 or
 * 2) set by PersonalDataUi. initView reads the stored values and the argument, and initData sets
 * the input height, lines, title, hint and text for that mode. A text watcher keeps the nickname
 * from being saved empty. Save checks the length and sends both nickname and signature to
 * modifyPersonalData. After a reply that is not 8001, it stores only the edited key and goes back,
 * where PersonalDataUi rereads it.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import togo.zpj.Bean.UploaderImageBean;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;

/**
 * 个人资料--》昵称，个性签名
 */
public class PersonalEdit extends BaseFragment {

	private TextView commonTitle;
	private ImageView title_back;
	private Button btn_keep;
	/**
	 * 1 means nickname and 2 means signature; any other value leaves the title, hint and text
	 * unset.
	 */
	private int from;
	private EditText et_info;
	private String key;

	private String nickname;
	private String signature;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.personaledit_fragment, null);
		et_info = (EditText) view.findViewById(R.id.et_info);
		commonTitle = (TextView) view.findViewById(R.id.commonTitle);
		title_back = (ImageView) view.findViewById(R.id.title_back);
		btn_keep = (Button) view.findViewById(R.id.btn_keep);
		
		nickname = (String) SharedPreferencesUtils.getParam(getActivity(), "nickname", "");
		signature = (String) SharedPreferencesUtils.getParam(getActivity(), "signature", "");
		
		Bundle arguments = getArguments();
		// getInt returns 0 when "from" is missing, and 0 matches neither mode.
		from = arguments.getInt("from");
		ViewGroup.LayoutParams layoutParams = et_info.getLayoutParams();
		title_back.setOnClickListener(this);
		btn_keep.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// 昵称输入框自适应高度，个性签名输入框高度为80dp
		ViewGroup.LayoutParams layoutParams = et_info.getLayoutParams();
		switch (from) {
		case 1:
			// Nickname mode uses a single line that wraps its content; signature mode uses 80dp
			// and three lines.
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			et_info.setLines(1);
			commonTitle.setText(R.string.personal_nickname);
			et_info.setHint(R.string.personal_hint_name);
			et_info.setText(nickname);
			key = "nickname";
			break;
		case 2:
			layoutParams.height = CommUtils.dp2px(getActivity(), 80);
			et_info.setLines(3);
			commonTitle.setText(R.string.personal_sign);
			et_info.setHint(R.string.personal_sign_hint2);
			et_info.setText(signature);
			key = "signature";
			break;
		}
		// The params are set again so the height change takes effect on the view.
		et_info.setLayoutParams(layoutParams);

		et_info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 昵称不能为空，个性签名可以为空
				if (TextUtils.isEmpty(et_info.getText().toString()) && from != 2) {
					btn_keep.setEnabled(false);
				} else {
					btn_keep.setEnabled(true);
				}
			}
		});

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_keep:
			// Limits are counted in characters on the trimmed text: 8 for a nickname, 30 for a
			// signature. For example, a 9-character nickname shows the toast and returns before
			// any request.
			String text = et_info.getText().toString().trim();
			if (from == 1) { 
				if (text.length() > 8) { 
					Toast toast = Toast.makeText(getActivity(), "昵称不能超过8位", Toast.LENGTH_SHORT);
					toast.show();
					VdsAgent.showToast(toast);
					return;
				}
				nickname = et_info.getText().toString().trim();
				// The other field is reread from preferences because the request sends both
				// values, so the unchanged one is resent as stored.
				signature = (String) SharedPreferencesUtils.getParam(getActivity(), "signature", "");
			} else if (from == 2) { 
				if (text.length() > 30) {
					Toast toast = Toast.makeText(getActivity(), "个性签名不能超过30位", Toast.LENGTH_SHORT);
					toast.show();
					VdsAgent.showToast(toast);
					return;
				}
				signature = et_info.getText().toString().trim();
				nickname = (String) SharedPreferencesUtils.getParam(getActivity(), "nickname", "");
			}

			sendData();
			// 修改昵称
			MobclickAgent.onEvent(context, "modify_nickname");
			break;
		case R.id.title_back:
			// The keyboard is hidden before leaving so it does not stay open over the previous
			// screen.
			CommUtils.hintKeyboard(getActivity());
			MiddManager.getInstance().goBack();
			break;
		}
	}

	/**
	 * 向服务器上传修改的昵称或个性签名
	 */
	private void sendData() {
		UserModel loginUser = ModelRepository.getProfileDataSource().getLoginUser();
		String skey = loginUser.getSkey();
		String id = String.valueOf(loginUser.getId());

		// Province, city and gender are sent empty; only nickname and signature carry values.
		HttpMethods.getInstance().getService().modifyPersonalData(id, skey, "zuopinjia", "", "", "", nickname, signature).
				enqueue(new Callback<UploaderImageBean>() {
                    @Override
                    public void onResponse(Call<UploaderImageBean> call, Response<UploaderImageBean> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        Log.e("修改", response.body().toString());
                        if ("8001".equals(response.body().error)) {
                            // Left before the answer came: there is no screen to show it on.
                            if (!isAdded()) return;
                            MyToast.show(getActivity(), getString(R.string.re_login));
                            Intent intent = new Intent(getActivity(), LoginUi.class);
                            startActivity(intent);
                        } else {
                            // 当上传信息成功后再把信息存储到本地
                            switch (from) {
                                case 1: {
                                    SharedPreferencesUtils.setParam(context, "nickname", nickname);
                                }
                                break;
                                case 2: {
                                    SharedPreferencesUtils.setParam(context, "signature", signature);
                                }
                                break;
                            }
                            // The keyboard is hidden and the screen closed only on success. After
                            // 8001 this screen stays in the back stack under LoginUi. If the user
                            // already left, the value is stored but the screen is gone.
                            if (!isAdded()) return;
                            CommUtils.hintKeyboard(getActivity());
                            MiddManager.getInstance().goBack();
                        }
                    }

                    @Override
                    public void onFailure(Call<UploaderImageBean> call, Throwable t) {
                        MyToast.show(context, "网络出错啦");
                    }
                });
	}
}
