package top.privozo.base.activity.h5;

import common.util.log.Logger;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import top.privozo.base.R;
import top.privozo.base.base.BaseFragment;

/**
 * Holds the WebView that shows content_url and the ad container under it. Every navigation of
 * the page goes to doShouldOverrideUrlLoading, and the fragment itself is the page's JavaScript
 * interface, named JS_INTERFACE_NAME.
 */
public class WebViewFragment extends BaseFragment {
    public static final String JS_INTERFACE_NAME = "SelfieFortune";

    protected WebView mWebView;
    protected ViewGroup mAdContainer;
    protected String mContentUrl;
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            doHandleMessage(msg.what, msg.obj);
        }
    };

    void doHandleMessage(int what, Object o) {
        Logger.debug("doHandleMessage, unhandled:" + what);
    }

    public boolean doShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView(view);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        mAdContainer = view.findViewById(R.id.ad_container);
        mContentUrl = getArguments() != null ? getArguments().getString("content_url") : null;

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return doShouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        Logger.info("initWebView, url:" + mContentUrl);
        mWebView.loadUrl(mContentUrl);
    }

    public void reloadWebPage() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Opens the page's login: content_url with the sign-in token as its "token" parameter.
     */
    public void openLoginUrl(String token) {
        if (mWebView != null && mContentUrl != null) {
            mWebView.loadUrl(Uri.parse(mContentUrl).buildUpon().appendQueryParameter("token", token).build().toString());
        }
    }

    /**
     * Goes back in the page's history; false when there is nothing to go back to.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
