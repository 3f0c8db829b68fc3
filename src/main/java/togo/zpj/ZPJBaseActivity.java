package togo.zpj;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of screens that read their intent in initData before initView builds the views.
 * moreAction runs last, for listeners that need everything else in place.
 */
public abstract class ZPJBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        initView();
        initListener();
        loadData();
        moreAction();
    }

    /**
     * 获取Activity 的layoutID
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化监听事件
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * load 数据
     */
    protected abstract void loadData();

    protected void moreAction() {
    }
}
