/*
 * Shows one web page in a full-screen activity, taking the start address and the back button's
 * label from the launching intent's "url" and "title" extras. The progress and left-icon window
 * features are requested first, and the chrome client later fills them with the page's load
 * progress, title and icon. Link clicks load in the same WebView, so its history is what the
 * Previous and Forward menu items and the back key move through.
 */
package com.garvenia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/* General Webview to load all webpages with specified url and title */
public class Webview extends Activity{
	
	String siteurl;
	WebView webView;
	Button web_back;
	String title;
	
	private static final int MENU_FORWARD = Menu.FIRST;
	private static final int MENU_BACK = Menu.FIRST + 1;
	private static final int MENU_REFRESH = Menu.FIRST + 2;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        /* requesting to show the progress loader and the page icon */
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // Window features must be requested before setContentView, or the call throws, so both
        // requests stay above the layout call.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        
        /* Getting all the extra from caller activities */
        Bundle extras = getIntent().getExtras();
        // Callers must supply both extras: getExtras returns null when the intent carries none,
        // and a missing title makes the Settings check below throw.
        siteurl =  extras.getString("url");
 	    title = extras.getString("title");
	    setContentView(R.layout.web);
	    web_back = (Button)findViewById(R.id.web_back);
	    web_back.setText(title);
	    web_back.setOnClickListener(
	            	   new View.OnClickListener() { 
	            	   public void onClick(View v) { 
	            		    finish();
	            	   } 
	            	   } 
	            ); 
	    webView = (WebView)findViewById(R.id.helloWebView);
	    WebSettings ws = webView.getSettings();
    	
   	    /* Setting the various settings of webview */
    	
    	ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	ws.setSavePassword(false);
    	ws.setSaveFormData(false);
    	ws.setJavaScriptEnabled(true);
    	ws.setJavaScriptCanOpenWindowsAutomatically(true);
    	ws.setLoadsImagesAutomatically(true);
    	ws.setDomStorageEnabled(true);
    	webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    	// Only a page opened with the title "Settings" gets a white background.
    	if(title.equals("Settings"))
    	webView.setBackgroundColor(getResources().getColor(R.color.white));
    	
		webView.setWebChromeClient(new WebChromeClient() {
        
			/* Handling the various callbacks */
			
			public void onProgressChanged(WebView view, int progress) {
           
				// The chrome client reports progress as 0 to 100, while the window progress bar
				// runs 0 to 10000, so 45 percent becomes 4500.
				Webview.this.setProgress(progress * 100);
			}
           
			public void onReceivedTitle(WebView view, String title) {
        	
				super.onReceivedTitle(view, title);
				Webview.this.setTitle(title);
			}

			public void onReceivedIcon(WebView view, Bitmap icon) {
        	
				super.onReceivedIcon(view, icon);
				Webview.this.setFeatureDrawable(
                   Window.FEATURE_LEFT_ICON, new BitmapDrawable(getResources(), icon));
			}
           	
       });
		
       /* Keep link navigation inside this WebView */
		
       webView.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps each clicked link in this view instead
            // of handing it to another app, which builds the history used by Previous and the back
            // key.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            
                view.loadUrl(url);
                return true;
            }
        }); 

       /* Loading the url of WebPage specified from the caller Activity*/
       
       webView.loadUrl(siteurl);

    }
    
    /* Options menu to be shown */
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
    	super.onCreateOptionsMenu(menu);
        // Previous has order 0 and the other two share order 1, so Previous is placed first.
        menu.add(0, MENU_BACK, 0, "Previous").setIcon(R.drawable.ic_btn_find_prev);
        menu.add(0, MENU_FORWARD, 1, "Forward").setIcon(R.drawable.ic_btn_find_next);
	    menu.add(0, MENU_REFRESH, 1, "Refresh").setIcon(R.drawable.refresh);
	    
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        
        // Previous and Forward do nothing at either end of the history, and any other item id is
        // passed to the superclass.
        switch (item.getItemId()) {
        case MENU_BACK:
            if (webView.canGoBack()) {
            	webView.goBack();
            }
            break;

        case MENU_FORWARD:
            if (webView.canGoForward()) {
            	webView.goForward();
            }
            break;
        case MENU_REFRESH:
            
        	webView.reload();
            break;    
        default:
            return super.onMenuItemSelected(featureId, item);
        }
        return true;
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
                
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
            
    	    // Back steps through page history first and closes the activity only once no earlier
    	    // page is left.
    	    if (webView.canGoBack()) {
    	    	webView.goBack();
                return true;
    	    } 
    	    else {
    	    	finish();
    	    	return super.onKeyDown(keyCode, event);
    	    }
    	}
    	return super.onKeyDown(keyCode, event);
    }
   
}
