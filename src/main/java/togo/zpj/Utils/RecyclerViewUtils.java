/*
 * Attaches a header or footer view to a RecyclerView. Each public method first checks the
 * adapter's type. It then gives the view full-width, wrap-content layout params and passes it to
 * the adapter.
 */
package togo.zpj.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Header and footer of a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter; both
 * span the full width.
 */
public class RecyclerViewUtils {

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        getAdapter(recyclerView).setHeaderView(fullWidth(view));
    }

    public static void setFooterView(RecyclerView recyclerView, View view) {
        getAdapter(recyclerView).setFooterView(fullWidth(view));
    }

    private static HeaderAndFooterRecyclerViewAdapter getAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // This also throws when no adapter is set yet, because null is not an instance of
        // anything, so the adapter must be set before any header or footer.
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            throw new IllegalStateException("the adapter must be a HeaderAndFooterRecyclerViewAdapter");
        }
        return (HeaderAndFooterRecyclerViewAdapter) adapter;
    }

    private static View fullWidth(View view) {
        // Replaces any layout params the view already had, so a size set earlier is lost.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
