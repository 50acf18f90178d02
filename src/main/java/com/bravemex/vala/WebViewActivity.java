package com.bravemex.vala;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the web page of a channel that has a URL, given as "keyname". */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView page = new WebView(this);
		setContentView(page);
		page.loadUrl(getIntent().getStringExtra("keyname"));
	}
}
