/*
 * Drives the home feed in MainActivity against the data behind Stand. Covered: paging of the
 * article list as it scrolls, and filtering by a tag from a floating panel under the tabs,
 * including how that panel closes. Also covered: collecting with login gating, sharing through
 * ShareUi to the system chooser or the clipboard, entry buttons opening BridgeWebActivity pages,
 * and the header's greeting, account tip and avatar target by login state.
 */
package togo.zpj.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.MainActivity;
import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.MiddleUi.ShareUi;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.foundation.TGMultiAdapter;
import togo.zpj.model.ModelRepository;
import togo.zpj.page.account.AccountActivity;
import togo.zpj.page.bridge.BridgeWebActivity;
import togo.zpj.widget.TextTabLayout;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;

    private RecyclerView feed;

    /**
     * Always logs out first, then logs the test user back in only when in is true.
     */
    static void login(boolean in) {
        ModelRepository.getProfileDataSource().logout();
        if (in) {
            Stand.login("13800000000", "123456");
        }
    }

    /**
     * Builds MainActivity and waits until the feed has bound a row, since its first page loads
     * asynchronously.
     */
    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = main.findViewById(R.id.recyclerHome);
        Stand.waitFor(() -> feed.getChildCount() > 0);
    }

    /**
     * Reads article ids in adapter order from the feed's TGMultiAdapter, casting each item to
     * ArticleInListModel.
     */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (Object item : ((TGMultiAdapter) feed.getAdapter()).getItems()) {
            ids.add(((ArticleInListModel) item).getId());
        }
        return ids;
    }

    /**
     * Scrolls so the row is laid out before its holder is looked up; the tests also scroll to the
     * last row to make the next page load.
     */
    private View row(int position) {
        feed.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedPagesInAsTheListScrolls() {
        openHome();
        // Pages hold 10 articles: row 9 brings the list to 20 and row 19 to 25, and the full list
        // then runs from id 25 down to 1, newest first, with no repeats across pages.
        assertEquals(10, ids().size());
        row(9);
        Stand.waitFor(() -> ids().size() == 20);
        row(19);
        Stand.waitFor(() -> ids().size() == 25);
        row(24);
        Stand.waitFor(() -> ((TGMultiAdapter) feed.getAdapter()).getItemCount() == 25);
        List<Integer> newestFirst = new ArrayList<>();
        for (int id = 25; id >= 1; id--) {
            newestFirst.add(id);
        }
        assertEquals(newestFirst, ids());
    }

    private void pickTab(int tab) {
        TextTabLayout tabs = main.findViewById(R.id.homeTabLayout);
        // Tabs are filled asynchronously; three are expected before one is clicked.
        Stand.waitFor(() -> tabs.getChildCount() == 3);
        tabs.getTabAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickTag(int tab, String name) {
        pickTab(tab);
        ArrayList<View> radios = new ArrayList<>();
        main.findViewById(R.id.tagGroup).findViewsWithText(radios, name, View.FIND_VIEWS_WITH_TEXT);
        radios.forEach(r -> assertEquals(View.TEXT_ALIGNMENT_CENTER, r.getTextAlignment()));
        radios.forEach(View::performClick);
    }

    @Test
    public void aTagFromTheFloatingPanelFiltersTheFeedAndTheFullFeedStillPages() {
        openHome();
        row(9);
        Stand.waitFor(() -> ids().size() == 20);
        row(0);
        pickTag(1, "中式");
        assertEquals(View.VISIBLE, main.findViewById(R.id.floatingTagView).getVisibility());
        // The 中式 tag leaves ids 23, 19, 15, 11, 7 and 3 in that order, and the panel closes once
        // the filtered feed arrives.
        Stand.waitFor(() -> ids().equals(Arrays.asList(23, 19, 15, 11, 7, 3)));
        assertEquals(View.GONE, main.findViewById(R.id.floatingTagView).getVisibility());

        // Tab 0 returns to the unfiltered feed, restarting at one page of 10 that still pages on
        // to 20.
        pickTab(0);
        Stand.waitFor(() -> ids().size() == 10);
        row(9);
        Stand.waitFor(() -> ids().size() == 20);
    }

    @Test
    public void reselectingTheOpenTabOrTappingOutsideClosesThePanel() {
        openHome();
        View panel = main.findViewById(R.id.floatingTagView);
        pickTab(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tapping the open tab again closes the panel; tapping the panel's own view also closes it
        // and sets the selection back to tab 0.
        pickTab(1);
        assertEquals(View.GONE, panel.getVisibility());
        pickTab(2);
        panel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, ((TextTabLayout) main.findViewById(R.id.homeTabLayout)).getSelectedTabIndex());
    }

    @Test
    public void collectTogglesOnTheServerAndAsksForLoginWhenLoggedOut() {
        Stand.admin("reset");
        login(true);
        openHome();
        // Article 25 starts collected for user 1. Each tap flips the box at once, and the waits
        // check that the server record and the success toast catch up.
        CheckedTextView box = row(0).findViewById(R.id.viewCollect);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        Stand.waitFor(() -> !Stand.admin("state?table=article_collections").contains("\"user_id\":1,\"article_id\":25"));
        box.performClick();
        Stand.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box.isChecked());
        assertTrue(Stand.admin("state?table=article_collections").contains("\"user_id\":1,\"article_id\":25"));

        login(false);
        // Logged out, the tap leaves the box checked and starts LoginUi for a result.
        box.performClick();
        assertTrue(box.isChecked());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginUi.class.getName(), login.intent.getComponent().getClassName());
        // Masked to the low 16 bits, since a fragment-started request carries higher bits.
        assertEquals(10, login.requestCode & 0xffff);
        assertEquals("8210801", login.intent.getStringExtra("entry"));
    }

    @Test
    public void shareHandsTheTitleAndLinkToTheShareSheetAndCopiesTheLink() {
        openHome();
        row(0).findViewById(R.id.imgShare).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareUi.class.getName(), intent.getComponent().getClassName());
        String url = intent.getBundleExtra("shareBundle").getString("tagurl");
        // The share link is the API base from the togo.api property, then share/article and the
        // article id.
        assertEquals(System.getProperty("togo.api") + "share/article/25", url);

        ShareUi share = Robolectric.buildActivity(ShareUi.class, intent).setup().get();
        GridView targets = share.findViewById(R.id.share_gridView);
        // The first target sends a chooser wrapping ACTION_SEND, with the article title as the
        // subject's start and the link as text, and finishes ShareUi.
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("北欧客厅｜原木与白墙 | 作品家"));
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());

        // Target 5 copies the link to the clipboard and toasts the copy success message.
        targets.performItemClick(targets.getChildAt(5), 5, 5);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(url, ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void entryButtonsOpenTheirWebPagesWithTheirTitles() {
        openHome();
        // Buttons and expected page titles pair up by index; each button opens BridgeWebActivity
        // on an https page whose title bar shows the paired title.
        int[] buttons = {R.id.tvDecorCompany, R.id.tvHouseRenew, R.id.tvOnlineQuote, R.id.tvHouseDesign, R.id.tvDecorStyle, R.id.tvMatchCase};
        String[] titles = {"口碑家装", "旧房翻新", "在线报价", "户型设计", "装修风格测试", "1分钟找到适合你家的口碑装修公司"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(BridgeWebActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("url").startsWith("https://m.homeservice.example/"));
            BridgeWebActivity page = Robolectric.buildActivity(BridgeWebActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tvPageTitle)).getText().toString());
        }
    }

    @Test
    public void headerShowsLoginStateAndAvatarLeadsOn() {
        login(false);
        openHome();
        TextView welcome = main.findViewById(R.id.tvWelcome);
        View tip = main.findViewById(R.id.imgAccountTip);
        // Logged out, the header shows the fixed greeting and the account tip. Tapping the avatar
        // opens LoginUi, hides the tip and records in the misc preferences that it was shown.
        assertEquals("作品家", welcome.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.findViewById(R.id.imgAvatar).performClick();
        assertEquals(LoginUi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(main.getSharedPreferences("misc", Context.MODE_PRIVATE).getBoolean("account_tip_shown", false));

        // Logging in updates the greeting on the already open screen, and the avatar then leads to
        // AccountActivity.
        login(true);
        assertEquals("Hi，小王", welcome.getText().toString());
        main.findViewById(R.id.imgAvatar).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
