/*
 * Shows a fixed system-news layout and loads no data. Its other overrides only call the Fragment
 * superclass method and then report the same event to VdsAgent.
 */
package togo.zpj.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.R;

@Instrumented
public class SystemNewsFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        //初始化视图
        layout = layoutInflater.inflate(R.layout.fragment_system_news, viewGroup, false);
        // The inflated view is kept in layout but not read anywhere else in this class.
        return layout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    /**
     * Visibility hints are reported along with hidden changes, pause and resume, so VdsAgent sees
     * every way this fragment can appear or disappear.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    //-----------------------变量区-----------------------
    //视图变量
    private View layout;
}
