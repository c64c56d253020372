/*
 * Shows a server-hosted chatbot page in a JavaScript-enabled web view. The view is configured when
 * the fragment view is created. Once the activity exists, the endpoint URL is built from the
 * server URL, the abbreviation and the fmid and secure id values from SyncEngine, and then loaded.
 * A web view client swaps in a blank page and shows a connection error when the chatbot page
 * itself fails before its first load finishes. Console output from the page is printed to standard
 * output.
 */
package com.talnora.android.followme;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.android.followme.nrashow2016.R;

public class ChatBotFragment extends TimedFragment {

    protected WebViewMod webView;
    protected KeyboardHelper keyboardHelper = null;
    /**
     * Set in onActivityCreated and compared with failing URLs in onReceivedError to tell a chatbot
     * page failure from other load errors.
     */
    protected String chatbotEndpoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.webview);
        webView = (WebViewMod) parentView.findViewById(R.id.webview);
        webView.setWebViewClient(new ChatBotWebViewClient());
        webView.setWebChromeClient(new ChatBotChromeClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        Utils.enableWebviewDebugging(activity, webView);
        // Before KitKat the parent view is switched to software rendering; from KitKat on, its
        // layer type is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            parentView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        disableCustomBackground();
        keyboardHelper = new KeyboardHelper(activity, parentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTimedAction("Chatbot Viewed");
        setActionBarTitle(SyncEngine.localizeString(activity, "Chatbot"));
        String abbreviation = SyncEngine.abbreviation(activity);
        String fmid = SyncEngine.getFmid(activity);
        String secureId = SyncEngine.getSecureId(activity);
        chatbotEndpoint = SyncEngine.getServerUrl(activity) + "/" + abbreviation + "/chatbot?fmid=" + fmid + "&secure_id=" + secureId;
        webView.loadUrl(chatbotEndpoint);
    }

    private class ChatBotChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks the message as handled once it is printed.
            System.out.println(consoleMessage.message());
            return true;
        }

    }

    public class ChatBotWebViewClient extends WebViewClient {

        /**
         * Becomes true after any page finishes loading and is never reset, so connection errors
         * are reported only before the first finished page.
         */
        boolean finished = false;

        public ChatBotWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Below Android N this string overload is the one the framework calls, so it
            // delegates; from N on, the request overload below handles loads and this one just
            // returns true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return handleOverride(webView, url);
            }
            return true;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return handleOverride(webView, webResourceRequest.getUrl().toString());
        }

        /**
         * Both overloads end here. The base WebViewClient returns false, so the web view loads the
         * URL itself unless a subclass overrides this.
         */
        protected boolean handleOverride(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.finished = true;
        }

        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Only a failure of the exact endpoint URL before the first finished load counts;
            // errors for other URLs, such as page resources, are passed to the superclass only.
            if (chatbotEndpoint.equals(failingUrl) && !this.finished) {
                ChatBotFragment.this.webView.loadUrl("about:blank");
                // the failing URL carries the secure id, so it is not logged
                Log.d("ChatBot", errorCode + ":" + description);
                Utils.showConnectionError(activity,
                        SyncEngine.localizeString(activity, "serverConnectionErrorTitle", "Unable to connect to server"),
                        SyncEngine.localizeString(activity, "serverConnectionErrorBody", "The app is unable to connect to our servers at this time, please try again in a few minutes."),
                        false, false);
            }
        }
    }

}
