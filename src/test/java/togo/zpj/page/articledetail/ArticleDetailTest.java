/*
 * Drives ArticleDetailActivity against server state that Stand.admin steers and reads. One test
 * opens article 25 from the home feed, checks the page URL, and toggles the collect icon; the
 * server record and the feed row should follow, and a logged-out tap should ask for login. Another
 * walks the quote dialog from refusals to a stored application. The last makes the detail and
 * collect requests fail.
 */
package togo.zpj.page.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import togo.zpj.MainActivity;
import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.branch.BranchRepository;
import togo.zpj.widget.CheckableImageView;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * Part of the article_collections dump that is present while user 1 has collected article 25.
     */
    private static final String COLLECTED_25 = "\"user_id\":1,\"article_id\":25";

    private static void login() {
        Stand.login("13800000000", "123456");
    }

    /**
     * Starts the activity and waits until its web view is in the container, since later steps read
     * it.
     */
    private static ArticleDetailActivity open(Intent intent) {
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        ViewGroup web = detail.findViewById(R.id.webContainer);
        Stand.waitFor(() -> web.getChildCount() > 0);
        return detail;
    }

    @Test
    public void detailCollectIsKeptInStepWithTheFeed() {
        Stand.admin("reset");
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recyclerHome);
        Stand.waitFor(() -> feed.getChildCount() > 0);
        View row = feed.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("25", intent.getStringExtra("id"));

        ArticleDetailActivity detail = open(intent);
        ViewGroup web = detail.findViewById(R.id.webContainer);
        // Article pages load from the API base in the togo.api system property, with the app's
        // query parameters appended.
        assertEquals(System.getProperty("togo.api") + "article/zuopin/page/25?from=app&app_name=zpj",
                shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl());
        CheckableImageView collect = detail.findViewById(R.id.imgCollect);
        assertTrue(collect.isChecked());
        // The icon flips on tap before the server answers; the waits then check that the server
        // record and the feed row's collect box catch up.
        collect.performClick();
        assertFalse(collect.isChecked());
        Stand.waitFor(() -> !Stand.admin("state?table=article_collections").contains(COLLECTED_25));
        Stand.waitFor(() -> !((CheckedTextView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewCollect)).isChecked());

        // Once logged out, the tap leaves the icon unchecked and starts LoginUi for a result
        // instead.
        ModelRepository.getProfileDataSource().logout();
        collect.performClick();
        assertFalse(collect.isChecked());
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginUi.class.getName(), login.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, so the check holds whether the activity or a support
        // fragment started the request, since a fragment marks higher bits.
        assertEquals(10, login.requestCode & 0xffff);
        assertEquals("8210801", login.intent.getStringExtra("entry"));
    }

    @Test
    public void quoteNeedsTheCityListAndACityThenIsStored() {
        Stand.admin("reset");
        login();
        ArticleDetailActivity detail = open(new Intent().putExtra("id", "25"));
        // the city list has not come back yet
        ReflectionHelpers.setStaticField(BranchRepository.class, "cachedCityList", null);
        detail.findViewById(R.id.btnApply).performClick();
        Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.middle_body);
        // The dialog is a child fragment tagged reserve; pending transactions run first so it can
        // be found.
        page.getChildFragmentManager().executePendingTransactions();
        Dialog dialog = ((ReserveDialog) page.getChildFragmentManager().findFragmentByTag("reserve")).getDialog();
        assertEquals("13800000000", ((EditText) dialog.findViewById(R.id.fieldPhoneNumber)).getText().toString());
        TextView city = dialog.findViewById(R.id.tvCity);
        city.performClick();
        assertEquals("尚未获取到城市, 请稍后再试", ShadowToast.getTextOfLatestToast());

        // Confirming with no city picked keeps the dialog open and toasts a request to pick one.
        dialog.findViewById(R.id.btnConfirm).performClick();
        Stand.waitFor(() -> "请选择城市".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // A second tap opens a popup of centred city names; picking one fills the field and closes
        // the popup.
        city.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> hangzhou = new ArrayList<>();
        popup.getContentView().findViewsWithText(hangzhou, "杭州", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.TEXT_ALIGNMENT_CENTER, hangzhou.get(0).getTextAlignment());
        hangzhou.get(0).performClick();
        assertEquals("杭州", city.getText().toString());
        assertFalse(popup.isShowing());

        // The toast count shows that a good confirm raises exactly one toast, the success message,
        // and closes the dialog.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.btnConfirm).performClick();
        Stand.waitFor(() -> !dialog.isShowing());
        assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        String applies = Stand.admin("state?table=company_applies");
        // The stored application carries the logged-in phone and the picked city's id.
        assertTrue(applies, applies.contains("\"mobile\":\"13800000000\"") && applies.contains("\"city_id\":330100"));
    }

    @Test
    public void aFailedDetailOrCollectIsToldAndTheIconStaysTrue() {
        Stand.admin("reset");
        login();
        // With the detail path failing, a tap leaves the collect icon unchecked and an HTTP 500
        // toast is expected.
        Stand.admin("fail?path=article/zuopin/get-info");
        ArticleDetailActivity failed = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("id", "25")).setup().get();
        CheckableImageView none = failed.findViewById(R.id.imgCollect);
        none.performClick();
        assertFalse(none.isChecked());
        Stand.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("HTTP 500"));

        Stand.admin("heal");
        CheckableImageView collect = open(new Intent().putExtra("id", "25")).findViewById(R.id.imgCollect);
        // With only the collect path failing, the icon reads unchecked right after the tap, then
        // returns to checked, matching the server record that still holds the collection.
        Stand.admin("fail?path=article/zuopin/alter-number");
        collect.performClick();
        assertFalse(collect.isChecked());
        Stand.waitFor(collect::isChecked);
        assertTrue(Stand.admin("state?table=article_collections").contains(COLLECTED_25));
    }
}
