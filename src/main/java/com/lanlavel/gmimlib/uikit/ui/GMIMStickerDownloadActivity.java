/*
 * Hosts a WebView on the sticker store page with JavaScript and DOM storage enabled, and exposes a
 * GMIMJsInterface object to the page so its script can start downloads. Download progress comes
 * back through EventBus events, which show and hide a wait dialog on the main thread. Navigation
 * within the store host stays in the WebView, and the back key walks its history first. The
 * EventBus registration made in init is undone in clearMemory.
 */
package com.lanlavel.gmimlib.uikit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitBaseEvent;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitEventBean;
import com.lanlavel.gmimlib.uikit.extras.base.GMIMBaseMiddleTitleBarActivity;
import com.lanlavel.gmimlib.uikit.utils.jsinterface.GMIMJsInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情商店：网页列出可下载的表情包，网页通过js接口 {@link GMIMJsInterface} 下载并解压表情包。
 * 下载过程中显示等待框（9000002开始、9000003结束）。
 */
public class GMIMStickerDownloadActivity extends GMIMBaseMiddleTitleBarActivity {

    /**
     * 表情商店页面
     */
    private static final String STICKER_STORE_URL = "https://im.example/api/imchat/sticker/store";
    /**
     * 网页里调用js接口用的对象名，如 window.gmim.downloadSticker(url)
     */
    private static final String JS_INTERFACE_NAME = "gmim";

    /**
     * Created in setLayoutView and used by init and operationUI, so those have to run later.
     */
    private WebView mWebView;

    @Override
    protected void setLayoutView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mWebView = new WebView(this);
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("表情商店");
    }

    @Override
    protected void findExtras() {
    }

    @Override
    protected void findViews() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void init() {
        // Pairs with the unregister in clearMemory; onUserEvent only receives events while this
        // registration is in place.
        EventBus.getDefault().register(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the store's own pages stay here, where the download bridge is; links and
                // redirects to other sites open outside the app.
                if (Uri.parse(STICKER_STORE_URL).getHost().equals(Uri.parse(url).getHost())) {
                    return false;
                }
                try {
                    // A URL with no host, such as a mailto link, gives a null host, compares
                    // unequal and also ends up here. If no app can open it, the exception is
                    // dropped and the load stays cancelled.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
        });
        mWebView.addJavascriptInterface(new GMIMJsInterface(), JS_INTERFACE_NAME);
    }

    @Override
    protected void operationUI() {
        mWebView.loadUrl(STICKER_STORE_URL);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
        // Dismisses any dialog left open by a download that has not yet reported its end when the
        // screen closes.
        dismissWaitDialog();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView and leaves the screen only once
        // there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(GMIMKitBaseEvent event) {
        // Any other operation type is ignored, because other event types, such as the conversation
        // change event, are posted as the same event class.
        if (event == null) {
            return;
        }
        switch (event.getOpertype()) {
            case GMIMKitEventBean.DOWNLOAD_STICKER_START_EVENT:
                showWaitProgressDialog(false);
                break;
            case GMIMKitEventBean.DOWNLOAD_STICKER_ENDORERROR_EVENT:
                dismissWaitDialog();
                break;
            default:
                break;
        }
    }
}
