/*
 * Robolectric tests of the TopicDetailsFragment activity, which is built with a topic id in its
 * TOPIC_ID extra. The topic list holds a header, the cases and a bottom row. Clicking a case opens
 * InfoUi; the bottom row opens the next topic and closes this one. The "isFromTopic" preference
 * closes a topic on resume. Failed or unknown topics leave the list without an adapter. The last
 * test rebinds a recycled card and checks its height. After each test, the backend's error routes
 * are healed.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import togo.zpj.Adapter.TopicDetailsAdapter;
import togo.zpj.Host;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.Utils.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailsFragmentTest {

    /**
     * Returns the controller rather than the activity, so that tests can drive further lifecycle
     * steps such as pause and resume; setup() has already run through resume.
     */
    private static ActivityController<TopicDetailsFragment> topic(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsFragment.class);
        return Robolectric.buildActivity(TopicDetailsFragment.class, intent.putExtra(TopicDetailsFragment.TOPIC_ID, id)).setup();
    }

    /**
     * Runs even when a test fails midway, so an error route set in one test cannot leak into the
     * next.
     */
    @After
    public void heal() {
        Stand.admin("heal");
    }

    @Test
    public void showsIntroductionAndCasesAndOpensCaseOrNextTopic() {
        TopicDetailsFragment t = topic("1").get();
        RecyclerView list = t.findViewById(R.id.topic_recycle_view);
        // The adapter is set only once the topic's answer arrives.
        Stand.waitFor(() -> list.getAdapter() != null);
        // Robolectric does not lay out views on its own. Measuring and laying out at 1080 × 6000
        // px makes the RecyclerView create a child for every row: the header at 0, the first case
        // at 1 and the bottom row at 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        assertEquals(4, list.getChildCount());
        assertEquals("简单、自然、明亮的北欧住宅合集。", ((TextView) list.getChildAt(0).findViewById(R.id.header_text)).getText().toString());
        ImageView picture = list.getChildAt(0).findViewById(R.id.topic_details_header_img);
        // The header image loads asynchronously, so the test waits until a BitmapDrawable has
        // replaced whatever placeholder was set first.
        Stand.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals("西湖边的北欧两居", ((TextView) list.getChildAt(1).findViewById(R.id.topic_details_title)).getText().toString());

        list.getChildAt(1).performClick();
        Intent info = shadowOf(t).getNextStartedActivity();
        assertEquals(InfoUi.class.getName(), info.getComponent().getClassName());
        // The case's id is passed inside the "infoBundle" bundle extra, not as a top-level extra.
        assertEquals("1", info.getBundleExtra("infoBundle").getString("realcase_id"));

        list.getChildAt(3).findViewById(R.id.iv_topic_details_bottom).performClick();
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(TopicDetailsFragment.class.getName(), next.getComponent().getClassName());
        // Topic "1" leads on to topic "2", and the current topic finishes as the next one opens.
        assertEquals("2", next.getStringExtra(TopicDetailsFragment.TOPIC_ID));
        assertTrue(t.isFinishing());
    }

    @Test
    public void moreInspirationClosesTheTopicBelowButNotLaterOnes() {
        ActivityController<TopicDetailsFragment> below = topic("1");
        // With the flag set, the pause-resume cycle makes the topic finish in onResume.
        SharedPreferencesUtils.setParam(below.get(), "isFromTopic", true);
        below.pause().resume();
        assertTrue(below.get().isFinishing());

        // A topic built afterwards stays open, so the flag closes only the topic that was below.
        assertFalse(topic("2").get().isFinishing());
    }

    @Test
    public void aServerErrorOrAnUnknownTopicLeavesTheScreenEmpty() {
        Stand.admin("fail?path=api/GetCaseTopicInfoById");
        TopicDetailsFragment failed = topic("1").get();
        // Neither failure gives anything to wait for, so each gets half a second of real time
        // before the test checks that no adapter was set.
        Stand.idleFor(500);
        assertNull(((RecyclerView) failed.findViewById(R.id.topic_recycle_view)).getAdapter());

        Stand.admin("heal");
        // Healed first, so this case shows that an id unknown to the backend is also left empty.
        TopicDetailsFragment unknown = topic("99").get();
        Stand.idleFor(500);
        assertNull(((RecyclerView) unknown.findViewById(R.id.topic_recycle_view)).getAdapter());
    }

    @Test
    public void aCardOnceBoundAsTheLastGetsTheUsualSizeBack() {
        TopicDetailsFragment t = topic("1").get();
        RecyclerView list = t.findViewById(R.id.topic_recycle_view);
        Stand.waitFor(() -> list.getAdapter() != null);
        // Reads the activity's topicDetailsAdapter field so the test can create and bind holders
        // directly.
        TopicDetailsAdapter cases = (TopicDetailsAdapter) Host.field(t, "topicDetailsAdapter");
        TopicDetailsAdapter.ViewHolder holder = cases.onCreateViewHolder(list, 0);
        int usual = holder.relativeLayout.getLayoutParams().height;
        // Binding the last position and then position 0 to one holder copies what recycling does.
        // A size set for the last card must not stay on the reused holder.
        cases.onBindViewHolder(holder, cases.getItemCount() - 1);
        cases.onBindViewHolder(holder, 0);
        assertEquals(usual, holder.relativeLayout.getLayoutParams().height);
    }
}
