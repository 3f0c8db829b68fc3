/*
 * Fragment for the event screen: it inflates the event layout, sets the shared title bar text to
 * the event string, and sends taps on the back icon to the host activity.
 */
package togo.zpj.MiddleUi;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;

public class EventUi extends BaseFragment {
    private TextView commonTitle;
    private ImageView title_back;

    public EventUi() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent; the returned view becomes the fragment's content.
        View contentView = View.inflate(getActivity(), R.layout.event_fragment, null);
        title_back = (ImageView) contentView.findViewById(R.id.title_back);
        commonTitle = (TextView) contentView.findViewById(R.id.commonTitle);
        commonTitle.setText(R.string.text_Event);
        title_back.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void initData() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_back:
                // Hands the tap to the activity's back handling instead of removing the fragment
                // itself.
                getActivity().onBackPressed();
                break;
        }
    }

}
