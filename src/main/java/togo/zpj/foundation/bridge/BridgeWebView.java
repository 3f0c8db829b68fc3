/*
 * A jsbridge web view that a Builder configures and AgentWeb hosts inside a given container,
 * loading a URL as soon as it is built. On setup it registers the handler map from JsBridge, and
 * those handlers share one JsBridgeCallback that opens articles, runs login, copies text, shares
 * or shows toasts. Login and share keep the page's callback in a field, show native UI, and answer
 * the stored callback later: login through loginCallback, share right after the share screen
 * starts. onDestroy releases AgentWeb and unregisters the bridge.
 */
package togo.zpj.foundation.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.WebLifeCycle;

import java.lang.ref.WeakReference;
import java.util.Map;

import togo.zpj.MiddleUi.ShareUi;
import togo.zpj.foundation.bridge.bean.CopyTextClass;
import togo.zpj.foundation.bridge.bean.ShareClass;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.page.articledetail.ArticleDetailActivity;

public class BridgeWebView extends com.github.lzyzsd.jsbridge.BridgeWebView {

    /**
     * Notified after every scroll offset change; null means nobody listens.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public enum ShareSource {
        PIN_DETAIL,
        PIN_GROUP_DETAIL,
        WZX
    }

    /**
     * Host services such as login and toast; build refuses to create a view without it.
     */
    private NativeInjection mNativeInjection;

    private AgentWeb mAgentWeb;

    private int mShareType;

    /**
     * Overwritten on each onShare and read by showSharePopWindow to fill the share screen.
     */
    private String mShareTitle, mShareDescription, mShareUrl, mShareImage;

    /**
     * Only the latest login request is kept; a new onLogin replaces an earlier unanswered
     * callback.
     */
    private LoginCallBack mLoginCallBack;

    /**
     * When false, onMeasure lets the view grow to its content height instead of scrolling.
     */
    private boolean mScrollable = true;

    private ShareCallback mShareCallBack;

    public static class Builder {

        private ClientInjection mInjection;

        private BridgeWebViewClient mWebViewClient;

        private boolean mLoadingProgress;

        private boolean mLoadErrorView;

        private ViewGroup mContainer;

        private ViewGroup.LayoutParams mLayoutParams;

        private String mLinkUrl;

        private NativeInjection mNativeInjection;

        /**
         * Held weakly so the builder does not keep the context alive; build throws if it has been
         * collected.
         */
        private WeakReference<Context> mContextReference;

        private boolean scrollable = true;

        /**
         * Defaults: loading indicator on, error view off, scrolling on.
         */
        public Builder(@NonNull Context context) {
            this.mLoadingProgress = true;
            this.mLoadErrorView = false;
            this.mContextReference = new WeakReference<>(context);
        }

        public Builder setWebContainer(@NonNull ViewGroup container, @NonNull ViewGroup.LayoutParams layoutParams) {
            this.mContainer = container;
            this.mLayoutParams = layoutParams;
            return this;
        }

