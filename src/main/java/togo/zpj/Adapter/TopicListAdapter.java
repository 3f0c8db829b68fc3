/*
 * Shows topic cover images, one ImageView per row, loading each cover through Glide after
 * CommUtils formats its URL. A tap on an image passes the row position to the OnItemClickListener
 * given to setOnItemClickListener. That listener is called directly, so it must be set before any
 * tap.
 */
package togo.zpj.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import togo.zpj.Bean.TopicListBean;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ImageHolder> {
    private Activity activity;
    private ArrayList<TopicListBean.PicInfo> imageList;
    public OnItemClickListener itemClickListener;
    public TopicListAdapter(Activity activity, ArrayList<TopicListBean.PicInfo> imageList) {
        this.activity = activity;
        this.imageList = imageList;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.topiclist_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        Glide.with(activity).load(CommUtils.formatImageUrl(imageList.get(position).cover_img)).into(holder.mImageView);
        // position is captured as final, so a tap reports the index this holder had when it was
        // last bound.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                itemClickListener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // imageList must be non-null, since its size is read directly.
        return imageList.size();
    }


    public class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;

        public ImageHolder(View itemView) {
            super(itemView);
            // The inflated root itself is cast, so the root view of topiclist_item must be an
            // ImageView.
            mImageView = (ImageView) itemView;

        }
    }
    public interface OnItemClickListener{
        void OnItemClick(int pos);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener=listener;
    }
}
