/*
 * An adapter that shows an optional header and footer around another adapter's items.
 * getItemCount, getItemViewType and onBindViewHolder map each outer position to the header, the
 * footer or an inner position shifted by one when a header is set. The observer registered in the
 * constructor passes on the inner adapter's change notifications with the same shift, so the
 * RecyclerView sees matching positions. Setting a header or footer refreshes the whole list.
 */
package togo.zpj.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter with one optional header view before its items and one optional footer view
 * after them. Positions of the inner adapter are shifted by the header, and its change
 * notifications are passed on with that shift.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view types at the bottom of the int range. The inner adapter must not use these two
     * values, or its items would be taken for the header or footer.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private View mHeaderView;
    private View mFooterView;

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Registered once for the wrapper's lifetime; without it, inner changes would not reach
        // the RecyclerView.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Adds the header offset, so with a header an inner change at 2 becomes outer
                // position 3.
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    // A block move is sent one item at a time, each pair shifted by the header and
                    // by i.
                    notifyItemMoved(fromPosition + getHeaderViewsCount() + i, toPosition + getHeaderViewsCount() + i);
                }
            }
        });
    }

    public void setHeaderView(View header) {
        mHeaderView = header;
        // A header changes every position after it, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        mFooterView = footer;
        notifyDataSetChanged();
    }

    private int getHeaderViewsCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With a header, 5 inner items and a footer the count is 7: position 0 is the header, 1..5
        // are inner 0..4 and 6 is the footer.
        return getHeaderViewsCount() + mInnerAdapter.getItemCount() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        if (position < getHeaderViewsCount()) {
            return TYPE_HEADER_VIEW;
        } else if (position - getHeaderViewsCount() < innerCount) {
            return mInnerAdapter.getItemViewType(position - getHeaderViewsCount());
        }
        return TYPE_FOOTER_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_VIEW) {
            // Each holder of this type wraps the same header view object.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        } else if (viewType == TYPE_FOOTER_VIEW) {
            return new RecyclerView.ViewHolder(mFooterView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int innerPosition = position - getHeaderViewsCount();
        // Header and footer holders need no binding; only inner positions are passed on, shifted
        // back by the header.
        if (innerPosition >= 0 && innerPosition < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }
}
