/*
 * Builds the home screen: a collapsing app bar with the user's avatar, a row of shortcut buttons
 * that open web pages, a text tab bar of tag groups with a sliding indicator, a floating tag
 * filter panel, and a RecyclerView of articles below. HomeViewModel holds the state. The fragment
 * observes its LiveData for the logged-in user, the article list, single-row changes and tag
 * groups, and passes user actions (loading more, choosing a tag, dismissing the tip) back to it.
 * Selecting a tab collapses the app bar, moves the indicator and then opens the tag panel through
 * showTagView, unless viewModel.skipCallback is set. The app bar's scroll offset drives the
 * shortcut row's translation and the status bar icon color.
 */
package togo.zpj.page.home

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.githang.statusbar.StatusBarCompat

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.math.abs
import kotlin.math.absoluteValue

import togo.zpj.MiddleUi.LoginUi
import togo.zpj.R
import togo.zpj.Utils.DimensionKit
import togo.zpj.Utils.OutlineProviders
import togo.zpj.Utils.setOutlineProviderCompat
import togo.zpj.foundation.TGFragment
import togo.zpj.foundation.TGMultiAdapter
import togo.zpj.model.profile.bean.UserModel
import togo.zpj.page.account.AccountActivity
import togo.zpj.page.bridge.BridgeWebActivity
import togo.zpj.widget.TextTabLayout
import togo.zpj.widget.WeightRadioGroup

/**
 * Each view is looked up through view on each use rather than cached, so most lookups use view!!
 * and throw if the view has been destroyed.
 */
class HomeFragment : TGFragment<HomeViewModel>() {

    private val homeAdapter = TGMultiAdapter()

    /**
     * Kept for the fragment's lifetime; it is given the adapter's current items together with each
     * new list, and its result is applied with setModelsByDiff.
     */
    private val diffCallback = HomeDiffCallback()