        /**
         * For hosts containing one of three fixed substrings, from, app_version and app_name are
         * added only when missing, so "...?from=web" keeps from=web and gains the other two.
         */
        public Builder setLinkUrl(@NonNull String url, @Nullable Map<String, String> params) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            String host = uri.getHost();
            if (host != null && !TextUtils.isEmpty(host)
                    && (host.contains("shop-one.example") || host.contains("shop-two.example") || host.contains("shop-three.example"))) {
                if (TextUtils.isEmpty(uri.getQueryParameter("from"))) {
                    builder.appendQueryParameter("from", "app");
                }
                if (TextUtils.isEmpty(uri.getQueryParameter("app_version"))) {
                    builder.appendQueryParameter("app_version", "2.4.1");
                }
                if (TextUtils.isEmpty(uri.getQueryParameter("app_name"))) {
                    builder.appendQueryParameter("app_name", "zpj");
                }
            }
            // appendQueryParameter adds rather than replaces, so a key already in the URL ends up
            // with two values.
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    builder.appendQueryParameter(key, params.get(key));
                }
            }
            mLinkUrl = builder.toString();
            return this;
        }

        public Builder disableLoadingProgress() {
            this.mLoadingProgress = false;
            return this;
        }

        public Builder openLoadErrorView() {
            this.mLoadErrorView = true;
            return this;
        }

        public Builder injectWebViewClient(@NonNull ClientInjection impl) {
            this.mInjection = impl;
            return this;
        }

        public Builder injectNativeImpl(@NonNull NativeInjection nativeImpl) {
            this.mNativeInjection = nativeImpl;
            return this;
        }

        /**
         * The composer runs immediately, letting shared setup apply a batch of setter calls to
         * this builder.
         */
        public Builder compose(BridgeWebViewComposer composer) {
            composer.compose(this);
            return this;
        }

        /**
         * Requires a live context, a container, layout params, a non-empty URL and a native
         * injection, each failure throwing before any view is created.
         */
        public BridgeWebView build() {
            if (mContextReference.get() == null) {
                throw new IllegalStateException("Fragment 的弱引用被回收了?!");
            }
            if (mContainer == null || mLayoutParams == null || TextUtils.isEmpty(mLinkUrl)) {
                throw new IllegalArgumentException("布局设置存在问题, 还想不想加载内嵌页了?");
            }
            if (mNativeInjection == null) {
                throw new IllegalArgumentException("还想不想正常使用JsBridge了???");
            }
            // The client is made before setup because setUpWithBuilder hands
            // builder.mWebViewClient to AgentWeb; an injected factory receives the new view so its
            // client can bind to it.
            BridgeWebView webView = new BridgeWebView(mContextReference.get());
            if (mInjection != null) {
                this.mWebViewClient = mInjection.injectWebViewClient(webView);
            } else {
                this.mWebViewClient = new BridgeWebViewClient(webView);
            }
            webView.setUpWithBuilder(this);
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
            return webView;
        }

        public Builder enableWebScroll(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public interface ClientInjection {
            BridgeWebViewClient injectWebViewClient(BridgeWebView webView);
        }

        public interface BridgeWebViewComposer {
            void compose(Builder builder);
        }

    }

    /**
     * Private, so every instance comes from Builder.build and has gone through setUpWithBuilder.
     */
    private BridgeWebView(Context context) {
        super(context);
    }

    private void setUpWithBuilder(Builder builder) {
        this.mScrollable = builder.scrollable;
        // requireActivity casts the context, so the context given to the Builder must be an
        // Activity or this throws ClassCastException.
        AgentWeb.IndicatorBuilder indicatorBuilder = AgentWeb.with(requireActivity()).setAgentWebParent(builder.mContainer, builder.mLayoutParams);
        // mLoadingProgress chooses between the default indicator and none; go starts loading the
        // link URL at once.
        mAgentWeb = (builder.mLoadingProgress ? indicatorBuilder.useDefaultIndicator() : indicatorBuilder.closeIndicator())
                .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
                .setWebView(this)
                .setWebViewClient(builder.mWebViewClient)
                .setWebChromeClient(new WebChromeClient())
                .createAgentWeb().ready().go(builder.mLinkUrl);
        // Set after loading starts; the handlers only read it when the page calls into the bridge.
        mNativeInjection = builder.mNativeInjection;
        registerBridgeHandler();
    }

    public void loadWebUrl(@NonNull String url) {
        mAgentWeb.getUrlLoader().loadUrl(url);
    }

    private void registerBridgeHandler() {
        // Each handler is registered under its map key, and all of them share the callback and
        // context built here.
        Map<String, BridgeHandler> handlerMap = JsBridge.registerJsBridge(generateDefaultCallback(), generateDefaultContext());
        if (!handlerMap.isEmpty()) {
            for (String key : handlerMap.keySet()) {
                registerHandler(key, handlerMap.get(key));
            }
        }
    }

    /**
     * Null only if AgentWeb was never created.
     */
    @Nullable
    public WebLifeCycle webLifeCycle() {
        if (mAgentWeb != null) {
            return mAgentWeb.getWebLifeCycle();
        }
        return null;
    }

    private Activity requireActivity() {
        return (Activity) getContext();
    }

    private JsBridgeCallback generateDefaultCallback() {
        return new JsBridgeCallback() {

            @Override
            public void onLocation(@NonNull String url) {
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return;
                }
                // Only URLs whose host is exactly the string "18000" open ArticleDetailActivity;
                // the id extra is null when the query lacks id, and other URLs are ignored.
                if ("18000".equals(uri.getHost())) {
                    String id = uri.getQueryParameter("id");
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    intent.putExtra("id", id);
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onLogin(@NonNull String source, @NonNull LoginCallBack loginCallBack) {
                // Kept so loginCallback can answer the page once the native login UI finishes.
                mLoginCallBack = loginCallBack;
                mNativeInjection.showLogin(source);
            }

            @Override
            public void onCopy(@NonNull CopyTextClass copy) {
                // If the system returns no clipboard service, the copy is skipped without
                // reporting back.
                ClipboardManager clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, copy.getContent()));
                }
            }

            @Override
            public void onShare(@NonNull ShareClass share, @NonNull ShareCallback shareCallback) {
                // Share data is stored first because showSharePopWindow reads it from the fields.
                mShareCallBack = shareCallback;
                mShareTitle = share.getTitle();
                mShareDescription = share.getDescription();
                mShareUrl = share.getUrl();
                mShareImage = share.getImage();
                showSharePopWindow();
            }

            @Override
            public void toast(@NonNull String content) {
                mNativeInjection.toast(content);
            }

        };
    }

    private JsBridgeContext generateDefaultContext() {
        // Yields the hosting Activity, or null when the view's context is not an Activity.
        return () -> {
            if (getContext() instanceof Activity) {
                return ((Activity) getContext());
            }
            return null;
        };
    }

    private boolean isSharePopWindowOpen = false;

    private void showSharePopWindow() {
        if (isSharePopWindowOpen) {
            return;
        }
        // Keys come from ShareUi constants, and the bundle travels under the "shareBundle" extra.
        Bundle shareBundle = new Bundle();
        shareBundle.putString(ShareUi.TITLE, mShareTitle);
        shareBundle.putString(ShareUi.DES, mShareDescription);
        shareBundle.putString(ShareUi.TAGURL, mShareUrl);
        shareBundle.putString(ShareUi.IMAGE, mShareImage);
        Intent shareIntent = new Intent(getContext(), ShareUi.class);
        shareIntent.putExtra("shareBundle", shareBundle);
        getContext().startActivity(shareIntent);
        // Success with an empty message is reported as soon as the share screen is started, not
        // when sharing ends.
        mShareCallBack.shareResult(true, "");
    }

    /**
     * Called by the host after its login UI; does nothing if no page asked for login. Success
     * needs both isLogin and a non-null userInfo, otherwise a toast and loginFailed get the same
     * message. The callback stays stored, so a later call answers it again.
     */
    public void loginCallback(boolean isLogin, @Nullable UserModel userInfo) {
        if (mLoginCallBack == null) {
            return;
        }
        if (isLogin && userInfo != null) {
            mLoginCallBack.loginSuccess(userInfo);
        } else {
            mNativeInjection.toast("登录取消或失败");
            mLoginCallBack.loginFailed("登录取消或失败");
        }
    }


    /**
     * The AgentWeb lifecycle is destroyed first; when it is null that step is skipped but the
     * bridge is still unregistered.
     */
    public void onDestroy() {
        WebLifeCycle cycle = webLifeCycle();
        if (cycle != null) {
            cycle.onDestroy();
        }
        JsBridge.unregisterJsBridge();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mScrollable) {
            // Let the view take its full content height when scrolling is disabled
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, then the listener receives the same four offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }
}
