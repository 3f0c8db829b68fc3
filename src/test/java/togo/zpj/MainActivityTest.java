/*
 * Tests MainActivity start-up and the routing around it: the push id stored and reported, a push
 * message opening its topic, the home popup dialog and its tap targets, the update prompt with
 * download and install, and MiddManager's screen stack. openWithPopup sets the popup on the
 * backend, builds MainActivity, and waits for the popup answer before idling so that the dialog
 * can show. Started activities are read back one at a time from Robolectric's queue, and each
 * getNextStartedActivity call removes the intent it returns.
 */
package togo.zpj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import togo.zpj.Bean.UpdateEntity;
import togo.zpj.DefinedView.HomePageActesDialog;
import togo.zpj.Engine.MyApplication;
import togo.zpj.MiddleUi.EventUi;
import togo.zpj.MiddleUi.InfoUi;
import togo.zpj.MiddleUi.OpinionUi;
import togo.zpj.MiddleUi.TopicDetailsFragment;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.SP;
import togo.zpj.model.ModelRepository;
import togo.zpj.network.DownloadService;
import togo.zpj.page.web.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity openWithPopup(String id) {
        Stand.admin("reset");
        Stand.admin("popup?id=" + id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // updateEntity is filled when the popup answer arrives, so waiting on it by reflection
        // replaces a fixed sleep. The 1.5-second idle after it lets delayed showing of the dialog
        // run.
        Stand.waitFor(() -> ReflectionHelpers.getField(main, "updateEntity") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return main;
    }

    @Test
    public void startUpKeepsThePushIdAndReportsIt() {
        // Makes sure the application reached through MyApplication is the same object whose config
        // preferences are read below.
        assertSame(app, MyApplication.getIntstance());
        Stand.admin("reset");
        String pushId = UmengRegistrar.getRegistrationId(app);
        // Called for its side effect: afterwards the push registration id is stored under
        // device_id in the config preferences.
        ModelRepository.Companion.getDeviceId();
        assertEquals(pushId, app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("device_id", null));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls the backend's devices table until the push id appears, which shows that start-up
        // reported it.
        Stand.waitFor(() -> Stand.admin("state?table=devices").contains(pushId));
    }

    @Test
    public void pushActionOpensItsTopic() {
        UMessage msg = new UMessage();
        // custom carries the topic id "2". The start comes from the application context, which is
        // why the intent must carry FLAG_ACTIVITY_NEW_TASK.
        msg.custom = "2";
        PushAgent.getInstance(app).openNotification(msg);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // MainActivity built from that intent passes the id on, so the next started activity is
        // TopicDetailsFragment with topic_id "2".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailsFragment.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("topic_id"));
    }

    @Test
    public void popupImageShowsOnceAndRoutesItsTap() {
        MainActivity main = openWithPopup("7");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HomePageActesDialog && dialog.isShowing());
        // The shown popup id is stored under update_id. This is what keeps popup 7 from showing a
        // second time at the end of the test.
        assertEquals("7", SP.get(main, "update_id", "0"));

        View image = dialog.findViewById(R.id.dialog_home_page_img);
        // The tap closes the dialog and follows the seed popup's action, which here opens InfoUi
        // for case 1.
        image.performClick();
        assertFalse(dialog.isShowing());
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoUi.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getBundleExtra("infoBundle").getString("realcase_id"));

        UpdateEntity.DataBean popup = ReflectionHelpers.getField(main, "updateEntity");
        // Changing action_url on the held bean changes where the next tap goes without a new
        // server answer: a zpj scheme with feature_id opens a topic, and an http url opens
        // WebActivity with that url.
        popup.setAction_url("zpj://20200?feature_id=2");
        image.performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailsFragment.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("topic_id"));
        popup.setAction_url("http://127.0.0.1/page");
        image.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", web.getStringExtra("web_url"));

        // the same popup is not shown again
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stand.waitFor(() -> ReflectionHelpers.getField(again, "updateEntity") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The second MainActivity gets popup 7 again, yet one dialog in total has been shown: the
        // first one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noPopupOnAServerErrorOrAClosedScreen() {
        Stand.admin("reset");
        // With the popup path failing, start-up must show no dialog. The idle gives the failed
        // answer time to arrive before heal.
        Stand.admin("fail?path=popup/GetUserPopupInfo");
        Robolectric.buildActivity(MainActivity.class).setup();
        Stand.idleFor(1000);
        Stand.admin("heal");

        Stand.admin("popup?id=7");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Stand.waitFor(() -> ReflectionHelpers.getField(controller.get(), "updateEntity") != null);
        // The activity is destroyed after the answer has arrived but before the idle that would
        // show the dialog. The null check covers both halves, since neither start may show any
        // dialog.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reopeningTheScreenOnTopReplacesIt() {
        Host host = Host.open(OpinionUi.class, null);
        // Host.open put OpinionUi first. Opening EventUi twice must replace the first EventUi, so
        // both the fragment back stack and MiddManager's history hold 2 entries, not 3.
        MiddManager.getInstance().changeUI(EventUi.class, 0, 0, 0, 0);
        Host.idle();
        EventUi first = Host.current();
        MiddManager.getInstance().changeUI(EventUi.class, 0, 0, 0, 0);
        Host.idle();
        assertFalse(first.isAdded());
        assertEquals(2, host.getFragmentManager().getBackStackEntryCount());
        assertEquals(2, MiddManager.getInstance().getHistory().size());

        // goBack removes the top EventUi and shows OpinionUi again, which leaves one back-stack
        // entry.
        MiddManager.getInstance().goBack();
        Host.idle();
        OpinionUi opinion = Host.current();
        assertFalse(opinion.isHidden());
        assertEquals(1, host.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void updatePromptDownloadsAndInstalls() throws Exception {
        MainActivity main = openWithPopup("8");
        View update = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update);
        // The update button of the popup 8 dialog shows a toast and starts DownloadService; the
        // activity does not download the file itself.
        update.performClick();
        assertEquals("正在更新...", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());

        // The service is built from the captured intent and given a start command with flags 0 and
        // startId 1.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadow.extract(downloads);
        // ShadowDownloadManager records each enqueued request, so a count of 1 shows that the
        // service enqueued the download.
        Stand.waitFor(() -> shadow.getRequestCount() == 1);
        Cursor enqueued = downloads.query(new DownloadManager.Query());
        enqueued.moveToFirst();
        // The id is read from the single row of an unfiltered query, because the service does not
        // return it to the test.
        long id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(shadow.getRequest(id));
        assertEquals(System.getProperty("togo.api") + "static/app-2.5.0.apk", shadowRequest.getUri().toString());

        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its id
        // acts out the system's completion. The receiver then starts the install view intent for
        // the downloaded file's uri.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
        // The read-permission grant is what lets the package installer open the downloaded file's
        // content uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
