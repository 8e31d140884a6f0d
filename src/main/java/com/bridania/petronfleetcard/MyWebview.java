/*
 * Configures a WebView supplied by the caller for the app's web content and exposes native methods
 * to its JavaScript. The constructor only stores the activity, context and permission helper.
 * setWebview must then be called with the view. It attaches a default WebChromeClient and an
 * AppsWebClient, sets storage, script, file and cache options, and registers two bridge objects
 * before returning the same view. The shared JSinterface instance receives the stored permission
 * helper and is exposed as nativeInterface. The inner JsObject is exposed under the name its own
 * toString returns.
 */
package com.bridania.petronfleetcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridania.constant.Constant;
import com.bridania.jsinterface.JSinterface;
import com.bridania.util.UserRequestPermission;

@SuppressLint("NewApi")
public class MyWebview {

    private WebView mWebView;

    private Context mContext;
    private Activity mActivity;
    private UserRequestPermission userRequestPermission;

    public MyWebview(Activity activity, Context context,UserRequestPermission userRequestPermission) {
        mContext = context;
        mActivity = activity;
        this.userRequestPermission = userRequestPermission;
    }

    public WebView setWebview(WebView pWebView) {
        mWebView = pWebView;
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new AppsWebClient(mContext, pWebView));
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The file-URL access settings are only set above API 15; file pages may read other file
        // URLs but are not granted universal access to other origins.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setAllowContentAccess(true);
        // The database path is built from Constant.PACKAGE_NAME, so it lies inside that package's
        // private data directory.
        mWebView.getSettings().setDatabasePath("/data/data/" + Constant.PACKAGE_NAME + "/databases");
        webSettings.setAppCacheEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        JSinterface jSinterface = JSinterface.getInstance(mContext, pWebView);
        jSinterface.setUserRequestPermission(userRequestPermission);
        mWebView.addJavascriptInterface(jSinterface, "nativeInterface");
        JsObject jsObject = new JsObject();
        // The JavaScript name comes from toString, so scripts see this object as injectedObject;
        // changing the name means changing toString, not this line.
        mWebView.addJavascriptInterface(jsObject, jsObject.toString());
        return mWebView;
    }

    /**
     * An inner class, so its methods can read the outer mContext; on API 17 and later only methods
     * marked JavascriptInterface can be called from page scripts.
     */
    public class JsObject {
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }

        @JavascriptInterface
        public String getDeviceID() {
            return DeviceId.getRegistrationId(mContext);
        }

        @JavascriptInterface
        public String getAppName() {
            return Constant.APP_NAME;
        }

    }

}
