/*
 * Shows either the service agreement or the privacy text in a WebView inside a fragment with a
 * back action. The choice comes from the isService argument, read in onCreateView, which then sets
 * the top bar title and loads the matching page. A WebViewClient shows a loading dialog when a
 * page starts and hides it when the page finishes or an error is reported; both steps share the
 * one dialog field.
 */
package com.obderix.jaldetra.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.HiTipsIconDialog;
import com.obderix.jaldetra.utils.ResourcesUtils;

public class ProtocolFragment extends BackFragment {
    @BindView(R.id.protocol_webview)
    WebView protocolWebview;
    private boolean isService=false;
    /**
     * At most one dialog is tracked: showLoadingDialog replaces it and hideLoadingDialog clears
     * it.
     */
    private HiTipsIconDialog hiTipsIconDialog;

    @Override
    protected View onCreateView() {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_protocol, null);
        ButterKnife.bind(this, view);
        // Read before initVeiw, which uses it; getBoolean gives false when the key is absent.
        isService = getArguments().getBoolean("isService");
        initVeiw();
        return view;
    }

    public ProtocolFragment() {
    }

    /**
     * true selects the service agreement, false the privacy text; this decides both the title and
     * the page that is loaded. It is kept in the arguments, so the fragment the system restores
     * through the no-arg constructor keeps it.
     */
    public ProtocolFragment(boolean isService) {
        super();
        this.isService = isService;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isService", isService);
        setArguments(arguments);
    }

    private void initVeiw() {
        // The top bar may be absent, in which case only the page is loaded.
        if(getTopbar() != null){
            if(isService){
                getTopbar().setTitle(R.string.protocol_title_service);
            }else {
                getTopbar().setTitle(R.string.protocol_title_privacy);
            }
        }
        // The client is set before loadUrl so the first page's start and finish reach it.
        protocolWebview.setWebViewClient(webViewClient);
        if(isService){
            protocolWebview.loadUrl("http://docs.example/doc/agreement.html");
        }else {
            protocolWebview.loadUrl("http://docs.example/doc/private.html");
        }
    }

    /**
     * Each call builds a new dialog; a dialog still shown from an earlier page start is dismissed
     * first.
     */
    private void showLoadingDialog(){
        if(getActivity() == null){
            return;
        }
        if(hiTipsIconDialog != null && hiTipsIconDialog.isShowing()) {
            hiTipsIconDialog.dismiss();
        }
        hiTipsIconDialog =new HiTipsIconDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.loading_text))
                .setType(HiTipsIconDialog.TYPE_LOADING)
                .setCanceledOnTouchOutside(false)
                .build(getActivity());
        hiTipsIconDialog.show();
    }

    private void hideLoadingDialog(){
        if(getActivity() == null){
            return;
        }
        // Dismissal is posted to the UI thread, and the field is reset only if the dialog was
        // still showing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(hiTipsIconDialog != null && hiTipsIconDialog.isShowing()) {
                    hiTipsIconDialog.dismiss();
                    hiTipsIconDialog = null;
                }
            }
        });
    }

    private void showErrorToast(){
    }

    /**
     * Set when the instance is built, so it already exists when onCreateView attaches it. Every
     * page start shows the dialog, and a finish or any error hides it; hiding twice does nothing
     * thanks to the isShowing check.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoadingDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoadingDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            hideLoadingDialog();
            showErrorToast();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            hideLoadingDialog();
            showErrorToast();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hideLoadingDialog();
            showErrorToast();
        }
    };
}
