/*
 * Shows two message lists, the user's own messages and system messages, as swipeable pages with a
 * tab strip above them. setupViewPager fills the adapter first, and setupWithViewPager then links
 * the tabs to it.
 */
package togo.zpj;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import togo.zpj.Engine.BaseActivity;
import togo.zpj.fragment.OwnerNewsFragment;
import togo.zpj.fragment.SystemNewsFragment;

public class MyNewsActivity extends BaseActivity{

    private TabLayout acNewsTablaout;
    private ViewPager newsViewPager;
    private ImageView ac_news_back;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_news;
    }
    @Override
    public void initView() {
        acNewsTablaout = (TabLayout) findViewById(R.id.ac_news_tablayout);
        newsViewPager = (ViewPager) findViewById(R.id.ac_news_viewpager);
        ac_news_back = (ImageView) findViewById(R.id.ac_news_back);
    }

    @Override
    public void initData() {
        // The adapter has to be set before setupWithViewPager, which builds the tabs from it.
        setupViewPager(newsViewPager);
        // setupWithViewPager below removes these two tabs and rebuilds them from the adapter's
        // page titles, so the labels that show come from addFragment.
        acNewsTablaout.addTab(acNewsTablaout.newTab().setText("我的消息"));
        acNewsTablaout.addTab(acNewsTablaout.newTab().setText("系统消息"));
        acNewsTablaout.setupWithViewPager(newsViewPager);
    }

    @Override
    public void initListener() {
        // The back arrow just closes the screen.
        ac_news_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {

    }
    private void setupViewPager(ViewPager viewPager) {
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OwnerNewsFragment(), "我的消息");
        adapter.addFragment(new SystemNewsFragment(), "系统消息");
        viewPager.setAdapter(adapter);
    }
    //实现ViewPager适配器
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: the fragment at index i is shown under the title at the same index, and
         * addFragment appends to both so they stay aligned.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when no fragment for that position exists
            // yet, and then keeps it in the fragment manager.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
