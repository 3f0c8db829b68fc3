package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import me.fangx.haorefresh.HaoRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.Adapter.NormalViewHolder;
import togo.zpj.Bean.HomeBean;
import togo.zpj.Host;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.Utils.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeUiTest {

    /** The old home, hosted through MiddManager, with its first page loaded. */
    static HomeUi open() {
        Host.open(HomeUi.class, null);
        HomeUi home = Host.current();
        HaoRecyclerView list = home.getView().findViewById(R.id.recycle_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the banner, topics 3, 2, 1 and cases 4, 3, 2, 1, newest first, then the foot
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 9);
        return home;
    }

    static View row(HaoRecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int frame = 0; frame < 50 && list.findViewHolderForAdapterPosition(position) == null; frame++) {
            Host.idle();
        }
        if (list.findViewHolderForAdapterPosition(position) == null) {
            throw new AssertionError("row " + position + " not laid out: " + list.getChildCount() + " children, "
                    + list.getAdapter().getItemCount() + " items, height " + list.getHeight() + ", layout requested " + list.isLayoutRequested());
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper for half a second of real time, so answers on their way arrive. */
    static void settle() {
        Stand.idleFor(500);
    }

    /** No network: every connection goes to a closed port. */
    private static final ProxySelector OFFLINE = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    };

    @Test
    public void feedShowsBannerDatedRowsAndTopicsLoadsMoreAndFallsBackToItsCache() {
        Stand.admin("reset");
        HomeUi home = open();
        HaoRecyclerView list = home.getView().findViewById(R.id.recycle_view);
        // the first banner shows its picture as soon as the feed does, before the timer moves it
        ViewPager banner = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grally_home);
        assertEquals(0, banner.getCurrentItem());
        Stand.waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // the filter icon shows on the white bar
        ImageView filter = home.getView().findViewById(R.id.iv_rightImage);
        assertEquals(home.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) filter.getDrawable()).getColor());

        // after a scroll the title shows the date of the first row on screen, case 4 of 4.15
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        for (int step = 0; step < 500 && layout.findFirstVisibleItemPosition() < 4; step++) {
            list.scrollBy(0, 20);
        }
        list.smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, layout.findFirstVisibleItemPosition());
        assertEquals("4.15", ((TextView) home.getView().findViewById(R.id.tv_top_date)).getText().toString());

        assertTrue(Host.texts(row(list, 2)).contains("4.21|"));
        String oldest = Host.texts(row(list, 7));
        assertTrue(oldest, oldest.contains("4.1|") && oldest.contains("西湖边的北欧两居|"));
        row(list, 1).performClick();
        Intent topic = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(TopicDetailsFragment.class.getName(), topic.getComponent().getClassName());
        assertEquals("3", topic.getStringExtra("topic_id"));

        // at the end the foot shows until page 2, which is empty, has come
        View foot = (View) Host.field(list, "footLoadingView");
        list.onScrolled(0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Stand.waitFor(() -> foot.getVisibility() == View.GONE);
        assertEquals(9, list.getAdapter().getItemCount());

        // offline, a pull shows the cached page in place of the list, and says so
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(OFFLINE);
        try {
            Host.pull((SwipeRefreshLayout) home.getView().findViewById(R.id.refresh));
            Stand.waitFor(() -> "当前网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(online);
        }
        assertEquals(9, list.getAdapter().getItemCount());

        // a row holder that showed a case without a decoration style shows the next case's label
        HomeUi.MyAdapter adapter = (HomeUi.MyAdapter) Host.field(home, "adapter");
        NormalViewHolder holder = (NormalViewHolder) adapter.createViewHolder(list, HomeUi.ITEM_TYPE.ITEM_TYPE_NOMAL.ordinal());
        ((List<HomeBean.DataInfo>) Host.field(home, "dataList")).get(3).decoration_style = "";
        adapter.bindViewHolder(holder, 4);
        adapter.bindViewHolder(holder, 5);
        assertEquals(View.VISIBLE, holder.tv_right.getVisibility());

        // the banner of action 20300 opens the topic list
        ((ViewPager) row(list, 0).findViewById(R.id.grally_home)).getChildAt(0).performClick();
        Host.idle();
        assertTrue(Host.current() instanceof TopicUi);
    }

    @Test
    public void categoryListKeepsToItsStyleThroughLoadMoreRefreshAndEmptyOrFailedAnswers() {
        Stand.admin("reset");
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "isNormal", 2);
        SharedPreferencesUtils.setParam(app, "style", "北欧");
        Host.open(HomeUi.class, null);
        HomeUi home = Host.current();
        HaoRecyclerView list = home.getView().findViewById(R.id.recycle_view);
        SwipeRefreshLayout refresh = home.getView().findViewById(R.id.refresh);
        // cases 2 and 1, then the foot; the plain feed's first load does not replace them
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 3 && !refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(3, list.getAdapter().getItemCount());

        // after a load more finds no page 2, a pull shows page 1 once
        list.onScrolled(0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Stand.waitFor(() -> Host.string(R.string.noData).equals(ShadowToast.getTextOfLatestToast()));
        Host.pull(refresh);
        Stand.waitFor(() -> !refresh.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        // offline, a pull stops and says so
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(OFFLINE);
        try {
            Host.pull(refresh);
            Stand.waitFor(() -> !refresh.isRefreshing() && "当前网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(online);
        }

        // a style with no cases, chosen in the filter, stops the spinner on an empty list
        home.getView().findViewById(R.id.iv_rightImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = ((ClassifyUi) Host.current()).getView().findViewById(R.id.gv_classify);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Stand.waitFor(() -> !refresh.isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("美式", ((TextView) home.getView().findViewById(R.id.tv_top_date)).getText().toString());
    }
}
