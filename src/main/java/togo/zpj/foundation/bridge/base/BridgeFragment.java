/*
 * Hosts a BridgeWebView for web pages that talk to native code, and routes the page's calls and
 * load events to a BridgeViewModel. mNativeInjection answers calls coming from the page, and
 * mBridgeWebViewComposer installs it on a BridgeWebView.Builder. The composer also installs a
 * BridgeWebViewClient that reports finished pages and asks the view model whether to intercept
 * URLs and schemes. After onAllThingsDone, each URL the view model's link LiveData emits goes to
 * the subclass's showWebView. Loading, back navigation, login results and teardown act on
 * mBridgeWebView only when it is non-null.
 */
package togo.zpj.foundation.bridge.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tugou.app.decor.bridge.bean.WareInfoDialogModel;

import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.foundation.TGFragment;
import togo.zpj.foundation.bridge.BridgeWebView;
import togo.zpj.foundation.bridge.BridgeWebViewClient;
import togo.zpj.foundation.bridge.NativeInjection;
import togo.zpj.foundation.bridge.OnClickShareListener;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.ProfileDataSource;

public abstract class BridgeFragment<VM extends BridgeViewModel> extends TGFragment<VM> {

    /**
     * Null until a subclass assigns it, and every method here checks for null before using it, so
     * calls made before that point do nothing to the page.
     */
    @Nullable
    protected BridgeWebView mBridgeWebView;

    /**
     * Set on the first finished page so that onWebContentLoaded runs once per fragment instance,
     * while onWebTitleLoaded still runs on every later page load.
     */
    protected boolean isWebContentLoaded = false;

    private OnClickShareListener mOnClickShareListener;

    /**
     * Handlers for calls the page makes through the bridge: a toast goes to the view model as a
     * short toast, a login request is answered with viewModel.logout(source), and the ware dialog
     * goes to the overridable showWareInfoDialog.
     */
    protected NativeInjection mNativeInjection = new NativeInjection() {
        @Override
        public void toast(String message) {
            viewModel.toast(message, Toast.LENGTH_SHORT);
        }

        @Override
        public void showLogin(String source) {
            viewModel.logout(source);
        }

        @Override
        public void showWareInfoDialog(WareInfoDialogModel wareInfoDialogModel) {
            BridgeFragment.this.showWareInfoDialog(wareInfoDialogModel);
        }
    };

    /**
     * Applied to a builder to attach mNativeInjection and a factory that makes a fresh
     * BridgeWebViewClient bound to whichever web view the builder passes in.
     */
    protected BridgeWebView.Builder.BridgeWebViewComposer mBridgeWebViewComposer = new BridgeWebView.Builder.BridgeWebViewComposer() {
        @Override
        public void compose(BridgeWebView.Builder builder) {
            builder.injectNativeImpl(mNativeInjection)
                    .injectWebViewClient(new BridgeWebView.Builder.ClientInjection() {
                        @Override
                        public BridgeWebViewClient injectWebViewClient(BridgeWebView webView) {
                            return new BridgeWebViewClient(webView) {
                                @Override
                                public void onPageFinished(WebView webView, String url) {
                                    // super runs first, then the view model, then the title hook,
                                    // then the one-time content hook.
                                    super.onPageFinished(webView, url);
                                    viewModel.onPageFinished(webView, url);
                                    onWebTitleLoaded(webView.getTitle());
                                    if (!isWebContentLoaded) {
                                        isWebContentLoaded = true;
                                        onWebContentLoaded();
                                    }
                                }

                                @Override
                                protected boolean shouldUrlIntercept(Uri uri, String url) {
                                    // The view model alone decides, and its answer goes back to
                                    // BridgeWebViewClient unchanged.
                                    return viewModel.shouldUrlIntercept(uri, url);
                                }

                                @Override
                                protected boolean shouldSchemeIntercept(String scheme) {
                                    return viewModel.shouldSchemeIntercept(scheme);
                                }

                            };
                        }
                    });
        }
    };

    public abstract void showWebView(String url);

    /**
     * Empty by default; runs only after the first page finishes loading.
     */
    protected void onWebContentLoaded() {

    }

    /**
     * Runs after every finished page with WebView.getTitle(), which can be null.
     */
    protected void onWebTitleLoaded(@Nullable String title) {
    }

    /**
     * Both loadUrl calls run only when mBridgeWebView exists; otherwise the URL is dropped without
     * any queueing.
     */
    public void loadUrl(String url) {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl(url);
            VdsAgent.loadUrl(mBridgeWebView, url);
        }
    }

    protected boolean interceptBackPress() {
        // 返回 true 表示消耗掉返回键事件
        return true;
    }

    /**
     * Final, so every subclass gets the same rule: step back through web history while there is
     * any, and finish the host activity once there is none.
     */
    protected final void webViewBack() {
        if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * For the login request code only, the page is told the result by reading the current login
     * state from ProfileDataSource, not from resultCode or data. A logged-in user is passed to
     * loginCallback(true, user), and anyone else gets loginCallback(false, null).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginUi.REQUEST_LOGIN) {
            ProfileDataSource dataSource = ModelRepository.getProfileDataSource();
            if (mBridgeWebView != null) {
                if (dataSource.isUserLogin()) {
                    mBridgeWebView.loginCallback(true, dataSource.getLoginUser());
                } else {
                    mBridgeWebView.loginCallback(false, null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the fragment's own onDestroy runs.
        if (mBridgeWebView != null) {
            mBridgeWebView.onDestroy();
        }
        super.onDestroy();
    }

    public void showWareDialog() {
    }

    /**
     * Empty hook, reached from the page through mNativeInjection.showWareInfoDialog.
     */
    protected void showWareInfoDialog(final WareInfoDialogModel wareInfoDialogModel) {
    }

    public void showSharePopupWithSource(String options, BridgeWebView.ShareSource shareSource) {
    }

    @Override
    public void onAllThingsDone() {
        super.onAllThingsDone();
        // Observed with the fragment as lifecycle owner, so showWebView receives each URL only
        // while the fragment is active.
        viewModel.getLinkUrl().observe(this, this::showWebView);
    }

    /**
     * Stops loading, drops history and destroys the view in that order, then always finishes the
     * activity, even when there is no web view.
     */
    public void finishWebPage() {
        if (mBridgeWebView != null) {
            mBridgeWebView.stopLoading();
            mBridgeWebView.clearHistory();
            mBridgeWebView.destroy();
        }
        getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
