/*
 * Builds the "more" settings page: initView inflates the layout and sends every row's click to
 * onClick, and initData fills in the version label, shows the logout button only for a logged-in
 * user and shows the size of Glide's photo cache. A version check is posted on a Handler 1.5
 * seconds after the click while a progress dialog is shown. The Retrofit callback dismisses the
 * dialog and either opens UpdateInfoFragment2 or shows an up-to-date toast. That dialog calls back
 * into showMessage, which starts DownloadService. The file field is set in initData and is read by
 * both the size label and the clear-cache row.
 */
package togo.zpj.MiddleUi;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Bean.UpdateInfo;
import togo.zpj.DefinedView.PopupDialogFragment;
import togo.zpj.DefinedView.UpdateInfoFragment2;
import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.FileUtils;
import togo.zpj.model.ModelRepository;
import togo.zpj.network.DownloadService;
import togo.zpj.network.HttpMethods;

/**
 * 更多
 */

public class PersonalMoreUi extends BaseFragment implements UpdateInfoFragment2.DialogFragmentDataImp2 {
    private RelativeLayout rl_webView, rl_weixin, rl_checkVersion, rl_clearMemory;
    private ImageView title_back;
    private TextView tv_memory, versionCode;
    /**
     * Glide's photo cache directory, set in initData; memoryText reports its size and the
     * clear-cache row deletes it by path.
     */
    private File file;
    private long fileLength;
    private TextView quit;
    /**
     * Holds the data of the latest update response; showDialogFragment hands it to
     * UpdateInfoFragment2, so it has to be set before that call.
     */
    private UpdateInfo.DataEntity updateInfo;
    /**
     * Created once per view in initView, shown on the check-version click and dismissed on every
     * outcome of the update request.
     */
    private ProgressDialog progressDialog;
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.personalmore, null);
        rl_webView = (RelativeLayout) view.findViewById(R.id.rl_webView);
        rl_weixin = (RelativeLayout) view.findViewById(R.id.rl_weixin);
        rl_clearMemory = (RelativeLayout) view.findViewById(R.id.rl_clearMemory);
        rl_checkVersion = (RelativeLayout) view.findViewById(R.id.rl_check_version);
        tv_memory = (TextView) view.findViewById(R.id.tv_memory);
        quit= (TextView) view.findViewById(R.id.quit);
        versionCode= (TextView) view.findViewById(R.id.versionCode);
        title_back= (ImageView) view.findViewById(R.id.title_back);
        //弹出加载提示框
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("检查中...");


        rl_webView.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_clearMemory.setOnClickListener(this);
        rl_checkVersion.setOnClickListener(this);
        quit.setOnClickListener(this);
        title_back.setOnClickListener(this);
        return view;
    }
    @Override
    public void initData() {
        file = Glide.getPhotoCacheDir(getActivity());
        versionCode.setText("v"+ CommUtils.getAppVersionName(getActivity()));

        if (ModelRepository.getProfileDataSource().isUserLogin()){
            //已经登陆
            //账号退出按钮可见
            quit.setVisibility(View.VISIBLE);
        }else{
            //账号退出按钮不可见
            quit.setVisibility(View.GONE);
        }
        memoryText();
    }

    /**
     * Delays the update request; onDestroyView empties its queue so a check still pending does not
     * run after the view is gone.
     */
    Handler handler = new Handler();
    @Override
    public void onClick(View view) {
        // Every row registered in initView uses this fragment as its listener, and the switch
        // picks the action by view id after BaseFragment's own handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.quit:
                if (ModelRepository.getProfileDataSource().isUserLogin()) {
                    ModelRepository.getProfileDataSource().logout();
                    getActivity().finish();
                    MobclickAgent.onEvent(context, "log_out"); // 注销
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.title_back:
               getActivity().onBackPressed();
                break;
            case R.id.rl_check_version:
                //检查更新
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkUpdateInfo();
                    }
                },1500);
                progressDialog.show();
                break;
            case R.id.rl_webView:
                Uri uri = Uri.parse("https://www.company.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.rl_weixin:
                //复制微信号
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the R.string.weixin text to the clipboard, then shows PopupDialogFragment
                // under the tag "dialogFragment", the same tag that showDialogFragment looks up
                // and removes.
                clipboard.setText(getResources().getString(R.string.weixin));
                PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                popupDialogFragment.show(fragmentManager, "dialogFragment");
                break;
            case R.id.rl_clearMemory:
                // The cache directory is deleted by path first and the label is recomputed
                // afterwards, so tv_memory shows whatever FileUtils.getCacheSize finds after the
                // delete.
                FileUtils.delete(file.getAbsolutePath());
                memoryText();
                break;

        }
    }
    private void memoryText() {
        tv_memory.setText(FileUtils.getCacheSize(file));
    }
    private void checkUpdateInfo() {
        HttpMethods.getInstance()
                .getService()
                .getUpdateInfo("zuopinjia","2",""+getPackageInfo(getActivity()).versionName)
                .enqueue(new Callback<UpdateInfo>() {
                    @Override
                    public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
                        // A non-success status is a failure; after the user left there is no
                        // screen to show the answer on.
                        if (response.body() == null || !isAdded()) {
                            progressDialog.dismiss();
                            return;
                        }
                        updateInfo = response.body().getData();
                        // Dismissed before branching, so the dialog is closed whether the update
                        // dialog or the toast follows.
                        progressDialog.dismiss();
                        if (updateInfo.isHasNew()){
                                showDialogFragment();

                        }else {
                            Toast.makeText(getActivity(),"当前版本已是最新",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<UpdateInfo> call, Throwable t) {
                        // A network error only closes the dialog and shows no message.
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A version check still waiting to start has no screen left to run on.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取PackageInfo
     */
    private PackageInfo getPackageInfo(Context context) {
        // Asks PackageManager for this app's own package; on any exception the stack trace is
        // printed and the initial null is returned.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public void showDialogFragment() {
        // Any fragment already tagged "dialogFragment", such as the popup from the weixin row, is
        // removed in the same transaction that adds the update dialog, so only one dialog with
        // that tag stays attached.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        // Passing this fragment as the callback is what lets the dialog call showMessage.
        UpdateInfoFragment2 dialogFragment = UpdateInfoFragment2.newInstance(updateInfo,this);

        dialogFragment.show(ft, "dialogFragment");
    }

    @Override
    public void showMessage() {
        // Called from UpdateInfoFragment2; the service intent carries no extras, only the
        // DownloadService class.
        Toast.makeText(getActivity(), "正在更新...", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getActivity(), DownloadService.class);
        getActivity().startService(intent);
    }
}
