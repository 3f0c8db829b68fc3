/*
 * Shows a feedback form whose submit button is enabled only while the text box holds at least one
 * character. Pressing submit hides the keyboard and sends the trimmed text through the Retrofit
 * feedBack call. A response whose body has error "0" shows a success toast and goes back. Any
 * other response, or a failure, shows a network error toast. The back arrow hides the keyboard and
 * goes back without sending anything.
 */
package togo.zpj.MiddleUi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.NameValuePair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Bean.OpinionBean;
import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.LogUtil;
import togo.zpj.network.HttpMethods;

public class OpinionUi extends BaseFragment {
    private EditText opinion_edit_content;
    private Button opinion_btn_commit;
    private TextView title;
    private ImageView title_back;
    private List<NameValuePair> paramList;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.opinion_fragment, null);

        title = (TextView) view.findViewById(R.id.commonTitle);
        title_back = (ImageView) view.findViewById(R.id.title_back);
        opinion_edit_content = (EditText) view.findViewById(R.id.opinion_edit_content);
        opinion_btn_commit = (Button) view.findViewById(R.id.opinion_btn_commit);
        title_back.setOnClickListener(this);
        opinion_btn_commit.setOnClickListener(this);

        return view;
    }

    @Override
    public void initData() {
        title.setText(getString(R.string.opinion_title));

        // Runs once on the starting text so the button begins disabled on an empty box. The
        // watcher below re-checks after every edit.
        isAllowClick(opinion_edit_content.getText().toString());
        opinion_edit_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isAllowClick(editable.toString());
            }
        });
    }

    private void isAllowClick(String content) {
        // Uses the untrimmed length: a box holding only "  " (two spaces) enables the button, and
        // the text sent is then empty after trimming.
        if (content.length() > 0) {
            opinion_btn_commit.setEnabled(true);
        } else {
            opinion_btn_commit.setEnabled(false);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base fragment's click handling runs before this screen's own cases.
        super.onClick(v);
        String content;
        switch (v.getId()) {
            case R.id.title_back:
                hintKeyboard();
                getActivity().onBackPressed();
                break;
            case R.id.opinion_btn_commit:
                //确定
                CommUtils.hintKeyboard(getActivity());
                content = opinion_edit_content.getText().toString().trim();
                submitOpinion(content);
                MobclickAgent.onEvent(context, "feedback");
                break;
        }
    }

    private void hintKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when it is serving this edit box, and the window token comes
        // from the activity's focused view.
        if (imm.isActive(opinion_edit_content)) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void submitOpinion(String content) {
        // The body is the edit box text, read and trimmed at call time. Retrofit's enqueue runs
        // the request off the main thread and delivers the callbacks on Android's main thread.
        Call<OpinionBean> call = HttpMethods.getInstance().getService().feedBack(opinion_edit_content.getText().toString().trim());
        call.enqueue(new Callback<OpinionBean>() {
            @Override
            public void onResponse(Call<OpinionBean> call, Response<OpinionBean> response) {
                // Left before the answer came: there is no screen to show it on or to close.
                if (!isAdded()) return;
                // Success needs both a non-null body and error exactly "0". Retrofit gives a null
                // body for a non-2xx status, so such replies also land in the error toast.
                if (response.body() != null && "0".equals(response.body().error)) {
                    LogUtil.showToast(getActivity(), R.string.opinion_secces);
                    getActivity().onBackPressed();
                } else {
                    Toast.makeText(context, "网络出错啦", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OpinionBean> call, Throwable t) {
                // Reached when the request could not complete, for example with no connection,
                // rather than when the server answered with an error.
                Toast.makeText(context, "网络出错啦", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
