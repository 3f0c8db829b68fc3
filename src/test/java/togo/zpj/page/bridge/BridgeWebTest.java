package togo.zpj.page.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.MiddleUi.ShareUi;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.model.ModelRepository;
import togo.zpj.page.articledetail.ArticleDetailActivity;

/** A page's bridge messages, as the bridge's web view client receives them, and the answers it loads back. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebTest {

    private BridgeWebActivity page;

    private WebView web;

    @Before
    public void openPage() {
        // Each test starts logged out, so the login-state answers begin from false.
        ModelRepository.getProfileDataSource().logout();
        Intent intent = new Intent().putExtra("url", "https://m.homeservice.example/home/zheng/index?title=口碑家装");
        page = Robolectric.buildActivity(BridgeWebActivity.class, intent).setup().get();
        web = (WebView) ((ViewGroup) page.findViewById(R.id.webContainer)).getChildAt(0);
    }

    private void send(String handler, String data) {
        String url = "yy://" + handler + "?callbackId=" + handler + (data == null ? "" : "&data=" + Uri.encode(data));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer to the last message sent to handler. */
    private JSONObject answer(String handler) throws Exception {
        // The answer is a javascript: URL calling JsBridge.onCallback. Its argument list is
        // wrapped in brackets and parsed as a JSON array: the callback id first, then the answer
        // as a JSON string.
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:JsBridge.onCallback("));
        JSONArray args = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
        assertEquals(handler, args.getString(0));
        return new JSONObject(args.getString(1));
    }

    private static void login() {
        Stand.login("13800000000", "123456");
    }

    @Test
    public void pageReadsLoginStateUserAndAppInfo() throws Exception {
        send("isLogin", null);
        assertFalse(answer("isLogin").getJSONObject("data").getBoolean("isLogin"));
        send("getLoginUser", null);
        // Logged out, getLoginUser answers with error 1 and the not-logged-in message instead of
        // data.
        assertEquals(1, answer("getLoginUser").getInt("error"));
        assertEquals("未登录", answer("getLoginUser").getString("message"));
        send("getAppInfo", null);
        JSONObject app = answer("getAppInfo").getJSONObject("data");
        assertEquals("2.4.1", app.getString("app_version"));
        assertEquals("zuopinjia", app.getString("app_name"));
        assertEquals("android", app.getString("app_os"));

        login();
        send("isLogin", null);
        assertTrue(answer("isLogin").getJSONObject("data").getBoolean("isLogin"));
        send("getLoginUser", null);
        JSONObject user = answer("getLoginUser").getJSONObject("data");
        assertEquals("小王", user.getString("nickname"));
        // The returned skey must match the one the profile data source holds.
        assertEquals(ModelRepository.getProfileDataSource().getLoginUser().getSkey(), user.getString("skey"));
    }

    @Test
    public void loginOpensTheLoginScreenAndAnswersWithItsResult() throws Exception {
        // The login handler starts LoginUi for a result with the page's source as the entry extra;
        // its answer comes only once the result is received.
        send("login", "{\"source\":\"web\"}");
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginUi.class.getName(), asked.intent.getComponent().getClassName());
        // Low 16 bits only, as a support fragment may set higher bits of the request code.
        assertEquals(10, asked.requestCode & 0xffff);
        assertEquals("web", asked.intent.getStringExtra("entry"));
        login();
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, null);
        JSONObject user = answer("login").getJSONObject("data");
        assertEquals(1, user.getInt("user_id"));
        assertEquals("13800000000", user.getString("mobile"));

        // cancelled: the login screen comes back with nobody logged in
        send("login", null);
        asked = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled result with nobody logged in both answers and toasts the failure message.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录取消或失败", answer("login").getString("message"));
        assertEquals("登录取消或失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationCopyAndToastAct() throws Exception {
        send("location", "{\"url\":\"zpj://18000?id=3\"}");
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3", article.getStringExtra("id"));
        send("location", "{\"url\":\"zpj://19000?id=3\"}");
        send("location", "{}");
        send("location", null);
        assertNull(shadowOf(page).getNextStartedActivity());

        send("copyToClipboard", "{\"content\":\"复制的文字\"}");
        // Copy answers with the success message and puts the content in as the first clip item.
        assertEquals("复制成功", answer("copyToClipboard").getString("message"));
        assertEquals("复制的文字", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        send("toast", "{\"text\":\"页面的提示\"}");
        assertEquals("页面的提示", ShadowToast.getTextOfLatestToast());
        // A toast message without text shows nothing, leaving the count at the one toast above.
        send("toast", "{}");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void appShareOpensTheShareScreenWithThePagesShareAndAnswers() throws Exception {
        // The share fields go into the shareBundle extra, with url stored under tagurl, and the
        // handler answers with error 0.
        send("appShare", "{\"title\":\"口碑家装\",\"description\":\"找装修公司\",\"url\":\"https://m.homeservice.example/share\",\"image\":\"a.jpg\"}");
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareUi.class.getName(), share.getComponent().getClassName());
        Bundle bundle = share.getBundleExtra("shareBundle");
        assertEquals("口碑家装", bundle.getString("title"));
        assertEquals("找装修公司", bundle.getString("description"));
        assertEquals("https://m.homeservice.example/share", bundle.getString("tagurl"));
        assertEquals("a.jpg", bundle.getString("image"));
        assertEquals(0, answer("appShare").getInt("error"));
    }
}
