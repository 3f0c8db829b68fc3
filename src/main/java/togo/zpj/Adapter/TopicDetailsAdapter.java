/*
 * Binds a list of topic detail entries to RecyclerView cards, each showing a darkened cover image
 * loaded by Glide, an introduction and a title. When a card is created, its ViewHolder saves the
 * container's original layout params. Binding fills the views, gives the final row a fixed height
 * and margins, and puts the saved params back on every other row. A tap passes the entry's
 * realcase id to the listener registered through IClickItem.
 */
package togo.zpj.Adapter;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import togo.zpj.Bean.TopicBean;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;

public class TopicDetailsAdapter extends RecyclerView.Adapter<TopicDetailsAdapter.ViewHolder> {
    private Activity mActivity;
    /**
     * Static, so every adapter instance shares the filter built most recently; each constructor
     * builds the same matrix, so the shared value does not change.
     */
    private static ColorFilter mColorFilter;
    /**
     * The listener set through IClickItem on this adapter.
     */
    private IClickTopicItem mIClickTopicItem;
    private List<TopicBean.DataEntity.DetailEntity> list;

    public TopicDetailsAdapter(Activity mActivity, List<TopicBean.DataEntity.DetailEntity> list) {
        this.mActivity = mActivity;
        this.list= list;
        // darkens the cover image so the text on top stays readable
        float array[] = {
                1,0,0,0,-50,
                0,1,0,0,-50,
                0,0,1,0,-40,
                0,0,0,1,0,
        };
        // Each row adds its last column to one channel: red and green drop by 50, blue by 40, and
        // alpha is unchanged, with results clamped at 0. A pixel (200, 200, 200) becomes (150,
        // 150, 160), and (30, 30, 30) becomes (0, 0, 0).
        mColorFilter =new ColorMatrixColorFilter(new ColorMatrix(array));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_details_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TopicBean.DataEntity.DetailEntity detailEntity = list.get(position);
        holder.topic_item_bg.setColorFilter(mColorFilter);
        Glide.with(mActivity).load(CommUtils.formatImageUrl(detailEntity.getCover_img())).into(holder.topic_item_bg);
        holder.topic_text.setText(detailEntity.getIntroduction());
        holder.topic_details_title.setText(detailEntity.getCase_title());
        // detailEntity is final and captured, so a tap reports the id of the entry bound here.
        // mIClickTopicItem is called directly, so IClickItem must be called before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mIClickTopicItem.onClickTopicDetails(detailEntity.getRealcase_id());
            }
        });
        // Only the final row is resized: full width, 287 dp high, 8 dp side margins and 13 dp top
        // and bottom margins.
        if (position == list.size() - 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommUtils.dp2px(mActivity, 287));
            layoutParams.setMargins(CommUtils.dp2px(mActivity, 8), CommUtils.dp2px(mActivity, 13), CommUtils.dp2px(mActivity, 8), CommUtils.dp2px(mActivity, 13));
            holder.relativeLayout.setLayoutParams(layoutParams);
        } else {
            // A holder recycled from the last card gets the layout's own size and margins back.
            holder.relativeLayout.setLayoutParams(holder.itemParams);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return list == null? 0: list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView topic_item_bg;
        public TextView topic_text;
        public TextView topic_details_title;
        public RelativeLayout relativeLayout;
        public ViewGroup.LayoutParams itemParams;
        public ViewHolder(View view) {
            super(view);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_topic_details_item);
            // Captured before any bind changes it, so this is the layout file's own params object.
            // setLayoutParams on the last row swaps in a new object and leaves this one intact for
            // restoring later.
            itemParams = relativeLayout.getLayoutParams();
            topic_item_bg = (ImageView) view.findViewById(R.id.topic_item_bg);
            topic_text = (TextView) view.findViewById(R.id.topic_text);
            topic_details_title = (TextView) view.findViewById(R.id.topic_details_title);
        }
    }
    public void IClickItem(IClickTopicItem mIClickTopicItem){
        this.mIClickTopicItem=mIClickTopicItem;
    }

    public interface IClickTopicItem{
        public void onClickTopicDetails(String realId);
    }
}
