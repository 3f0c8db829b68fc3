/*
 * Dialog with a single re-login control; tapping it goes back through MiddManager, closes the
 * dialog, logs out the profile data source and opens LoginUi.
 */
package togo.zpj.DefinedView;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.model.ModelRepository;

public class ReLoginDialog extends DialogFragment implements View.OnClickListener{

    private TextView tv_reLogin;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.reloginpopup,container);
        // Must run before the dialog's content is shown, which is why it is called in onCreateView
        // rather than later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        tv_reLogin=(TextView)view.findViewById(R.id.tv_reLogin);
        tv_reLogin.setOnClickListener(this);
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        MiddManager.getInstance().goBack();
        // The intent is built from the clicked view's context before dismissing, and logout runs
        // before startActivity, so LoginUi opens with the profile already logged out.
        Intent intent = new Intent(v.getContext(), LoginUi.class);
        this.getDialog().dismiss();
        ModelRepository.getProfileDataSource().logout();
        startActivity(intent);
    }

}
