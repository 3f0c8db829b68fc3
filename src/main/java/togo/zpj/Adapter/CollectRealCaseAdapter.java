/*
 * Shows a user's collected real cases in a RecyclerView. Each row has a cover image, a title and
 * an added date, and the date reads as today, yesterday or the raw date. Each row root is a
 * SlidingButtonView that reports back to this adapter, which keeps the reported open delete menu
 * in mMenu and closes it on a later touch elsewhere. Row clicks and delete clicks go to the
 * hosting fragment through IonSlidingViewClickListener. Taking the row out of the list is left to
 * removeData.
 */
package togo.zpj.Adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import togo.zpj.Bean.CollectionBean;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.DateUtil;
import togo.zpj.Utils.PullDelete.SlidingButtonView;
import togo.zpj.Utils.PullDelete.Utils;

/**
 * 收藏之真实案例的适配器
 */
public class CollectRealCaseAdapter extends RecyclerView.Adapter<CollectRealCaseAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private Activity mContext;
    private List<CollectionBean.DataEntity> realCaseList;
    /**
     * Receives row clicks as well as delete clicks; it is the fragment passed to the constructor.
     */
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The row whose delete menu was last reported open; null means no menu is open, which
     * menuIsOpen relies on.
     */
    private SlidingButtonView mMenu = null;

    /**
     * The fragment must implement IonSlidingViewClickListener, otherwise the cast below throws
     * ClassCastException.
     */
    public CollectRealCaseAdapter(Fragment fragment, List<CollectionBean.DataEntity> realCaseList) {
        mContext = fragment.getActivity();
        this.realCaseList = realCaseList;
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) fragment;
    }

    //滑动或者点击了 Item 监听器
    public interface IonSlidingViewClickListener {
        /**
         * Receives the production id, title and style of the clicked row.
         */
        void onItemClick(View view, int position,String production_id,String production_title,String production_style);

        /**
         * Receives the collection id of the row whose delete button was pressed; the adapter does
         * not remove the row itself.
         */
        void onDeleteBtnCilck(View view, int position,String collection_id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_dec_company_item, parent, false);
        return new ViewHolder(view);
    }

    //数据绑定
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(holder.ac_collect_dec_company_logo.getContext()).load(CommUtils.formatImageUrl(realCaseList.get(position).getCover_img())).into(holder.ac_collect_dec_company_logo);//封面图片
        String nowDate = DateUtil.getNowDateShort();
        // add_time is compared as a string with today's short date, so it reads as today only when
        // both strings match exactly. Otherwise DateUtil.getYesterday decides, and any other date
        // is shown unchanged.
        if (realCaseList.get(position).getAdd_time().equals(nowDate)) {
            holder.ac_collect_dec_company_add_time.setText(R.string.today);
        } else if (DateUtil.getYesterday(realCaseList.get(position).getAdd_time())) {
            holder.ac_collect_dec_company_add_time.setText(R.string.yesterday);
        } else {
            holder.ac_collect_dec_company_add_time.setText(realCaseList.get(position).getAdd_time());
        }
        holder.ac_collect_dec_company_short_name.setText(realCaseList.get(position).getProduction_title());
        // 调节item 宽度
        holder.layout_content.getLayoutParams().width = Utils.getScreenWidth(holder.layout_content.getContext());
        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {//点击Item
                VdsAgent.onClick(this, v);
                //如果菜单处于open状态的话，执行关闭动作，否则进行下一个处理
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    // The layout position is read at click time rather than the bound position, so
                    // a row that shifted after a removal reports its current index.
                    int layoutPosition = holder.getLayoutPosition();
                    //把真实案例详情所需的数据传递给监听者
                    mIDeleteBtnClickListener.onItemClick(v, layoutPosition,realCaseList.get(layoutPosition).getProduction_id(),realCaseList.get(layoutPosition).getProduction_title(),realCaseList.get(layoutPosition).getStyle());
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {// 点击删除
                VdsAgent.onClick(this, v);
                int layoutPosition = holder.getLayoutPosition();
                //把删除所需的数据传递给监听者
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, layoutPosition,realCaseList.get(layoutPosition).getCollection_id());
                // The menu is closed after the delete is reported, so mMenu is cleared once the
                // delete has been handed over.
                closeMenu();
            }
        });
    }

    //返回Item个数
    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return null != realCaseList ? realCaseList.size() : 0;
    }

    //内部类继承 RecyclerView 的 ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        //实例化相关
        public ImageView ac_collect_dec_company_logo;
        public TextView ac_collect_dec_company_add_time;
        public TextView ac_collect_dec_company_short_name;
        public ViewGroup layout_content;
        public TextView tv_delete;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ac_collect_dec_company_logo = (ImageView) view.findViewById(R.id.ac_collect_dec_company_logo);
            ac_collect_dec_company_add_time = (TextView) view.findViewById(R.id.ac_collect_dec_company_add_time);
            ac_collect_dec_company_short_name = (TextView) view.findViewById(R.id.ac_collect_dec_company_short_name);
            layout_content = (ViewGroup) view.findViewById(R.id.layout_content);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            ((SlidingButtonView) itemView).setSlidingButtonListener(CollectRealCaseAdapter.this);
            // This listener is replaced by the one set in onBindViewHolder each time the row is
            // bound.
            layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }

            });
        }
    }

    //删除Item
    public void removeData(int position) {
        // position must be a valid index. The list is the same object the caller passed in, so the
        // caller's list loses the item too.
        realCaseList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Remembers the row that just opened its menu so closeMenu can close it later.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on a different row closes the open menu; a touch on the open row itself leaves
        // it as it is.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * Closes and forgets the open menu, and does nothing when none is open.
     */
    public void closeMenu() {
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    /**
     * Returns a boxed Boolean that is never null.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }
}
