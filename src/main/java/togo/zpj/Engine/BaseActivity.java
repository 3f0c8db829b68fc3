/*
 * Base activity that lays out the creation steps: onCreate sets the layout from getLayoutId and
 * then calls initView, initData, initListener and loadData in that order. Because of this order,
 * subclasses can rely on their views existing before data is filled in and listeners are attached.
 * Clicks go to the analytics agent and each resume is logged. The inner task type starts its
 * background work only when the network check passes.
 */
package togo.zpj.Engine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.Utils.NetUtils.NetUtils;
import togo.zpj.Utils.PromptManager;

/**
 * Acitivity 的基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
        loadData();
    }

    /**
     * 获取Activity 的layoutID
     * @return layoutID
     */
    public abstract int getLayoutId();
    /**
     * 初始化控件
     */
    public abstract void initView();
    /**
     * 初始化数据
     */
    public abstract void initData();
    /**
     * load 数据
     */
    public abstract void loadData();
    /**
     * 初始化监听事件
     */
    public abstract void initListener();

    @Override
    @Instrumented
    public void onClick(View v) {
        // Each click reaches the GrowingIO agent only if subclasses that override onClick call
        // super.
        VdsAgent.onClick(this, v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * 当判断没有网络，则不执行网络相关异步任务
     * @param <Params>
     * @param <Progress>
     * @param <Result>
     */
    protected abstract class NewAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
        public final AsyncTask<Params, Progress, Result> executeProxy(Params... params) {
            // When the check fails, the method shows the no-network prompt and returns null
            // instead of a running task, so callers must null-check the result.
            if (NetUtils.checkNet(BaseActivity.this)) {
                 return super.execute(params);
            } else {
                PromptManager.showNoNetWork(BaseActivity.this);
                return null;
            }
        }
    }
}
