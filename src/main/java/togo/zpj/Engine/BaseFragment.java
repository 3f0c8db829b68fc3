/*
 * Base fragment that wires the lifecycle: onCreate stores the host activity as context,
 * onCreateView hands off to the subclass initView, and onActivityCreated calls initData once the
 * activity exists. Lifecycle, visibility and click events are also reported to the GrowingIO
 * agent. The inner task type checks the network with the stored context before it executes.
 */
package togo.zpj.Engine;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.Utils.NetUtils.NetUtils;
import togo.zpj.Utils.PromptManager;

/**
 * Fragment的基类
 *
 */
@Instrumented
public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onCreate from getActivity and null before then; the inner task relies on it for both
     * the network check and the prompt.
     */
    protected Context context;

    /**
     * 初始化上下文
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * onCreateView 中调用 initView
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    /**
     * 初始化完毕后，调用initData 加载数据
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after onCreateView, so views built in initView are already available here.
        initData();
    }

    /**
     * 获取控件
     * @param inflater LayoutInflater
     * @return View 对象
     */
    public abstract View initView(LayoutInflater inflater);
    /**
     * 初始化数据
     */
    public abstract void initData();


    @Override
    public void onResume() {
        // The agent is notified before super.onResume, while in onPause it is notified after
        // super.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        Log.e(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports show and hide switches, which change visibility without going through onResume
        // or onPause.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 当判断没有网络，则不执行网络相关异步任务
     * @param <Params>
     * @param <Progress>
     * @param <Result>
     */
    protected abstract class MyAsyncTask<Params,Progress,Result> extends AsyncTask<Params,Progress,Result>
    {
        public final AsyncTask<Params, Progress, Result> executeProxy(Params... params) {
            // When offline, the method shows the prompt and returns null without executing, so
            // none of the task's callbacks run for that call.
            if (NetUtils.checkNet(context)) {
                return super.execute(params);
            } else {
                PromptManager.showNoNetWork(context);
                return null;
            }
        }
    }
}
