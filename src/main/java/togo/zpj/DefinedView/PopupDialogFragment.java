/*
 * Shows a small title-less dialog telling the user the WeChat account name has been copied and how
 * to follow it by pasting into WeChat's search box; its one button only dismisses it.
 */
package togo.zpj.DefinedView;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import togo.zpj.R;

/**
 * 复制微信公众号后的提示
 */
public class PopupDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested here, before the content view is returned and
        // the dialog's window is set up.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.popup_dialog_fragment, container, false);
        ((TextView) view.findViewById(R.id.popup_dialog_text)).setText("微信公众号已复制\n打开微信，在搜索框中粘贴即可关注");
        Button ok = (Button) view.findViewById(R.id.popup_dialog_ok);
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
