/*
 * Binds a caller-owned list of InfoBean.Dts items to RecyclerView cards, each loading the item's
 * original_img through CommUtils.formatImageUrl with Glide and showing its forward_title. The
 * adapter reads the list at bind time and keeps no copy, so the count and content follow whatever
 * the caller has put in that list when it notifies. Taps go through one optional
 * OnItemClickListener set after construction; with none set, taps do nothing.
 */
package togo.zpj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import togo.zpj.Bean.InfoBean;
import togo.zpj.Engine.OnItemClickListener;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;

/**
 * 标签图片列表：每张图一张卡片（图片和标题）。
 * The list is the caller's own instance, which it refills before notifying.
 */
public class LableListAdapter extends RecyclerView.Adapter<LableListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<InfoBean.Dts> list;
    private OnItemClickListener mOnItemClickListener;

    public LableListAdapter(Context context, ArrayList<InfoBean.Dts> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lable_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        InfoBean.Dts dts = list.get(position);
        Glide.with(mContext).load(CommUtils.formatImageUrl(dts.original_img)).into(holder.image);
        holder.title.setText(dts.forward_title);
        // A null or empty title hides the text so the card is only the image; holders are reused,
        // so visibility has to be set on every bind, both ways.
        holder.title.setVisibility(dts.forward_title == null || dts.forward_title.isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets clicks;
                // the index passed is the position this holder was bound at.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.lable_item_image);
            title = (TextView) view.findViewById(R.id.lable_item_title);
        }
    }
}
