/*
 * Drives the collection screen end to end against the test backend. The test opens the screen from
 * the account screen and waits for the collection count and the user name. It then checks where
 * the jump button leads in three cases: while Robolectric records every started intent, when no
 * target resolves, and when only a store page does.
 */
package togo.zpj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.ProfileDataSource;
import togo.zpj.page.account.AccountActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectioActivityTest {

    /**
     * Taken from ModelRepository, so the repositories must already be set up when the test class
     * is created.
     */
    private final ProfileDataSource profile = ModelRepository.getProfileDataSource();

    /**
     * Logs out after each test, so the next test does not start with this user signed in.
     */
    @After
    public void logout() {
        profile.logout();
    }

    @Test
    public void showsCollectionCountAndOpensPartnerAppOrItsStorePage() {
        // Resets the backend data first, so the collection count and the name asserted below are
        // known.
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.rl_collect).performClick();
        // Robolectric records the started intent instead of launching it. It is then passed on by
        // hand on the next line, so the collection screen gets the extras the account screen sent.
        Intent opened = shadowOf(account).getNextStartedActivity();
        assertEquals(CollectioActivity.class.getName(), opened.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(CollectioActivity.class, opened).setup().get();
        TextView count = a.findViewById(R.id.tvCollectCount);
        // The count arrives asynchronously, so the test waits for the text rather than asserting
        // it at once.
        Stand.waitFor(() -> "已收藏2套作品".equals(count.getText().toString()));
        assertEquals("小王", ((TextView) a.findViewById(R.id.tvUsername)).getText().toString());

        // checkActivities is still off here, so the intent for the partner app is recorded even
        // though that app is not installed.
        a.findViewById(R.id.btnJumpTugou).performClick();
        Intent partner = shadowOf(a).getNextStartedActivity();
        assertEquals("com.slices.togo", partner.getComponent().getPackageName());
        assertEquals("native://Collection", partner.getStringExtra("url"));

        // with neither the partner app nor a store the tap does nothing
        Application app = RuntimeEnvironment.getApplication();
        // From now on an intent is started only if the package manager can resolve it, so neither
        // the partner app nor a store page can open.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.btnJumpTugou).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Registers an activity for the store's details URI only. The partner app still cannot
        // resolve, so the next tap falls back to the store page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.slices.togo"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        a.findViewById(R.id.btnJumpTugou).performClick();
        // Checks only the data URI, because the component of the started intent comes from the
        // resolved store entry.
        assertEquals(market.getData(), shadowOf(a).getNextStartedActivity().getData());
    }
}
