/*
 * Shows one article. A view model built for the article id supplies the detail, and its arrival
 * sets the collect icon and builds a bridge web view inside webContainer. A pulsing placeholder
 * covers the page until onWebContentLoaded fades it out and reveals the container. Collect, share
 * and reserve clicks go to the view model, and its collectReverted stream corrects the icon.
 */
package togo.zpj.page.articledetail

import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.article_detail_fragment.*

import togo.zpj.R
import togo.zpj.Utils.OutlineProviders
import togo.zpj.foundation.EntryType
import togo.zpj.foundation.bridge.BridgeWebView
import togo.zpj.foundation.bridge.base.BridgeFragment
import togo.zpj.model.article.bean.ArticleDetailModel
import togo.zpj.widget.CheckableImageView

/**
 * Argument key for the article id; 0 is passed with it when the view model is built.
 */
private const val ARTICLE_ID = "id"

class ArticleDetailFragment : BridgeFragment<ArticleDetailViewModel>() {

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        // The factory is needed because the view model takes the id in its constructor; it runs
        // only when this fragment has no stored instance yet.
        val viewModel = ViewModelProviders.of(this, object : ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return ArticleDetailViewModel(arguments.get(ARTICLE_ID, 0)) as T
            }
        }).get(ArticleDetailViewModel::class.java)
        this.viewModel = viewModel

        // Alpha goes from 0.3 to 1 in 1200 ms and back, endlessly, until onWebContentLoaded or
        // onDestroyView cancels it.
        anim = ObjectAnimator.ofFloat(imgPlaceholder, "alpha", .3f, 1f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 1200
        }
        anim.start()

        viewModel.articleDetail.observe(this, object : Observer<ArticleDetailModel?> {
            override fun onChanged(model: ArticleDetailModel?) {
                // Expects a non-null model; each emission builds a fresh web view for
                // performArticleUrl inside webContainer.
                imgCollect.isChecked = model!!.behavior.collect

                mBridgeWebView = BridgeWebView.Builder(requireContext())
                    .setLinkUrl(viewModel.performArticleUrl(), emptyMap())
                    .disableLoadingProgress()
                    .setWebContainer(webContainer,
                            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .openLoadErrorView()
                    .enableWebScroll(true)
                    .compose(mBridgeWebViewComposer)
                    .build().apply {
                        setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        // Replaces the match-parent params given to setWebContainer, so the height
                        // follows the content.
                        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        overScrollMode = View.OVER_SCROLL_NEVER
                        clipToPadding = false
                        clipChildren = false
                    }
            }
        })

        imgBack.setOnClickListener {
            activity?.finish()
        }

        imgCollect.outlineProvider = OutlineProviders.BACKGROUND_ALPHA_4
        imgCollect.setOnClickListener {
            // The icon flips locally once onClickCollect has sent the request; not when it asked for
            // login or the detail has not loaded. A failed request puts it back.
            if (viewModel.onClickCollect()) {
                imgCollect.toggle()
            }
        }
        viewModel.collectReverted.observe(this, Observer {
            // Sets the icon back after a failed collect request; a null value counts as unchecked.
            imgCollect.isChecked = it == true
        })

        imgShare.outlineProvider = OutlineProviders.BACKGROUND_ALPHA_4
        imgShare.setOnClickListener {
            viewModel.onClickShare()
        }

        btnApply.outlineProvider = OutlineProviders.BACKGROUND_ALPHA_4
        btnApply.setOnClickListener {
            // onCheckReserve decides whether the dialog may open; it is hosted by
            // childFragmentManager under the tag reserve.
            if (viewModel.onCheckReserve()) {
                ReserveDialog.of(EntryType.ARTICLE_RESERVE).show(childFragmentManager, "reserve")
            }
        }
    }

    override fun showWebView(url: String?) {
    }

    override fun onWebContentLoaded() {
        super.onWebContentLoaded()
        // The pulse stops first, then the placeholder fades to 0 over 200 ms; only when the fade
        // ends is it removed and webContainer made visible.
        anim.cancel()
        imgPlaceholder.animate().alpha(0f).setDuration(200).withEndAction {
            rootView.removeView(imgPlaceholder)
            webContainer.visibility = View.VISIBLE
        }.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pulse repeats forever, so it is stopped with the view it animates.
        anim.cancel()
    }

    override fun getLayoutRes() = R.layout.article_detail_fragment

    /**
     * Assigned in onViewPrepared; onWebContentLoaded and onDestroyView read it, so they rely on
     * that having run.
     */
    private lateinit var anim: ObjectAnimator
}
