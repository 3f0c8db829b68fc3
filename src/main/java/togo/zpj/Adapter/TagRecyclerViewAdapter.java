/*
 * Shows tags as chips reading "#" plus the name, built from a list of maps in which the key is the
 * classify and the value is the tag name. Tapping a chip opens LableListActivity with both values
 * and also posts a FromImageDetailsLableEvent carrying them on the default EventBus. Rows with a
 * null or empty name are hidden.
 */
package togo.zpj.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import togo.zpj.LableListActivity;
import togo.zpj.R;
import togo.zpj.event.FromImageDetailsLableEvent;

public class TagRecyclerViewAdapter extends RecyclerView.Adapter<TagRecyclerViewAdapter.TextViewHolder>
{
    private ArrayList<HashMap<String, String>> textList;
    /**
     * One rounded background shared by the chips. It is recreated in each onCreateViewHolder, and
     * whichever was made last is used when binding.
     */
    private GradientDrawable drawable;
    private Activity activity;

    public TagRecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> textList)
    {
        this.textList = textList;
        this.activity = activity;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Inflating without a parent means the layout_ attributes on the root of tag_item are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tag_item, null);

        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#1B1D1D"));
        // The radius is in pixels, so it does not scale with screen density.
        drawable.setCornerRadius(4);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextViewHolder viewHolder, int position)
    {
        String classify = null;
        String tagName = null;
        // When a map holds several entries, the pair the loop visits last is used. An empty map
        // leaves both values null, so the chip is hidden.
        for (Map.Entry<String, String> entry : textList.get(position).entrySet())
        {
            classify = entry.getKey();
            tagName = entry.getValue();

        }
        if (tagName == null || tagName.equals(""))
        {
            viewHolder.mTextView.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.mTextView.setVisibility(View.VISIBLE);
            viewHolder.mTextView.setText("#" + tagName);
            viewHolder.mTextView.setBackgroundDrawable(drawable);
        }

        // The values are copied into final variables so the click listener can capture them; a
        // hidden chip still gets a listener.
        final String finalTitle = tagName;
        final String finalClassify = classify;
        viewHolder.mTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(activity, LableListActivity.class);
                intent.putExtra("classify", finalClassify);
                intent.putExtra("lable_tag", finalTitle);
                activity.startActivity(intent);
                // The event is posted after startActivity returns and carries the same name and
                // classify as the intent extras.
                EventBus.getDefault().post(new FromImageDetailsLableEvent(finalTitle, finalClassify));
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return textList.size();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTextView;

        public TextViewHolder(View itemView)
        {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}
