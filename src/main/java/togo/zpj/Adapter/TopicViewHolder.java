/*
 * Holds the views of a topic row, an image, a date text and the layout around the date, found by
 * id once when the holder is built so binding code can reuse them.
 */
package togo.zpj.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import togo.zpj.R;

public class TopicViewHolder extends RecyclerView.ViewHolder{
    public ImageView topicImage;
    public TextView mTopicData;
    public LinearLayout mLlTopicDate;

    public TopicViewHolder(View itemView) {
        super(itemView);
        topicImage = (ImageView) itemView.findViewById(R.id.topic_image);
        mTopicData = (TextView) itemView.findViewById(R.id.tv_topic_date);
        mLlTopicDate = (LinearLayout) itemView.findViewById(R.id.topic_date);
    }
}
