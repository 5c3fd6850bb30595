/*
 * Shows the web page named by the intent's url extra, under the title from its title extra.
 * JavaScript, DOM storage and web databases are enabled, and links open inside the same WebView.
 * Geolocation is granted only to the origin of the starting page and is not remembered between
 * requests. The back key walks the page history before it leaves the screen.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fw.gps.tkstar.R;

public class Web extends Activity {
	
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		
		findViewById(R.id.returnLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		
    	webView = (WebView)findViewById(R.id.webview);

    	WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Geolocation permission data is stored under the app's private database directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);

    	webView.requestFocus();
    	webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
    		
    	});

        final String startUrl = getIntent().getStringExtra("url");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only when the asking origin matches the start URL's scheme, host
                // and port; the final false means the choice is not retained.
                callback.invoke(origin, isSameOrigin(origin, startUrl), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

    	webView.loadUrl(startUrl);
	}

	/**
	 * Compares scheme and host ignoring case, and port exactly. Uri.getPort gives -1 when no port
	 * is written, so an explicit default port and an omitted one don't match. Null input, or an a
	 * without a scheme or host, gives false.
	 */
	private static boolean isSameOrigin(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		Uri ua = Uri.parse(a);
		Uri ub = Uri.parse(b);
		return ua.getScheme() != null && ua.getHost() != null
				&& ua.getScheme().equalsIgnoreCase(ub.getScheme())
				&& ua.getHost().equalsIgnoreCase(ub.getHost())
				&& ua.getPort() == ub.getPort();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history; when there is none left, the default handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