    override fun getLayoutRes(): Int {
        return R.layout.home_fragment
    }

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {

        // viewModel
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        // This must come after the viewModel assignment, because ArticleBinder and the prefetch
        // listener both capture that viewModel.
        homeAdapter.register(ArticleInListModel::class.java, ArticleBinder(viewModel))
        // The adapter decides when to call the prefetch listener, using this number; the listener
        // asks the view model for more articles.
        homeAdapter.setPrefetchNumber(3)
        // 设置预加载
        homeAdapter.setPrefetchListener {
            viewModel.loadMoreArticle()
        }

        // 登录用户信息
        viewModel.loginUser.observe(this, object : Observer<UserModel?> {
            override fun onChanged(user: UserModel?) {
                // A null user means logged out, which shows the fixed greeting and the bundled
                // default avatar; otherwise the greeting uses the nickname and Glide loads
                // user.avatar.
                if (user == null) {
                    // 没有登录
                    this@HomeFragment.view!!.findViewById<TextView>(R.id.tvWelcome).text = "作品家"
                    Glide.with(this@HomeFragment)
                        .load(R.drawable.ic_default_avatar)
                        .into(this@HomeFragment.view!!.findViewById<CircleImageView>(R.id.imgAvatar))
                } else {
                    this@HomeFragment.view!!.findViewById<TextView>(R.id.tvWelcome).text = "Hi，${user.nickname}"
                    Glide.with(this@HomeFragment)
                        .load(user.avatar)
                        .into(this@HomeFragment.view!!.findViewById<CircleImageView>(R.id.imgAvatar))
                }
            }
        })

        viewModel.articleList.observe(this, object : Observer<List<Any>?> {
            override fun onChanged(list: List<Any>?) {
                list?.let {
                    // Any non-null list first closes the floating tag panel and is then diffed
                    // into the adapter; a null value is ignored.
                    if (this@HomeFragment.view!!.findViewById<FrameLayout>(R.id.floatingTagView).visibility == View.VISIBLE) {
                        this@HomeFragment.view!!.findViewById<FrameLayout>(R.id.floatingTagView).visibility = View.GONE
                    }
                    // changeData receives the rows currently shown and the new list, and
                    // setModelsByDiff applies its result.
                    homeAdapter.setModelsByDiff(diffCallback.changeData(homeAdapter.items, it))
                }
            }
        })

        // Refreshes only the row at the emitted position; a null position does nothing.
        viewModel.itemChanged.observe(this, object : Observer<Int?> {
            override fun onChanged(position: Int?) {
                position?.let {
                    homeAdapter.notifyItemChanged(it)
                }
            }
        })

        viewModel.tagGroups.observe(this, HomeTagGroupObserver(this))

        // 头像点击：已登录进入账户页，否则进入登录页
        view!!.findViewById<CircleImageView>(R.id.imgAvatar).setOnClickListener {
            // Tapping the avatar also hides the account tip if it is showing and reports the
            // dismissal, the same as tapping the tip itself.
            this@HomeFragment.view!!.findViewById<ImageView>(R.id.imgAccountTip).let {
                if (it.visibility == View.VISIBLE) {
                    viewModel.onAccountTipDismiss()
                    it.visibility = View.GONE
                }
            }

            // Logged-in users go to AccountActivity; everyone else goes to LoginUi.
            if (viewModel.isUserLogin()) {
                startActivity(Intent(context, AccountActivity::class.java))
            } else {
                startActivity(Intent(context, LoginUi::class.java))
            }
        }

        // 头像设置轮廓
        view.findViewById<CircleImageView>(R.id.imgAvatar).setOutlineProviderCompat(OutlineProviders.BACKGROUND)

        // 提示框
        if (viewModel.shouldShowAccountTip) {
            // The tip is only ever made visible here, once per view creation, when the view model
            // says it should show.
            view.findViewById<ImageView>(R.id.imgAccountTip).visibility = View.VISIBLE
        }
        // 提示框关闭事件
        view.findViewById<ImageView>(R.id.imgAccountTip).setOnClickListener {
            this@HomeFragment.view!!.findViewById<ImageView>(R.id.imgAccountTip).visibility = View.GONE
            viewModel.onAccountTipDismiss()
        }

        // 状态栏高度padding
        view.findViewById<FrameLayout>(R.id.appBarContent)
            .setPaddingRelative(0, DimensionKit.getStatusBarHeight(requireContext()), 0, 0)

        // 入口按钮组阴影
        view.findViewById<ConstraintLayout>(R.id.entryLayout)
            .setOutlineProviderCompat(OutlineProviders.CORNER_6DP_ALPHA_3)

        // 装修公司
        view.findViewById<TextView>(R.id.tvDecorCompany).setOnClickListener {
            // Each shortcut opens a fixed URL in BridgeWebActivity through goWebPage.
            val url = "https://m.homeservice.example/home/zheng/index?title=${"口碑家装"}&utm_source=${"口碑家装"}"
            goWebPage(url)
        }
        // 旧房翻新
        view.findViewById<TextView>(R.id.tvHouseRenew).setOnClickListener {
            val url = "https://m.homeservice.example/tgjzapp/frazzle-renovate/index?title=${"旧房翻新"}&utm_source=${"旧房翻新"}"
            goWebPage(url)
        }
        // 在线报价
        view.findViewById<TextView>(R.id.tvOnlineQuote).setOnClickListener {
            val url = "https://m.homeservice.example/tgjzapp/fitment-quote/index?from=app&title=在线报价"
            goWebPage(url)
        }
        // 户型设计
        view.findViewById<TextView>(R.id.tvHouseDesign).setOnClickListener {
            val url = "https://m.homeservice.example/home/design-detail/index?type=small&index=1&from=app&title=${"户型设计"}&utm_source=${"户型设计"}"
            goWebPage(url)
        }
        // 风格测试
        view.findViewById<TextView>(R.id.tvDecorStyle).setOnClickListener {
            val url = "https://m.homeservice.example/marketing/test-point/index/?from=app&title=${"装修风格测试"}&app_url=13200"
            goWebPage(url)
        }
        // 分钟智能找公司
        view.findViewById<TextView>(R.id.tvMatchCase).setOnClickListener {
            val url = "https://m.homeservice.example/tgjzapp/match-company/index?from=app&title=1分钟找到适合你家的口碑装修公司"
            goWebPage(url)
        }

        // 标签
        view.findViewById<WeightRadioGroup>(R.id.tagGroup).setTotalWeight(4)
        view.findViewById<WeightRadioGroup>(R.id.tagGroup)
            .setItemSpacing(DimensionKit.getDp(16), DimensionKit.getDp(10))

        // Closing the panel brings the tab bar back in line with realSelectedIndex. skipCallback
        // is set before selectTab so that the onTabSelectChanged call that follows clears the flag
        // instead of reopening the panel.
        view.findViewById<FrameLayout>(R.id.floatingTagView).setOnClickListener {
            it.visibility = View.GONE
            val position = viewModel.realSelectedIndex
            if (this@HomeFragment.view!!.findViewById<TextTabLayout>(R.id.homeTabLayout).selectedTabIndex != position) {
                viewModel.skipCallback = true
                this@HomeFragment.view!!.findViewById<TextTabLayout>(R.id.homeTabLayout)
                    .selectTab(position)
            }

        }


        // 文章列表
        view.findViewById<RecyclerView>(R.id.recyclerHome).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerHome)
            .layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerHome).adapter = homeAdapter


        // 入口按钮组下移
        view.findViewById<ConstraintLayout>(R.id.entryLayout)
            .translationY = DimensionKit.getStatusBarHeight().toFloat()
        (view.findViewById<ConstraintLayout>(R.id.entryLayout)
            .layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = DimensionKit.getDp(80) - DimensionKit.getStatusBarHeight()

        /**
         * 入口按钮组动画
         */
        view.findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Before any scroll, the top margin of 80dp minus the status bar height plus a
            // translationY of the status bar height places the shortcut row 80dp down.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // p is the collapsed fraction: the offset's magnitude over the app bar height
                // minus the tab bar height. For example, with an app bar of 600px, a tab bar of
                // 200px and an offset of -100, p = 0.25.
                val p = abs(verticalOffset).toFloat() / (this@HomeFragment.view!!.findViewById<AppBarLayout>(R.id.appBar).measuredHeight - this@HomeFragment.view!!.findViewById<TextTabLayout>(R.id.homeTabLayout).measuredHeight)
                Log.d("AppBar", "P: $p")
                // This interpolates translationY from the status bar height at p = 0 down to 16dp
                // at p = 1. For example, with a status bar of 72px, 16dp = 48px and p = 0.5, the
                // result is 0.5 × 24 + 48 = 60px.
                this@HomeFragment.view!!.findViewById<ConstraintLayout>(R.id.entryLayout).translationY = (1 - p) * (DimensionKit.getStatusBarHeight(requireContext()) - DimensionKit.getDp(16)) + DimensionKit.getDp(16)


                // light status bar once the app bar is scrolled up past the entry buttons
                if (verticalOffset.absoluteValue > (DimensionKit.getStatusBarHeight(requireContext()) + DimensionKit.getDp(76)) && !viewModel.lightStatusBar) {
                    // Dark icons switch on past the status bar height plus 76dp and off only below
                    // the status bar height plus 64dp. The 12dp gap and the lightStatusBar flag
                    // mean setLightStatusBar runs once per crossing instead of on every offset
                    // event.
                    viewModel.lightStatusBar = true
                    StatusBarCompat.setLightStatusBar(requireActivity().window, true)

                } else if (verticalOffset.absoluteValue < (DimensionKit.getStatusBarHeight(requireContext()) + DimensionKit.getDp(64)) && viewModel.lightStatusBar) {
                    viewModel.lightStatusBar = false
                    StatusBarCompat.setLightStatusBar(requireActivity().window, false)
                }
            }
        })

        // 标题栏高度
        view.findViewById<TextTabLayout>(R.id.homeTabLayout)
            .layoutParams
            .height = DimensionKit.getStatusBarHeight(requireContext()) + DimensionKit.getDp(48)

        // 标题栏状态栏高度padding
        view.findViewById<TextTabLayout>(R.id.homeTabLayout)
            .setPaddingRelative(view.findViewById<TextTabLayout>(R.id.homeTabLayout).paddingStart,
                DimensionKit.getStatusBarHeight(requireContext()),
                view.findViewById<TextTabLayout>(R.id.homeTabLayout).paddingEnd,
                view.findViewById<TextTabLayout>(R.id.homeTabLayout).paddingBottom)

        // The tab bar was sized above to the status bar height plus 48dp, with the status bar
        // height as top padding, so the tabs sit in a 48dp band below the status bar.
        view.findViewById<TextTabLayout>(R.id.homeTabLayout)
            .setSelectChangedListener(object : TextTabLayout.TabSelectChangedListener {

                /**
                 * 选中改变
                 */
                override fun onTabSelectChanged(oldPos: Int, newPos: Int) {
                    // 选择响应事件处理
                    checkAppBarExpanded(newPos)

                    // Animated move, unlike the immediate snap used when the tabs are first set.
                    updateIndicatorPosition(newPos)

                    // The flag suppresses exactly one panel opening and is cleared here, so the
                    // next selection behaves normally again.
                    if (viewModel.skipCallback) {
                        viewModel.skipCallback = false
                    } else {
                        // Posting to the app bar defers showTagView until this callback, including
                        // the setExpanded call, has returned.
                        this@HomeFragment.view!!.findViewById<AppBarLayout>(R.id.appBar)
                            .post {
                                showTagView(newPos)
                            }
                    }
                }

                /**
                 * 重选
                 */
                override fun onTabReselected(pos: Int) {
                    // Reselecting a tab toggles the panel: an open panel is closed; otherwise the
                    // app bar collapses and the panel opens.
                    if (this@HomeFragment.view!!.findViewById<FrameLayout>(R.id.floatingTagView).visibility == View.VISIBLE) {
                        this@HomeFragment.view!!.findViewById<FrameLayout>(R.id.floatingTagView).visibility = View.GONE
                        return
                    }
                    checkAppBarExpanded(pos)
                    this@HomeFragment.view!!.findViewById<AppBarLayout>(R.id.appBar)
                        .post {
                            showTagView(pos)
                        }
                }

                private fun checkAppBarExpanded(pos: Int) {
                    // isExpanded(tabHeight) is true while the app bar's bottom lies more than the
                    // tab bar's height below its parent's top. For example, bottom 600 and tab
                    // height 200 give 400 > 0, so the bar collapses.
                    if (this@HomeFragment.view!!.findViewById<AppBarLayout>(R.id.appBar).isExpanded(this@HomeFragment.view!!.findViewById<TextTabLayout>(R.id.homeTabLayout).height)) {
                        this@HomeFragment.view!!.findViewById<AppBarLayout>(R.id.appBar).setExpanded(false)
                    }
                }
            })


    }

    /**
     * Moves the indicator so that its left edge sits 4dp left of the tab's center. For example, x
     * = 100, width 61 (halved by integer division to 30) and 4dp = 12 give 118. The tab!! throws
     * if there is no view or no tab at index.
     */
    fun updateIndicatorPosition(index: Int, immediate: Boolean = false) {
        val tab = view?.findViewById<TextTabLayout>(R.id.homeTabLayout)?.getTabAt(index)

        val translationX = tab!!.x + tab.measuredWidth / 2 - DimensionKit.getDp(4)

        // immediate snaps translationX directly; otherwise the move is animated with
        // ViewPropertyAnimator.
        if (immediate) {
            view!!.findViewById<View>(R.id.tabIndicator).translationX = translationX
        } else {
            view!!.findViewById<View>(R.id.tabIndicator)
                .animate()
                .translationX(translationX)
                .start()
        }
    }

    @SuppressLint("ResourceType")
    fun showTagView(pos: Int) {
        // Tab 0 means no tag filter: it clears the selected tag and empties and hides the panel if
        // it is open, without rebuilding anything.
        if (pos == 0) {
            viewModel.onSelectTag(null)
            if (view!!.findViewById<FrameLayout>(R.id.floatingTagView).visibility == View.VISIBLE) {
                view!!.findViewById<WeightRadioGroup>(R.id.tagGroup).removeAllViews()
                view!!.findViewById<FrameLayout>(R.id.floatingTagView).visibility = View.GONE
            }
            return
        }
        view!!.findViewById<FrameLayout>(R.id.floatingTagView).visibility = View.VISIBLE

        view!!.findViewById<WeightRadioGroup>(R.id.tagGroup).removeAllViews()

        // The listener is removed before the buttons are rebuilt, so that re-checking the stored
        // selection below does not call onSelectTag again.
        view!!.findViewById<WeightRadioGroup>(R.id.tagGroup).setOnCheckedChangeListener(null)


        viewModel.tagsAt(pos).forEach {
            val radio = RadioButton(context)
            radio.text = it.name
            radio.setButtonDrawable(null)
            radio.textAlignment = View.TEXT_ALIGNMENT_CENTER
            radio.textSize = 12f
            // The TagModel is stored on the button so that the checked listener can recover it
            // without a separate lookup.
            radio.tag = it
            radio.setTextColor(
                ContextCompat.getColorStateList(
                    radio.context,
                    R.color.selector_tag_color
                )
            )
            radio.setBackgroundResource(R.drawable.selector_tag_filter)


            view!!.findViewById<WeightRadioGroup>(R.id.tagGroup).addView(radio)

            // Restores the check on the button whose id matches viewModel.selectedId, if any.
            if (viewModel.selectedId == it.id) {
                radio.isChecked = true
            }
        }

        view!!.findViewById<WeightRadioGroup>(R.id.tagGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // The lookup goes through the group's checkedRadioButtonId. When that is NO_ID,
                // findViewById returns null and nothing happens.
                val radio = view!!.findViewById<WeightRadioGroup>(R.id.tagGroup).findViewById<RadioButton>(view!!.findViewById<WeightRadioGroup>(R.id.tagGroup).checkedRadioButtonId)
                radio?.let {
                    if (it.isChecked) {
                        // The cast holds because every button in the group had a TagModel set as
                        // its tag in the loop above.
                        viewModel.onSelectTag(it.tag as TagModel)
                    }
                }
            }
        })
    }

    /**
     * 点击入口按钮函数
     */
    private fun goWebPage(url: String) {
        // BridgeWebActivity receives the address under the "url" extra.
        val intent = Intent(context, BridgeWebActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Reads as true when bottom equals height, meaning the bar's top sits at zero; assigning a
     * value forwards it to setExpanded.
     */
    var AppBarLayout.isFullyExpanded: Boolean
        get() {
            return height - bottom == 0
        }
        set(value) {
            setExpanded(value)
        }

    /**
     * Measures expansion against a given height rather than against zero; checkAppBarExpanded
     * passes the tab bar height.
     */
    fun AppBarLayout.isExpanded(offset: Int): Boolean{
        return bottom - offset > 0
    }

}
