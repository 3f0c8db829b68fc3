/*
 * Robolectric tests of MyNewsActivity for a logged-in seeded user. The screen has two pages in a
 * ViewPager with tabs. The first list shows replies; tapping one opens InfoUi at that comment,
 * with the case, comment, commenter and reply name in "infoBundle". An error on
 * production/MessageList leaves the list without an adapter, and the activity stays open. The
 * backend is reset and the user logged in at the start of each test; @After logs out because the
 * profile repository is shared.
 */
package togo.zpj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import togo.zpj.MiddleUi.InfoUi;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.ProfileDataSource;

@RunWith(RobolectricTestRunner.class)
public class MyNewsActivityTest {

    private final ProfileDataSource profile = ModelRepository.getProfileDataSource();

    @After
    public void logout() {
        profile.logout();
    }

    @Test
    public void listsRepliesAndOpensTheCaseAtTheComment() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        Activity a = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.ac_news_tablayout);
        // Two pages; the tab at index 1 carries the system-messages title.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.ac_news_viewpager)).getAdapter().getCount());
        assertEquals("系统消息", tabs.getTabAt(1).getText().toString());

        RecyclerView list = a.findViewById(R.id.owner_recycle);
        Stand.waitFor(() -> list.getAdapter() != null);
        // Laid out at 1080 × 1920 px so that the first reply row exists as child 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView reply = list.getChildAt(0).findViewById(R.id.fg_news_content);
        assertEquals("是定制的，可以问管家。", reply.getText().toString());
        // Polls the backend until the comments table's JSON contains no "false" at all, i.e.
        // opening the list has changed the stored comment flags.
        Stand.waitFor(() -> !Stand.admin("state?table=comments").contains("false"));

        reply.performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoUi.class.getName(), info.getComponent().getClassName());
        Bundle b = info.getBundleExtra("infoBundle");
        assertEquals("1", b.getString("realcase_id"));
        assertEquals("3", b.getString("comment_id"));
        assertEquals("2", b.getString("commenter_UserId"));
        assertEquals("老李", b.getString("reply_name"));
        // show_comment, together with comment_id "3", is what makes InfoUi open the case at that
        // comment rather than at its top.
        assertTrue(b.getBoolean("show_comment"));
    }

    @Test
    public void aServerErrorLeavesTheListAsItWas() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        // The error is set after login so that the login call itself still succeeds.
        Stand.admin("fail?path=production/MessageList");
        Activity a = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        // There is nothing to wait on, so the test allows one second of real time before it checks
        // that no adapter was ever set.
        Stand.idleFor(1000);
        assertNull(((RecyclerView) a.findViewById(R.id.owner_recycle)).getAdapter());
        assertFalse(a.isFinishing());
    }
}
