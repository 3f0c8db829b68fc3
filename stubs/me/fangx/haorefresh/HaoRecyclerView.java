// Stand-in for HaoRefresh's HaoRecyclerView: a RecyclerView that asks for more when scrolled to its end, showing a foot view meanwhile.
package me.fangx.haorefresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The adapter set here is wrapped with one last item, the foot view, which shows only while a
 * load is running. A scroll down that shows the last item calls onLoadMore once; loadMoreComplete()
 * allows the next one, loadMoreEnd() stops them until refreshComplete().
 */
public class HaoRecyclerView extends RecyclerView {

    private static final int TYPE_FOOT = 0x7f0f0f0f;

    private LoadMoreListener loadMoreListener;

    private View footLoadingView;

    private FrameLayout footHolder;

    private boolean loading;

    private boolean end;

    public HaoRecyclerView(Context context) {
        this(context, null);
    }

    public HaoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setFootLoadingView(View view) {
        if (footLoadingView != null && footLoadingView.getParent() != null) {
            ((ViewGroup) footLoadingView.getParent()).removeView(footLoadingView);
        }
        footLoadingView = view;
        view.setVisibility(loading ? VISIBLE : GONE);
        if (footHolder != null) {
            footHolder.addView(view);
        }
    }

    public void refreshComplete() {
        end = false;
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        setLoading(false);
    }

    public void loadMoreEnd() {
        end = true;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        if (footLoadingView != null) {
            footLoadingView.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || loading || end || loadMoreListener == null || getAdapter() == null) {
            return;
        }
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        // The last item before the foot view is on screen.
        if (last >= getAdapter().getItemCount() - 2) {
            setLoading(true);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter == null ? null : new FootAdapter(adapter));
    }

    private class FootAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        FootAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count, @Nullable Object payload) {
                    notifyItemRangeChanged(start, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    for (int i = 0; i < count; i++) {
                        notifyItemMoved(from + i, to + i);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? TYPE_FOOT : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOT) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            footHolder = new FrameLayout(parent.getContext());
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                footHolder.setLayoutParams(params);
            } else {
                footHolder.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (footLoadingView != null) {
                setFootLoadingView(footLoadingView);
            }
            return new ViewHolder(footHolder) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
