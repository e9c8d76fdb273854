/*
 * Shows a web page in a full-screen WebView and lets that page take over the whole screen with its
 * own view, as for full-screen video. The address comes from the launching intent's data URI and
 * is loaded once in onCreate. MyWebChromeClient switches the activity between its normal layout
 * and a black FrameLayout holding the page's view. The outer fields carry that state between
 * onShowCustomView and onHideCustomView, so a hide only acts after a show. A non-null mCustomView
 * marks full-screen mode.
 */
package com.seldabex.go;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class VideoViewScreen extends AppCompatActivity {

    private WebView myWebView;
    private RelativeLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private MyWebChromeClient mWebChromeClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_screen);

        myWebView = (WebView) findViewById(R.id.webView);
        myWebView.setWebChromeClient(mWebChromeClient = new MyWebChromeClient());

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.setWebChromeClient(mWebChromeClient);
        // Returning false means the WebView loads every link followed inside the page itself,
        // rather than passing it to another app.
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // The intent must carry a data URI, because it is the only source of the address.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String url = uri.toString();
        myWebView.loadUrl(url);
    }

    public class MyWebChromeClient extends WebChromeClient {

        android.widget.FrameLayout.LayoutParams LayoutParameters = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.FILL_PARENT, android.widget.FrameLayout.LayoutParams.FILL_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view can be shown at a time, so a second request is declined at once
            // through its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The root layout is looked up and kept here so that onHideCustomView can put it back.
            // Hiding it and making the container the content view gives the page's view the whole
            // screen.
            mContentView = (RelativeLayout) findViewById(R.id.activity_main);
            mContentView.setVisibility(View.GONE);
            mCustomViewContainer = new FrameLayout(VideoViewScreen.this);
            mCustomViewContainer.setLayoutParams(LayoutParameters);
            mCustomViewContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(LayoutParameters);
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
            setContentView(mCustomViewContainer);

        }

        @Override
        public void onHideCustomView() {

            // A hide request with nothing shown is ignored, so the fields below are only used
            // after a show has set them.
            if (mCustomView == null) {
                return;
            }

            mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            // The page is told the view is gone only after the view is detached, and then the
            // saved layout becomes the content again.
            mCustomViewCallback.onCustomViewHidden();
            mContentView.setVisibility(View.VISIBLE);
            setContentView(mContentView);
        }
    }
}
