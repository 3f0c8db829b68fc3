/*
 * Reacts to a download broadcast by looking up that download's status in DownloadManager and, once
 * it has succeeded, starting a view intent for the downloaded APK. onReceive stores the context
 * and download id in fields that the other methods read. checkDownloadStatus also sets the
 * DownloadManager field that installAPK uses on Android N and later, so installAPK relies on that
 * check running first.
 */
package togo.zpj.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;

public class DownLoadReceiver extends BroadcastReceiver {

    private long mTaskId;
    private Context context;
    private DownloadManager downloadManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        this.context = context;
        mTaskId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        checkDownloadStatus();
    }

    private void checkDownloadStatus() {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused, pending and running fall through to the same break, and a failed
                // download is ignored too, so only a successful one reaches installAPK.
                case DownloadManager.STATUS_PAUSED:

                case DownloadManager.STATUS_PENDING:

                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    installAPK();
                    break;
                case DownloadManager.STATUS_FAILED:

                    break;
            }
        }
        c.close();
    }

    protected void installAPK() {
        Intent intent;
        // Before Android N the intent gets a file Uri built from the local path; from N on, file
        // Uris may not be handed to other apps, so DownloadManager's content Uri is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(queryDownloadedApk(context)), "application/vnd.android.package-archive");
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(downloadManager.getUriForDownloadedFile(mTaskId), "application/vnd.android.package-archive");
        }
        // NEW_TASK is needed to start an activity from a receiver's context, and the read grant
        // lets the receiving app open the content Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }


    /**
     * Returns null when the id is -1, no successful row matches it, or the local URI column is
     * empty; otherwise it returns the file at that URI's path.
     */
    public File queryDownloadedApk(Context context) {
        File targetApkFile = null;
        DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (mTaskId != -1) {     // -1 is the initial value of downloadId
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mTaskId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloader.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }

}
