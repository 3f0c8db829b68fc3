/*
 * Lists the user's messages. Each row shows the commenter's avatar, nickname, comment and
 * formatted time, plus the related case with its title and cover. Tapping either the comment text
 * or the case block calls IClickNewsItem with the same data, so both lead to one handling path in
 * the listener. The listener is stored by setOnNewsItemClick and must be set before a row is
 * tapped, since both click handlers call it directly.
 */
package togo.zpj.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import togo.zpj.Bean.MyNewsBean;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.DateUtil;

/**
 * 我的消息的适配器
 */
public class OwnerNewsAdapter extends RecyclerView.Adapter<OwnerNewsAdapter.ViewHolder>
{
    private List<MyNewsBean.DataEntity> newsList;
    private Activity mActivity;
    /**
     * Set only through setOnNewsItemClick, not by the constructor.
     */
    private IClickNewsItem iClickNewsItem;

    //点击news回调
    public interface IClickNewsItem
    {
        /**
         * Carries the data for the related case, its production id and style, and for the comment
         * and its author.
         */
        void onClickNewsItem(String production_id, String style, String comment_id, String user_id, String nickname, int app_type);
    }


    public OwnerNewsAdapter(Activity activity,List<MyNewsBean.DataEntity> newsList)
    {
        this.mActivity = activity;
        this.newsList = newsList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //布局转换器
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.owner_news_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The bound entity is captured as final, so both click handlers report this row's data
        // rather than a position looked up at click time.
        final MyNewsBean.DataEntity myNewsBean = newsList.get(position);
        // The avatar URL is loaded as given, while the cover below is first passed through
        // CommUtils.formatImageUrl.
        Glide.with(mActivity).load(myNewsBean.getAvatar()).into(holder.fg_news_header);
        holder.fg_news_name.setText(myNewsBean.getNickname());
        holder.fg_news_content.setText(myNewsBean.getComment());
        holder.fg_news_case_title.setText(myNewsBean.getProduction_title());
        Glide.with(mActivity).load(CommUtils.formatImageUrl(myNewsBean.getCover_img()) ).into(holder.fg_news_case_image);

        String formatDate = DateUtil.format(myNewsBean.getAdd_time());
        holder.fg_news_addtime.setText(formatDate);

        //设置点击事件
        holder.fg_news_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                iClickNewsItem.onClickNewsItem(myNewsBean.getProduction_id(), myNewsBean.getStyle(), myNewsBean.getComment_id(), myNewsBean.getUser_id(),myNewsBean.getNickname(), myNewsBean.getApp_type());
            }
        });

        //设置点击事件
        holder.fg_news_realcase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                iClickNewsItem.onClickNewsItem(myNewsBean.getProduction_id(), myNewsBean.getStyle(), myNewsBean.getComment_id(), myNewsBean.getUser_id(), myNewsBean.getNickname(), myNewsBean.getApp_type());
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list is shown as zero rows.
        return null != newsList ? newsList.size() : 0;
    }

    //内部类继承 RecyclerView 的 ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public CircleImageView fg_news_header;
        public TextView fg_news_name;
        public TextView fg_news_addtime;
        public TextView fg_news_content;
        public TextView fg_news_case_title;
        public ImageView fg_news_case_image;
        public LinearLayout fg_news_realcase;

        public ViewHolder(View view)
        {
            super(view);
            fg_news_header = (CircleImageView) view.findViewById(R.id.fg_news_header);
            fg_news_name = (TextView) view.findViewById(R.id.fg_news_name);
            fg_news_addtime = (TextView) view.findViewById(R.id.fg_news_addtime);
            fg_news_content = (TextView) view.findViewById(R.id.fg_news_content);
            fg_news_case_title = (TextView) view.findViewById(R.id.fg_news_case_title);
            fg_news_case_image = (ImageView) view.findViewById(R.id.fg_news_case_image);
            fg_news_realcase = (LinearLayout) view.findViewById(R.id.fg_news_realcase);
        }
    }

    /**
     * Replaces any earlier listener, so clicks reach the one most recently set.
     */
    public void setOnNewsItemClick(IClickNewsItem iClickNewsItem)
    {
        this.iClickNewsItem = iClickNewsItem;
    }
}
