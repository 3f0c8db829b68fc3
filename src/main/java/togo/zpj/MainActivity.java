/*
 * Runs the main screen: it installs a global RxJava error handler that opens login on an expired
 * session, opens a topic screen when launched with a topic id extra, reports the stored device
 * token and shows the home fragment. It also fetches popup information; type "1" shows an image
 * dialog after 1.5 seconds and type "2" shows an update dialog, and each popup's id is saved so
 * the same id is not shown again. Tapping the image routes by the popup's action URL to a case, a
 * topic or a web page.
 */
package togo.zpj;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.plugins.RxJavaPlugins;

import qiu.niorgai.StatusBarCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Bean.BaseBean;
import togo.zpj.Bean.HomePageActesBean;
import togo.zpj.Bean.UpdateEntity;
import togo.zpj.DefinedView.HomePageActesDialog;
import togo.zpj.DefinedView.UpdateInfoFragment;
import togo.zpj.MiddleUi.HomeUi;
import togo.zpj.MiddleUi.InfoUi;
import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.MiddleUi.TopicDetailsFragment;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.SP;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.model.base.ExpiredException;
import togo.zpj.network.DownloadService;
import togo.zpj.network.HttpMethods;
import togo.zpj.page.home.HomeFragment;
import togo.zpj.page.web.WebActivity;

/**
 *
 * 项目主activity，用于显示基础布局
 */
public class MainActivity extends AppCompatActivity implements HomePageActesDialog.IClickCancle,UpdateInfoFragment.DialogFragmentDataImp {

    private HomePageActesDialog homePageActesDialog;
    private HomePageActesBean.DataEntity dataEntity;
    private String imgHome;
    private String ipCity;
    private Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // RxJavaPlugins is process-wide, so this handler receives undelivered errors from every
        // stream in the app; only ExpiredException leads anywhere, and all other errors are
        // dropped here.
        RxJavaPlugins.setErrorHandler(e -> {
            //授权过期处理
            if (e instanceof ExpiredException) {
                startActivity(new Intent(MainActivity.this,LoginUi.class));
            }
        });

        UMShareAPI.get(this);
        // A topic id under UM_ID opens the topic screen on top of this one; the rest of onCreate
        // still runs.
        String topicId = getIntent().getStringExtra(UM_ID);
        if (topicId != null){
            Intent intent = new Intent(this,TopicDetailsFragment.class);
            intent.putExtra("topic_id",topicId);
            startActivity(intent);
        }

        // The device token is read from preferences, defaulting to an empty string, before
        // pushToken sends it.
        token = (String) SharedPreferencesUtils.getParam(getApplicationContext(),"device_id","");
        // The id of the last popup shown has to be loaded before the popup request, whose callback
        // compares against it; "0" is used when none is stored.
        update_id = (String) SP.get(this,"update_id","0");
        pushToken();
        getActivitiesOrUpdateInfo();

