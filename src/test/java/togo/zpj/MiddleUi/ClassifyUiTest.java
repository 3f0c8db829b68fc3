/*
 * Covers ClassifyUi reached from the home feed, and the ClassifyHeader it uses. The first test
 * taps the third style in the grid, then checks that the choice is written to the config
 * preferences and that the home feed reloads filtered to it. The second test checks that a header
 * tap reaches a screen that implements ClassifyHeader.OnClick.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import me.fangx.haorefresh.HaoRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import togo.zpj.Host;
import togo.zpj.R;
import togo.zpj.RecyclerViewHeaderAndFooter.ClassifyHeader;
import togo.zpj.Stand;

@RunWith(RobolectricTestRunner.class)
public class ClassifyUiTest {

    @Test
    public void aStyleTapIsStoredAndTheFeedReloadsWithThatStyle() {
        Stand.admin("reset");
        HomeUi home = HomeUiTest.open();
        home.getView().findViewById(R.id.iv_rightImage).performClick();
        Host.idle();
        ClassifyUi classify = Host.current();
        GridView grid = classify.getView().findViewById(R.id.gv_classify);
        // Position 2 is the third grid cell, which the stored values show to be 中式. getView builds
        // that cell so performItemClick has a view to pass.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);

        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
        assertEquals(2, config.getInt("isNormal", 0));
        assertEquals("中式", config.getString("style", ""));
        assertEquals("中式", config.getString("checkItem", ""));

        // back on the feed: the one 中式 case, no banner
        HaoRecyclerView list = home.getView().findViewById(R.id.recycle_view);
        // Two items are the single 中式 case plus the list's footer row.
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Host.idle();
        // The style tap returned to the same HomeUi instance; it did not open a new feed.
        assertSame(home, Host.current());
        assertEquals("中式", ((TextView) home.getView().findViewById(R.id.tv_top_date)).getText().toString());
        assertEquals("新中式大平层", ((TextView) HomeUiTest.row(list, 0).findViewById(R.id.tv_buttom)).getText().toString());
    }

    /** A classify screen that takes the header's taps. */
    public static class Tapped extends ClassifyUi implements ClassifyHeader.OnClick {
        int taps;

        @Override
        public void onImageClick() {
            taps++;
        }
    }

    @Test
    public void theHeaderShowsItsImageAndATapReachesTheScreen() {
        ClassifyHeader plain = new ClassifyHeader(RuntimeEnvironment.getApplication());
        assertNotNull(plain.findViewById(R.id.iv_classify_header));
        // A header made from a plain context, with no OnClick screen, must still inflate its image
        // and take a click without failing.
        plain.findViewById(R.id.iv_classify_header).performClick();

        Host.open(Tapped.class, null);
        Tapped screen = Host.current();
        // The header is given the screen itself, so one image click raises taps from 0 to 1.
        ClassifyHeader header = new ClassifyHeader(screen, 0);
        header.findViewById(R.id.iv_classify_header).performClick();
        assertEquals(1, screen.taps);
    }
}
