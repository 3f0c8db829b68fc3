/*
 * Holds the avatar, nickname and content views of one comment row, looked up once when the row is
 * created. CommentAdapter casts to this holder and fills these views in onBindViewHolder.
 */
package togo.zpj.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import togo.zpj.DefinedView.RoundImageView;
import togo.zpj.R;

//继承ViewHolder 的适配器
public class CommentViewHolder extends RecyclerView.ViewHolder
{

    public TextView commenter_name;
    public RoundImageView commenter_header_image;
    public TextView commeter_content;


    public CommentViewHolder(View view)
    {
        super(view);
        commenter_header_image = (RoundImageView) view.findViewById(R.id.commenter_header_image);
        commenter_name = (TextView) view.findViewById(R.id.commenter_name);
        commeter_content = (TextView) view.findViewById(R.id.commeter_content);
    }
}
