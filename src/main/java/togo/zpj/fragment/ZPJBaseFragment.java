/*
 * Base fragment whose onCreateView hands view creation to the abstract initView. Its hidden,
 * pause, resume and visible-hint callbacks call the superclass and then report the event to
 * VdsAgent. InspirationCollectionFragment builds on it.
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

@Instrumented
public abstract class ZPJBaseFragment extends Fragment {
    /**
     * Gets only the inflater and container. It should inflate with attachToRoot false, because the
     * fragment manager attaches the returned view itself.
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container);
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // savedInstanceState is not passed on, so subclasses cannot restore view state through
        // initView.
        return initView(inflater, container);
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
