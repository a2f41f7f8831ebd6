package com.garvenia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * A reward program's login page: loads "url" with JavaScript on and, once the page has finished,
 * runs the login script ("script", assets/login.js) with startScript('<user>','<password>',
 * '<sitename>','<thirdfield>'), which fills the page's login form and submits it.
 */
public class web extends Activity {
	private boolean signedin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		final Bundle extras = getIntent().getExtras();
		Button back = (Button) findViewById(R.id.web_back);
		back.setText("Back");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView page = (WebView) findViewById(R.id.helloWebView);
		page.getSettings().setJavaScriptEnabled(true);
		page.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The login runs once, on the login page; the pages after it are left alone.
				if (signedin) return;
				signedin = true;
				view.loadUrl("javascript:" + extras.getString("script") + "startScript('"
						+ Webresults.jsString(extras.getString("username")) + "','"
						+ Webresults.jsString(extras.getString("password")) + "','"
						+ Webresults.jsString(extras.getString("sitename")) + "','"
						+ Webresults.jsString(extras.getString("thirdfield")) + "');");
			}
		});
		page.loadUrl(extras.getString("url"));
	}
}