        StatusBarCompat.translucentStatusBar(this,true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container,new HomeFragment()).commit();
    }

    /**
     * Last popup id seen, persisted under "update_id"; the popup callback compares each new id
     * with it.
     */
    private String update_id;
    private String token;

    /**
     * 获取app活动推送/升级信息
     */
    private void getActivitiesOrUpdateInfo() {
        HttpMethods.getInstance().getService()
                .activitiesAndUpdate().enqueue(new Callback<UpdateEntity>() {
            @Override
            public void onResponse(Call<UpdateEntity> call, Response<UpdateEntity> response) {
                // Only error == 0 is handled; a server error brings no body and shows nothing.
                // Popup types other than "1" and "2" do nothing.
                if (response.body() != null && response.body().getError() == 0){
                    // The payload is kept in a field because showDialogFragment and onClickImage
                    // read it later.
                    updateEntity = response.body().getData();
                    switch (response.body().getData().getPopup_type()){
                        case "1": //推送活动图
                            // For example, with "0" stored and a popup id of "5", the dialog is
                            // scheduled and "5" is saved, so a later launch that gets "5" again
                            // shows nothing.
                            if (!updateEntity.getId().equals(update_id)){
                                initActivityDialog(updateEntity.getImage());
                                // The id is saved when the dialog is scheduled, so it counts as
                                // shown even if the screen closes before the 1.5-second delay
                                // ends.
                                SP.put(MainActivity.this,"update_id",updateEntity.getId());
                            }
                            break;
                        case "2":
                            if (!updateEntity.getId().equals(update_id)){
                                showDialogFragment();
                                SP.put(MainActivity.this,"update_id",updateEntity.getId());
                            }   //请求成功，弹出升级指引
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateEntity> call, Throwable t) {

            }
        });
    }

    /**
     * Set by a successful popup response, before either dialog is created.
     */
    private UpdateEntity.DataBean updateEntity;
    public void showDialogFragment(){
        // Any earlier dialog under the same tag is removed in the same transaction, so at most one
        // update dialog is attached.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag("dialogFragment");
        if (fragment != null){
            ft.remove(fragment);
        }
        // Passing this as the callback lets the dialog reach showMessage.
        UpdateInfoFragment.newInstance(updateEntity,this).show(ft,"dialogFragment");
    }

    /**
     * 初始化程序启动活动页面
     */
    private void initActivityDialog(String image) {
        // The dialog is built now but shown 1500 ms later through the handler, whose callbacks
        // onDestroy clears.
        homePageActesDialog = new HomePageActesDialog(this, R.style.style_home_page_activities,image);
        homePageActesDialog.setOnHomeCancleClick(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                homePageActesDialog.show();
            }
        },1500);
    }

    private void pushToken() {

        // Sends the device token; both the response and any failure are ignored.
        HttpMethods.getInstance().getService()
                .pushToken(3,token,null).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    public String getContentStyle() {
        return contentStyle;
    }

    public void setContentStyle(String contentStyle) {
        this.contentStyle = contentStyle;
    }

    private String contentStyle;
    private void init(){
        //设置fragment容器,需要在前，避免传递时为空
        MiddManager.getInstance().setFragmentActvity(this);
        //设置初始显示的fragment

        MiddManager.getInstance().changeUI(HomeUi.class,0,0,0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume is paired with onPause below so the analytics library can time the visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still waiting for its delay is not shown on a closed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Whole days between two millisecond timestamps, truncated toward zero: 129,600,000 ms apart
     * gives 1, and an earlier time2 gives zero or a negative count.
     */
    private long getDays(final long time1, final long time2) {
        final long diff = time2 - time1;
        return diff / (60 * 60 * 1000 * 24);
    }

    public static final String UM_ID = "um_id";

    /**
     * Closes the image dialog when its cancel control is tapped.
     */
    @Override
    public void onClickCancle() {
        homePageActesDialog.dismiss();
    }

    /**
     * Branches are tested in order, so a URL that contains "20100" or "20200" goes to those
     * screens even if it starts with http. A null action URL opens nothing, and the dialog is
     * dismissed in every case.
     */
    @Override
    public void onClickImage() {
        if (updateEntity.getAction_url() != null){
            String action_url = updateEntity.getAction_url();
            if (action_url.contains("20100")){
                if (action_url.contains("realcase_id")){
                    // The case id is everything from index 24 on, so the text before it has to be
                    // exactly 24 characters; a shorter URL throws StringIndexOutOfBoundsException.
                    String case_id = action_url.substring(24);
                    Bundle bundle = new Bundle();
                    bundle.putString("realcase_id", case_id);
                    Intent intent = new Intent(this, InfoUi.class);
                    intent.putExtra("infoBundle", bundle);
                    startActivity(intent);
                }
            }else if (action_url.contains("20200")){
                if (action_url.contains("feature_id")){
                    Intent intent = new Intent(this,TopicDetailsFragment.class);
                    // Same fixed-offset rule as above, with the topic id starting at index 23.
                    intent.putExtra("topic_id",action_url.substring(23));
                    startActivity(intent);
                }
            }else if (action_url.startsWith("http")){
                Intent intent = new Intent(this,WebActivity.class);
                intent.putExtra("web_url",action_url);
                startActivity(intent);
            }else if (action_url.contains("20400")){
                // Expects at least four '&'-separated parts in this order. Each value is the text
                // after the first '='. For "a=x&b=y&c=z&d=w", image is "x". A part with no '=' is
                // kept whole, because indexOf gives -1 and +1 makes it 0.
                String parts[]=action_url.split("\\&");         //拆分得到图片，链接，标题，描述
                String image = parts[0].substring(parts[0].indexOf("=") + 1);
                String webUrl = parts[1].substring(parts[1].indexOf("=") + 1);
                String title = parts[2].substring(parts[2].indexOf("=") + 1);
                String description = parts[3].substring(parts[3].indexOf("=") + 1);

                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("image", image);
                intent.putExtra("web_url", webUrl);
                intent.putExtra("fromWhere", 2);
                intent.putExtra("title", title);
                intent.putExtra("description",description);
                startActivity(intent);
            }
        }
        homePageActesDialog.dismiss();
    }

    @Override
    public void showMessage() {
        // Called by the update dialog through DialogFragmentDataImp; it starts DownloadService and
        // returns at once, with only a toast as feedback.
        Toast.makeText(this, "正在更新...", Toast.LENGTH_SHORT).show();
        startService(new Intent(this, DownloadService.class));
    }
}
