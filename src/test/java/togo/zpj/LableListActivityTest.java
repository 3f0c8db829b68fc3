/*
 * Drives LableListActivity for one tag against the test backend. open builds the activity from the
 * intent a tag chip sends and waits for the first page; DetailsImageUiTest also uses it to reach
 * its pictures. The tests tap a picture, pull to refresh, and scroll to the end so page 2 is asked
 * for. The heal in the after hook undoes a failing path set by a test, as the second test's own
 * heal step shows.
 */
package togo.zpj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import me.fangx.haorefresh.HaoRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.MiddleUi.DetailsImageUi;

@RunWith(RobolectricTestRunner.class)
public class LableListActivityTest {

    @After
    public void heal() {
        Stand.admin("heal");
    }

    /** The list for the decorate tag 北欧, as a tag chip opens it, with its pictures loaded. */
    public static LableListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LableListActivity.class)
                .putExtra("classify", "decorate").putExtra("lable_tag", "北欧");
        LableListActivity activity = Robolectric.buildActivity(LableListActivity.class, intent).setup().get();
        HaoRecyclerView list = activity.findViewById(R.id.lable_recycleview);
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 6); // five pictures and the foot
        // One more frame after the data arrives lets view holders be bound, so
        // findViewHolderForAdapterPosition returns rows instead of null.
        Host.idle();
        return activity;
    }

    @Test
    public void listsOneTagOpensAPictureRefreshesAndEndsOnAnEmptyPage() {
        LableListActivity activity = open();
        HaoRecyclerView list = activity.findViewById(R.id.lable_recycleview);
        assertEquals("#北欧", ((TextView) activity.findViewById(R.id.commonTitle)).getText().toString());

        // Position 1 is the second picture. The bundle asserted below carries that position
        // together with the whole five-item list, so the details screen can page through all of
        // them.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsImageUi.class.getName(), details.getComponent().getClassName());
        Bundle bundle = details.getBundleExtra("ImageUiBundle");
        assertEquals("decorate", bundle.getString("classify"));
        assertEquals("北欧", bundle.getString("lableTag"));
        assertEquals(1, bundle.getInt("position"));
        assertEquals(5, ((List<?>) bundle.getSerializable("imageList")).size());

        // a pull loads page 1 again in place of the list
        SwipeRefreshLayout refresh = activity.findViewById(R.id.lable_list_refresh);
        Host.pull(refresh);
        Stand.waitFor(() -> !refresh.isRefreshing());
        // If page 1 had been appended rather than put in place, the count would be 5 + 5 + 1 = 11,
        // not 6.
        assertEquals(6, list.getAdapter().getItemCount());

        // scrolled to its end, the list asks for page 2, which is empty
        list.scrollToPosition(5);
        Host.idle();
        // The scroll event is delivered by hand after scrollToPosition(5) has brought the last
        // position, the footer, into view.
        list.onScrolled(0, 10);
        // Advances the main looper 1.8 seconds so that work posted with a delay up to that length
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Stand.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorStopsTheIndicatorsAndTheFailedPageIsAskedAgain() {
        Stand.admin("reset");
        LableListActivity activity = open();
        HaoRecyclerView list = activity.findViewById(R.id.lable_recycleview);
        // From here the TagList path fails, so the pull below gets an error. The stopped indicator
        // and the 网络出错啦 toast show that the error path still ended the refresh.
        Stand.admin("fail?path=production/TagList");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.lable_list_refresh);
        Host.pull(refresh);
        Stand.waitFor(() -> !refresh.isRefreshing());
        assertEquals("网络出错啦", ShadowToast.getTextOfLatestToast());

        list.scrollToPosition(5);
        Host.idle();
        list.onScrolled(0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        // loading going false shows that the list released its load-more state. page staying 1
        // shows that the failed page 2 was not counted, so the next scroll asks for page 2 again.
        Stand.waitFor(() -> !(Boolean) Host.field(list, "loading"));
        assertEquals(1, Host.field(activity, "page"));

        // After heal, the same scroll reaches the empty page 2 and its toast, and the six items
        // are left as they were.
        Stand.admin("heal");
        list.onScrolled(0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Stand.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
