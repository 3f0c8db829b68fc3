/*
 * Runs on the IntentService worker thread. It makes one blocking request for the update info, and
 * if an APK link comes back, it queues a system download for it. When onHandleIntent returns,
 * IntentService stops itself. No other work is needed, because the download then belongs to
 * DownloadManager.
 */
package togo.zpj.network;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.IOException;

import togo.zpj.Bean.UpdateInfo;
import togo.zpj.Utils.CommUtils;

/**
 * 下载新版本：向版本接口取新版 APK 的地址，交给 DownloadManager 下载（通知栏可见），
 * 下载完成后由 DownLoadReceiver 安装。任务交出后服务自行结束。
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UpdateInfo updateInfo;
        try {
            // execute() blocks, which is allowed here only because onHandleIntent runs off the
            // main thread. The arguments are the app key, a fixed "2", and the installed version
            // name.
            updateInfo = HttpMethods.getInstance().getService()
                    .getUpdateInfo("zuopinjia", "2", CommUtils.getAppVersionName(this)).execute().body();
        } catch (IOException e) {
            // A network failure only logs the error and queues nothing, so the user gets no
            // download.
            e.printStackTrace();
            return;
        }
        // body() is null when the response is not successful. That case, missing data, or an empty
        // link all end the service quietly.
        if (updateInfo == null || updateInfo.getData() == null || TextUtils.isEmpty(updateInfo.getData().getApk_url())) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.getData().getApk_url()));
        request.setTitle("作品家");
        request.setDescription("正在下载新版本");
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays after the download finishes, so the user can tap it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // A fixed file name in the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zuopinjia.apk");
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
