/*
 * Shows a bridged web page inside a fragment. The view model is built from the "url" argument, the
 * header shows its initial title, and the back button finishes the host activity. showWebView
 * builds a BridgeWebView in webContainer. viewModel, mBridgeWebView and the composer are not
 * declared here and come from BridgeFragment.
 */
package togo.zpj.page.bridge

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import togo.zpj.R
import togo.zpj.foundation.bridge.BridgeConfig
import togo.zpj.foundation.bridge.BridgeWebView
import togo.zpj.foundation.bridge.base.BridgeFragment

class BridgeWebFragment : BridgeFragment<BridgeWebViewModel>() {

    override fun getLayoutRes() = R.layout.bridge_web_view

    /**
     * Titles reported by the page are ignored, so the header keeps initialTitle.
     */
    override fun onWebTitleLoaded(title: String?) {
    }

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        // A custom factory is needed because BridgeWebViewModel takes the URL in its constructor.
        // ViewModelProviders reuses an existing instance for this fragment, so the factory runs
        // only when none exists yet.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return BridgeWebViewModel(arguments.get("url", "")) as T
            }
        }).get(BridgeWebViewModel::class.java)
        getView()!!.findViewById<TextView>(R.id.tvPageTitle).text = viewModel.initialTitle
        getView()!!.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            activity?.finish()
        }
    }


    /**
     * Builds the web view inside webContainer with BridgeConfig's layout params, turns on the
     * load-error view, and applies the composer.
     */
    override fun showWebView(url: String) {
        mBridgeWebView = BridgeWebView.Builder(requireContext())
            .setLinkUrl(url, emptyMap())
            .setWebContainer(
                getView()!!.findViewById<FrameLayout>(R.id.webContainer),
                BridgeConfig.generateFrameLayoutParams()
            )
            .openLoadErrorView()
            .compose(mBridgeWebViewComposer)
            .build()
    }
}
