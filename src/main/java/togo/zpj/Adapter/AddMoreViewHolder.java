/*
 * Holds the view for a list row that offers more comments, looking up its single text view once
 * when the row is created.
 */
package togo.zpj.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import togo.zpj.R;

//继承ViewHolder 的适配器
public class AddMoreViewHolder extends RecyclerView.ViewHolder
{
    private TextView add_more_comment;

    public AddMoreViewHolder(View view)
    {
        super(view);
        add_more_comment = (TextView) view.findViewById(R.id.add_more_comment);
    }
}
