/*
 * Holds the views of a general list row, looked up once when the row is created: an image, left,
 * middle, right and bottom text, a date area and the outer layout.
 */
package togo.zpj.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import togo.zpj.R;

//继承ViewHolder 的适配器
public class NormalViewHolder extends RecyclerView.ViewHolder
{
    public RelativeLayout rl_item;
    public ImageView iv_item;
    public TextView tv_left;
    public TextView tv_mid;
    public TextView tv_right;
    public TextView tv_buttom;

    public TextView tv_date;
    public LinearLayout ll_date;


    public NormalViewHolder(View view)
    {
        super(view);
        // Each lookup returns null if the inflated layout has no view with that id, so the layout
        // used with this holder must define all eight views.
        iv_item = (ImageView) view.findViewById(R.id.iv_item);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_mid = (TextView) view.findViewById(R.id.tv_mid);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_buttom = (TextView) view.findViewById(R.id.tv_buttom);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
        rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
    }

}
