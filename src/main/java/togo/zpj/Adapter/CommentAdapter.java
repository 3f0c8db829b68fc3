/*
 * Shows the comments on an item in a RecyclerView, each with avatar, nickname and text. A comment
 * that replies to someone is prefixed with the replied name in a separate text style. Tapping a
 * comment's text reports the comment and its author through IClickItem, which is set with
 * setIClickItem. The list passed to the constructor is kept and changed in place by addItem,
 * refreshComments and clearAllComment, and each change is followed by the matching RecyclerView
 * notification.
 */
package togo.zpj.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import togo.zpj.Bean.InfoBean;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<InfoBean.Comment> commentList;
    private Activity mActivity;
    private IClickItem iClickItem;

    public interface IClickItem
    {
        /**
         * The click handler below always passes direction 0 and isPraise true, along with the
         * comment's ids, nickname and app type.
         */
        void onClickItem(int direction, String comment_id, String userId, String userName, boolean isPraise, int apptype);
    }

    public CommentAdapter(Activity activity, List<InfoBean.Comment> commentList)
    {
        this.mActivity = activity;
        this.commentList = commentList;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.info_ui_comment_item, viewGroup, false);
        return new CommentViewHolder(view);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final InfoBean.Comment commentItem = commentList.get(position);
        Glide.with(mActivity).load(CommUtils.formatImageUrl(commentItem.avatar))
                .into(((CommentViewHolder) viewHolder).commenter_header_image);
        ((CommentViewHolder) viewHolder).commenter_name.setText(commentItem.nickname);
        // A null reply_name marks a plain comment, whose text is also made selectable.
        if (commentItem.reply_name == null)
        {
          ((CommentViewHolder) viewHolder).commeter_content.setText(commentItem.comment);
          ((CommentViewHolder) viewHolder).commeter_content.setTextIsSelectable(true);
        }
        else
        {
            SpannableString spannableString = new SpannableString("回复 " + commentItem.reply_name + ":   " + commentItem.comment);
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(mActivity, R.style.style0);
            // The span starts at index 3, right after the two-character prefix and its space, and
            // covers the name. For example, a reply_name of length 3 is styled over indices 3 to
            // 6, which leaves the colon and the comment unstyled.
            spannableString.setSpan(textAppearanceSpan, 3, 3 + commentItem.reply_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((CommentViewHolder) viewHolder).commeter_content.setText(spannableString, TextView.BufferType.SPANNABLE);
        }

        ((CommentViewHolder) viewHolder).commeter_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View view)
            {
               VdsAgent.onClick(this, view);
               // Reports the comment item captured at bind time, so the callback gets the data of
               // the row as it was bound.
               iClickItem.onClickItem(0, commentItem.comment_id, commentItem.user_id, commentItem.nickname, true, commentItem.app_type);
            }
        });

    }

    /**
     * 返回值为0，会导致RecyclerView为空，显示不了数据。
     * 因为没有数据的话，RecyclerView就不会去binding ViewHolder。
     */
    @Override
    public int getItemCount()
    {
        return null != commentList ? commentList.size() : 0;
    }

    /**
     * Appends the new comments and announces them as inserted at allCommentCount with load items.
     * For example, with 10 comments shown and 5 loaded, the caller passes 10 and 5 and positions
     * 10 to 14 are inserted.
     */
    public void addItem(int allCommentCount, ArrayList<InfoBean.Comment> addcommentList, int load)
    {
        this.commentList.addAll(addcommentList);
        notifyItemRangeInserted(allCommentCount, load);
    }

    /**
     * Replaces all comments with the given ones and redraws the whole list.
     */
    public void refreshComments(ArrayList<InfoBean.Comment> addcommentList)
    {
        this.commentList.clear();
        this.commentList.addAll(addcommentList);
        this.notifyDataSetChanged();
    }

    /**
     * Does the same as refreshComments: the list is emptied, refilled with comments and fully
     * redrawn, so passing an empty list clears it.
     */
    public void clearAllComment(List<InfoBean.Comment> comments)
    {
        this.commentList.clear();
        this.commentList.addAll(comments);
        this.notifyDataSetChanged();
    }

    public void setIClickItem(IClickItem iClickItem)
    {
        this.iClickItem = iClickItem;
    }
}
