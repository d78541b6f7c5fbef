/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the boolean
 * "isService" intent extra, with a back button that finishes the activity. onCreate sets up the
 * status bar and the views, then loadProtocolPage attaches webViewClient and loads one URL. The
 * client's callbacks drive one shared loadingDialog: each page start replaces any showing dialog
 * with a new one, and a page finish or any error dismisses it.
 */
package com.obderix.jaldetra.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;

import app.util.ResourceUtils;

import app.account.ApiUrls;

import app.statusbar.StatusBarUtil;

import app.dialog.StatusDialog;

public class ProtocolActivity extends AppCompatActivity {

    @BindView(R.id.protocol_back_iv)
    public ImageView protocolBackIv;
    @BindView(R.id.protocol_title_tv)
    public TextView protocolTitleTv;
    @BindView(R.id.protocol_webview)
    public WebView protocolWebview;
    public StatusDialog loadingDialog;
    /**
     * Shared client whose callbacks open and close loadingDialog around each load, through
     * showDialog and dismissDialog.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissDialog();
        }

        // Each of the three error callbacks closes the dialog, so a failed load does not leave it
        // showing. onReceivedError and onReceivedHttpError can also fire for sub-resources of the
        // page, not only the main document.
        @Override
        public void onReceivedError(WebView view,
                                    WebResourceRequest request, WebResourceError error) {
            dismissDialog();
            onWebLoadFinished();
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            dismissDialog();
            onWebLoadFinished();
        }

        @Override
        public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            dismissDialog();
            onWebLoadFinished();
        }

    };

    // 页面加载出错后调用，暂无处理
    public final void onWebLoadFinished() {

    }

    /**
     * Can be called from any thread, because the check and the dismissal are posted to the UI
     * thread. Nulling loadingDialog makes the next showDialog build a fresh one. Nothing is done
     * once the activity is destroyed.
     */
    public final void dismissDialog() {
        if (isDestroyed()){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog!=null&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The status bar is set to white first, then StatusBarUtil applies its defaults on top of
        // it.
        window.setStatusBarColor(Color.WHITE);
        StatusBarUtil.applyDefault(this);
        setContentView(R.layout.activity_protocol);
        // Binding has to follow setContentView, and loadProtocolPage uses the bound views, so
        // these three steps must stay in this order.
        ButterKnife.bind(this);
        loadProtocolPage();
    }

    public final void loadProtocolPage() {
        // A missing intent or a missing extra counts as false, which shows the privacy policy.
        boolean isService = getIntent() != null && getIntent().getBooleanExtra("isService", false);
        // The client is set before loadUrl so that the first page start already reaches
        // showDialog.
        protocolWebview.setWebViewClient(webViewClient);
        if (isService) {//用户协议
            protocolTitleTv.setText(R.string.agreement_protocol);
            protocolWebview.loadUrl(ApiUrls.AGREEMENT_URL);
        } else {//隐私协议
            protocolTitleTv.setText(R.string.privacy_protocol);
            protocolWebview.loadUrl(ApiUrls.PRIVACY_URL);
        }
    }

    @OnClick(R.id.protocol_back_iv)
    public void onViewClicked() {
        finish();
    }

    public final void showDialog() {
        if (isDestroyed()){
            return;
        }
        // A dialog that is already showing is closed first, so repeated page starts never stack
        // dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Touching outside the dialog does not close it; it is meant to close through
        // dismissDialog.
        loadingDialog = new StatusDialog.Builder()
                .setMessage(ResourceUtils.getString2(R.string.loading))
                .setIconType(StatusDialog.ICON_TEXT)
                .setCanceledOnTouchOutside3(false).create(this);
        loadingDialog.show();
    }
}
