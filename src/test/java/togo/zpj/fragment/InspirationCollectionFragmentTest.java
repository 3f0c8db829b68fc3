/*
 * Shows InspirationCollectionFragment in a Host activity with a user logged in through Stand and
 * waits for the collected pictures to load. Tapping one should open DetailsImageUi, with its title
 * and image list in a bundle. A second user with no collections should see the placeholder instead
 * of the grid. The second test makes the collection request fail, then adds and removes the
 * fragment before its answers arrive, and passes if nothing throws.
 */
package togo.zpj.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.Host;
import togo.zpj.MiddleUi.DetailsImageUi;
import togo.zpj.R;
import togo.zpj.Stand;

@RunWith(RobolectricTestRunner.class)
public class InspirationCollectionFragmentTest {

    @Test
    public void collectedPicturesOpenTheirDetailsAndNoneShowsThePlaceholder() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        InspirationCollectionFragment grid = new InspirationCollectionFragment();
        Host host = Host.show(grid);
        RecyclerView list = grid.getView().findViewById(R.id.inspiration_view);
        // The grid fills asynchronously, so the test polls until the single collected picture is
        // in.
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Host.idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailsImageUi.class.getName(), details.getComponent().getClassName());
        Bundle bundle = details.getBundleExtra("ImageUiBundle");
        assertEquals("开放厨房", bundle.getString("title"));
        assertEquals(1, ((List<?>) bundle.getSerializable("imageList")).size());

        // a user who has collected no picture sees the placeholder
        Stand.login("13900000002", "abc123");
        InspirationCollectionFragment none = new InspirationCollectionFragment();
        Host.show(none);
        Stand.waitFor(() -> none.getView().findViewById(R.id.no_collect_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getView().findViewById(R.id.inspiration_view).getVisibility());
    }

    @Test
    public void aServerErrorIsToldAndAnswersAfterLeavingAreDropped() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        // From here the collection request is expected to fail, which the fragment reports with
        // the network-error toast.
        Stand.admin("fail?path=production/GetInspirationCollection");
        Host.show(new InspirationCollectionFragment());
        Stand.waitFor(() -> "网络出错啦".equals(ShadowToast.getTextOfLatestToast()));

        // the screen is left before its answers, failed and then good ones, come in
        for (int i = 0; i < 2; i++) {
            // commitNow on both transactions detaches the fragment before Stand.idleFor lets an
            // answer through. The first pass still meets the failing path; the pass after heal
            // gets a good answer.
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            InspirationCollectionFragment left = new InspirationCollectionFragment();
            host.getSupportFragmentManager().beginTransaction().add(R.id.middle_body, left).commitNow();
            host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
            Stand.idleFor(1000);
            Stand.admin("heal");
        }
    }
}
