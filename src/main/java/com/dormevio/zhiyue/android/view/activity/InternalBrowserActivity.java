/*
 * Shows one web page full-screen: a WebView created in code becomes the whole content view and
 * loads the URL passed in the intent under InternalBrowserFactory.ARG_URL.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;

/**
 * The internal browser: a WebView on the URL.
 */
public class InternalBrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(InternalBrowserFactory.ARG_URL));
	}
}
