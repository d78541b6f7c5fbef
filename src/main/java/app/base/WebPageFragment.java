/*
 * Shows one web page chosen by pageType inside a WebView, with a caption and a back icon.
 * setupWebView, run from onViewCreated, attaches the clients, sets the caption and loads the page;
 * types 3 to 5 first enable JavaScript, DOM storage, zoom and cookies and expose a JsBridge. The
 * WebViewClient shows a StatusDialog when a page starts and dismisses it when the page finishes or
 * fails, sharing the loadingDialog field with the show and dismiss methods. Back key presses walk
 * the WebView history before falling back to the base fragment.
 */
package app.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.account.ApiUrls;
import app.binding.WebPageBinding;
import app.dialog.StatusDialog;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;

public class WebPageFragment extends BaseFragment {
    /**
     * 1 terms of service, 2 privacy policy, 3 the app_name caption, 4 help center, 5 a fixed site
     * whose caption comes from the page title; any other value sets no caption and loads nothing.
     */
    public int pageType;
    public WebPageBinding binding;
    public StatusDialog loadingDialog;


    /**
     * Android re-creates fragments through a public no-argument constructor; a fragment built this
     * way has pageType 0 and shows nothing.
     */
    public WebPageFragment() {
    }

    public WebPageFragment(int type) {
        pageType = type;
    }


    /**
     * Runs on the UI thread because it is reached from WebView callbacks; clearing the field makes
     * the next show build a fresh dialog, while a dialog that exists but is not showing stays in
     * the field.
     */
    public final void dismissLoadingDialog() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }


    /**
     * The clients are attached before loadUrl so the first onPageStarted already reaches
     * showLoadingDialog.
     */
    public final void setupWebView() {

        binding.webView.setWebViewClient(webViewClient);
        binding.webView.setWebChromeClient(webChromeClient);
        if (pageType == 1) {
            binding.caption.setText(R.string.term_service);
        } else if (pageType == 2) {
            binding.caption.setText(R.string.privacy_policy);
        } else if (pageType == 3) {
            binding.caption.setText(com.obderix.jaldetra.R.string.app_name);
        } else if (pageType == 4) {
            binding.caption.setText(R.string.help_center);
        }

        if (pageType == 1) {
            binding.webView.loadUrl(ApiUrls.AGREEMENT_URL);
        } else if (pageType == 2) {
            binding.webView.loadUrl(ApiUrls.PRIVACY_URL);
        } else if (pageType == 3) {
            // Types 1 and 2 load with default settings, so JavaScript stays off for them.
            configureWebSettings();
            binding.webView.loadUrl("https://www.vendor-site.example/");
        } else if (pageType == 4) {
            configureWebSettings();
            binding.webView.loadUrl("https://www.vendor-site.example/bzzx");
        } else if (pageType == 5) {
            configureWebSettings();
            binding.webView.loadUrl("https://beian.miit.gov.cn/");
        }


        // Dismisses the dialog before popping so it does not stay over the previous screen.
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissLoadingDialog();
                WebPageFragment.this.popBackStack();
            }
        });
    }

    /**
     * Called before loadUrl so the settings, bridge and cookie rules apply from the first load.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public final void configureWebSettings() {
        WebSettings webSettings = binding.webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(true);

            // Cached resources are used whenever present, even if expired; the network is used
            // only on a miss.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // 设置允许访问文件数据
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // 开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
            // 允许 https 页面加载 http 图片等被动混合内容（针对网站 https 和 http 同时存在的情况）
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setAppCacheEnabled(true);
        }

        // Pages can call appActivity.close() from JavaScript to pop this fragment.
        binding.webView.addJavascriptInterface(new JsBridge(), "appActivity");
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, so this applies to this view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true);
    }

    /**
     * Each page start dismisses any earlier dialog before building a new one and storing it in the
     * field.
     */
    public final void showLoadingDialog() {
        if (getActivity() == null)
            return;
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Touching outside does not cancel it; it stays until a finish, error or back-icon path
        // dismisses it.
        loadingDialog = new StatusDialog
                .Builder()
                .setMessage(ResourceUtils.getString2(R.string.in_processing))
                .setIconType(StatusDialog.ICON_TEXT)
                .setCanceledOnTouchOutside3(false)
                .create(getActivity());

        loadingDialog.show();
    }

    @Override
    public View onCreateView() {
        binding = WebPageBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Steps back through the WebView history first; only with no history does the base handler
        // get the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Any exception from destroy is swallowed so super.onDestroy still runs.
        try {
            binding.webView.destroy();
        } catch (Exception e) {
            // Ignore
        }
        super.onDestroy();
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoadingDialog();
            Logger.log("webViewClient", "--------onPageFinished------" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Type 5 never shows the dialog, so its finish and error dismissals find nothing to
            // close.
            if (pageType != 5) {
                showLoadingDialog();
            }
            Logger.log("webViewClient", "--------onPageStarted------" + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            dismissLoadingDialog();
            onLoadError();
            Logger.log("webViewClient", "--------onReceivedError------");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            dismissLoadingDialog();
            onLoadError();
            Logger.log("webViewClient", "--------onReceivedHttpError------" + errorResponse.getStatusCode());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            dismissLoadingDialog();
            onLoadError();
            Logger.log("webViewClient", "--------onReceivedSslError------");
        }
    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only type 5 takes its caption from the page; other types keep the caption set in
            // setupWebView.
            if (pageType == 5) {
                binding.caption.setText(title);
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        setupWebView();
    }

    public final void onLoadError() {
    }


    public class JsBridge {

        @JavascriptInterface
        public void close() {
            // Does nothing once the fragment is detached from its activity.
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebPageFragment.this.popBackStack();
                }
            });
        }
    }
}
