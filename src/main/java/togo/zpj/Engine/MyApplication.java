/*
 * Application class that runs once per process. onCreate stores itself and its application context
 * in static fields for global access, initialises the model repository, enables push messaging and
 * saves the push registration id to shared preferences. It then routes notification clicks with
 * custom actions to the main activity, and finally configures the social platforms and GrowingIO
 * tracking. isMainProcess compares the package name with the name of the current process, which it
 * looks up through ActivityManager.
 */
package togo.zpj.Engine;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import togo.zpj.MainActivity;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.model.ModelRepository;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * Assigned in onCreate and null before the application is created, so static callers must not
     * run earlier.
     */
    private static Context context;

    private static MyApplication mApplication;

    /**
     * 获取 context
     *
     * @return context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 获取自身实例对象
     *
     * @return MyApplication
     */
    public static MyApplication getIntstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        //上下文
        context = getApplicationContext();
        //系统行为
        ModelRepository.init(this);

        PushAgent pushAgent = PushAgent.getInstance(MyApplication.this);

        pushAgent.enable();
        //辅助Debug开关
        pushAgent.setDebugMode(false);
        // Whatever id the registrar returns at this point is stored in shared preferences under
        // the key device_id.
        String device_id = UmengRegistrar.getRegistrationId(context);
        SharedPreferencesUtils.setParam(context, "device_id", device_id);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Intent intent = new Intent(MyApplication.getContext(), MainActivity.class);
                if (msg != null){
                    // Concatenating with an empty string turns the custom payload into text, so a
                    // null payload becomes the string "null".
                    intent.putExtra("um_id", ""+msg.custom);
                }
                // The flag is required because the activity is started from a non-activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

        //设置走本地的策略进行页面跳转，而不是url跳转
        pushAgent.setNotificationClickHandler(notificationClickHandler);
        // Turns off the analytics agent's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);

        initUmeng();
        initGIO();
    }

    private void initGIO() {
        Configuration configuration = new Configuration().trackAllFragments();
        GrowingIO.startWithConfiguration(this, configuration);
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(Bugly.applicationContext);
        strategy.setUploadProcess(true);

        CrashReport.initCrashReport(Bugly.applicationContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 完成Umeng第三方配置
     */
    private void initUmeng(){

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

    }

    /**
     * 判断是否为主进程
     *
     * @return boolean
     */
    public boolean isMainProcess() {
        // Returns false when no running process entry matches the current pid, because the name
        // then stays empty.
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * 判断当前进程
     * @return String
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The loop does not stop at the first match, so if several entries shared the pid, the
        // last one would win.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
