/*
 * Exercises CollectionListFragment, shown through Host.show after logging in. The first test
 * checks rows grouped by collection day, with today's shown as 今天, and a delete that removes the
 * row at once and cancels it on the backend. The second test checks that the list recovers when
 * its first request fails. The after hook heals the backend so a failing path does not outlast its
 * test.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import togo.zpj.Host;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;

@RunWith(RobolectricTestRunner.class)
public class CollectionListFragmentTest {

    @After
    public void heal() {
        Stand.admin("heal");
    }

    @Test
    public void listsCollectedCasesByDayAndADeleteCancelsOnTheBackend() throws Exception {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        // beside the seed's case 2 of 2024-06-01, case 3 collected today
        UserModel me = ModelRepository.getProfileDataSource().getLoginUser();
        // Adds case 3 through the app's own HTTP service and keeps the returned collection_id, so
        // the delete below can be checked against exactly that row.
        String today = HttpMethods.getInstance().getService()
                .addCollection(String.valueOf(me.getId()), me.getSkey(), "3", "", "zuopinjia").execute().body().getData().getCollection_id();

        CollectionListFragment fragment = new CollectionListFragment();
        Host.show(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.ac_collect_dec_company_recy);
        Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Host.idle();
        String rows = Host.texts(list);
        // texts joins visible TextViews with "|", so each check pairs a title with its date. rows
        // is passed as the message so a failure prints what was shown.
        assertTrue(rows, rows.contains("新中式大平层|今天|") && rows.contains("滨江北欧三居|2024-06-01|"));

        // Position 0 is today's row. The adapter drops it at once, then the backend row with
        // today's id disappears while seed collection 1 remains.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        Stand.waitFor(() -> Host.row("collections", "id", today) == null);
        assertNotNull(Host.row("collections", "id", "1"));
    }

    @Test
    public void aListThatComesAfterAServerErrorIsShown() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        Stand.admin("fail?path=production/GetCollectionList");
        CollectionListFragment fragment = new CollectionListFragment();
        Host host = Host.show(fragment);
        View empty = fragment.getView().findViewById(R.id.no_collect_info);
        RecyclerView list = fragment.getView().findViewById(R.id.ac_collect_dec_company_recy);
        // A failed request leaves the empty view showing instead of the list.
        Stand.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        Stand.idleFor(500); // the request of onResume answers too

        Stand.admin("heal");
        // The hide is the only step between heal and the adapter appearing, so it is what asks for
        // the list again. The list then shows and the empty view goes.
        host.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        Stand.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
