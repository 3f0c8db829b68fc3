/*
 * Wraps a three-item inner adapter in HeaderAndFooterRecyclerViewAdapter and sets a header and a
 * footer through RecyclerViewUtils. The wrapper should count both extra rows, stretch their views
 * to full width and give them their own view types. It should hand back the given views as holders
 * and shift positions down by one before it delegates binds. Notifications raised on the inner
 * adapter should reach the wrapper's observers shifted by the one header.
 */
package togo.zpj.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderAndFooterRecyclerViewAdapterTest {

    /** three items of view type 7; records the positions it binds */
    static class Inner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Positions here are in the inner adapter's own numbering, so they show the shift the
         * wrapper applies.
         */
        final List<Integer> bound = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // One fixed type, so the test can tell inner rows apart from the header and footer
            // types.
            return 7;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void itemsShiftByTheHeaderAndNotificationsFollow() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(app);
        recyclerView.setLayoutManager(new LinearLayoutManager(app));
        Inner inner = new Inner();
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(inner);
        recyclerView.setAdapter(adapter);
        View header = new View(app);
        View footer = new View(app);
        RecyclerViewUtils.setHeaderView(recyclerView, header);
        RecyclerViewUtils.setFooterView(recyclerView, footer);

        // Three items plus a header and a footer give five rows: header at 0, items at 1 to 3,
        // footer at 4.
        assertEquals(5, adapter.getItemCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, header.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, footer.getLayoutParams().width);
        int headerType = adapter.getItemViewType(0);
        int footerType = adapter.getItemViewType(4);
        assertNotEquals(headerType, footerType);
        for (int position = 1; position <= 3; position++) {
            assertEquals(7, adapter.getItemViewType(position));
        }
        // The header and footer holders must wrap the very views that were set, not new ones.
        assertSame(header, adapter.onCreateViewHolder(recyclerView, headerType).itemView);
        assertSame(footer, adapter.onCreateViewHolder(recyclerView, footerType).itemView);
        RecyclerView.ViewHolder item = adapter.onCreateViewHolder(recyclerView, 7);
        // Wrapper position 3 is inner position 2. Binding the header at 0 must not reach the inner
        // adapter, so only 2 is recorded.
        adapter.onBindViewHolder(item, 3);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(recyclerView, headerType), 0);
        assertEquals(List.of(2), inner.bound);

        final List<String> seen = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                seen.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                seen.add("removed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                seen.add("moved " + fromPosition + ">" + toPosition);
            }
        });
        // Each inner change comes out shifted by one: changed 0 becomes 1, inserted at 2 becomes
        // 3, removed 1 becomes 2, and moved 0 to 2 becomes 1 to 3.
        inner.notifyItemChanged(0);
        inner.notifyItemRangeInserted(2, 2);
        inner.notifyItemRemoved(1);
        inner.notifyItemMoved(0, 2);
        assertEquals(List.of("changed 1+1", "inserted 3+2", "removed 2+1", "moved 1>3"), seen);
    }
}
