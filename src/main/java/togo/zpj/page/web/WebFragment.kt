/*
 * Shows a web page inside this fragment's layout. onViewPrepared builds a WebViewModel through a
 * custom factory from the "web_url" argument. It then observes linkUrl; each value it receives
 * goes to showWebView, which builds an AgentWeb-backed WebView in webContainer. When a page
 * finishes loading, its title goes into webTitle, and the back image closes the host activity.
 */
package togo.zpj.page.web

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebSettingsImpl

import kotlinx.android.synthetic.main.web_fragment.view.*

import togo.zpj.R
import togo.zpj.foundation.TGFragment

class WebFragment : TGFragment<WebViewModel>() {

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {

        viewModel = ViewModelProviders.of(
            this,
            object : ViewModelProvider.NewInstanceFactory() {
                // This factory passes the "web_url" argument into the constructor, because the default
                // NewInstanceFactory can only call a no-argument constructor.
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return WebViewModel(arguments.get("web_url", "")) as T
                }
            })
            .get(WebViewModel::class.java)

        viewModel.linkUrl.observe(this, Observer {
            // linkUrl is already set in WebViewModel's init, so LiveData delivers that value once
            // the fragment is active; the !! relies on that value being non-null.
            showWebView(it!!)
        })

        // Finishing the activity closes the whole screen rather than only popping this fragment.
        this.view!!.imgBack.setOnClickListener {
            activity?.finish()
        }

    }

    /**
     * Each call creates a new WebView and AgentWeb instance, so every value linkUrl emits builds
     * another page view inside webContainer.
     */
    private fun showWebView(url: String) {

        // AgentWeb attaches this WebView to webContainer, filling it, and
        // loads the URL.
        val webView = WebView(context).apply {
            AgentWeb.with(requireActivity())
                .setAgentWebParent(view!!.webContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebView(this)
                .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
                .setWebViewClient(object : WebViewClient() {

                    override fun onPageFinished(view: WebView?, url: String?) {
                        // The fragment's view must be qualified, since the parameter named view
                        // here is the WebView and shadows it.
                        this@WebFragment.view!!.webTitle.text = view?.title
                    }

                })
                .setWebChromeClient(object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url)
        }
        // This runs after apply has finished, when AgentWeb has already attached the WebView and
        // started loading.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /**
     * The synthetic accessors webContainer, webTitle and imgBack are looked up in this layout.
     */
    override fun getLayoutRes(): Int = R.layout.web_fragment

}
