/*
 * Shows one web page in a WebView under the base activity's title bar, taking the address and an
 * optional Referer header from Intent extras. launch turns a string map into extras. findExtras
 * and findViews fill the fields that setListeners, init and operationUI use later, so those two
 * must run first. The WebView clients keep http and https navigation inside the page and hand
 * other schemes to the system. Page progress drives a progress bar, the page title replaces the
 * bar's title, back walks page history before closing, and clearMemory stops and destroys the
 * WebView.
 */
package com.ixrorel.uilib.ui.commonweb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixrorel.middleware.base.activity.BaseMiddleTitleBarActivity;
import com.lanlavel.uilib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用网页页面
 *
 * extras："url" 要打开的地址；"referer" 可选，加载时带上的Referer请求头。
 */
public class WebNewActivity extends BaseMiddleTitleBarActivity {

    private WebView web_view;
    private ProgressBar web_progress;
    private String mUrl;
    private String mReferer;

    /**
     * 打开网页，params中的每一项都作为Intent的extra传入
     */
    public static void launch(Context context, Map<String, String> params) {
        Intent intent = new Intent(context, WebNewActivity.class);
        // A null map opens the activity with no extras, so findExtras reads null and operationUI
        // loads nothing.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.uilib_webnew_activity);
    }

    @Override
    protected void findExtras() {
        mUrl = getIntent().getStringExtra("url");
        mReferer = getIntent().getStringExtra("referer");
    }

    @Override
    protected void findViews() {
        web_view = (WebView) findViewById(R.id.web_view);
        web_progress = (ProgressBar) findViewById(R.id.web_progress);
    }

    @Override
    protected void setListeners() {
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s)在本页打开，其他协议（如应用跳转）交给系统
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the http or https address itself.
                    return false;
                }
                // If no app handles the scheme, the exception is swallowed. The URL is still
                // reported as handled, so the WebView does not try to load it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                web_progress.setProgress(newProgress);
                // At 100 the bar is hidden, and any later value below 100, as on the next
                // navigation, shows it again.
                web_progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped so the bar keeps its current text, and a null title bar
                // is skipped as well.
                if (getTitlebar() != null && !TextUtils.isEmpty(title)) {
                    getTitlebar().setTitle(title);
                }
            }
        });
    }

    @Override
    protected void init() {
        WebSettings settings = web_view.getSettings();
        // JavaScript and DOM storage are on for pages that need them. Wide viewport together with
        // overview mode scales the page to fit the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void operationUI() {
        // Without a url nothing is loaded and the WebView stays blank.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // The Referer goes only with this first load through the header map. Links followed later
        // are not given it by this code.
        if (!TextUtils.isEmpty(mReferer)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", mReferer);
            web_view.loadUrl(mUrl, headers);
        } else {
            web_view.loadUrl(mUrl);
        }
    }

    /**
     * 网页能后退时先后退
     */
    @Override
    public void onBackPressed() {
        // Each press goes back one history entry, and the activity closes only when there is no
        // history left.
        if (web_view != null && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void clearMemory() {
        // Loading is stopped before destroy, and the WebView must not be used after destroy.
        if (web_view != null) {
            web_view.stopLoading();
            web_view.destroy();
        }
    }
}
