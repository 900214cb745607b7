/*
 * Loads a page given by intent extras into a WebView and offers back, forward and three share
 * buttons. onCreate reads the URL and title, sets up the WebView and cookie syncing, and loads the
 * page while a progress indicator stays up until loading reaches 100. Cookies sync between
 * onResume and onPause, and onStop clears the cache.
 */
package au.belnofen.day.sale.view.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;
import au.belnofen.day.sale.view.base.PRActivity;
import au.belnofen.day.sale.view.util.UiUtils;

/**
 * The webview activity
 *
 */
public class WebviewActivity extends PRActivity implements OnClickListener {

	/**
	 * Read from the "headerParam" extra and left null when that extra is absent; it is also placed
	 * in the email text.
	 */
	private String headerParam;
	/**
	 * Read from the "UrlParam" extra, with a capital U. It is the page to load and is placed in
	 * every shared text.
	 */
	private String urlParam;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_layout);
		
		if(getIntent().hasExtra("UrlParam")) {
			urlParam = getIntent().getExtras().getString("UrlParam");
		}
		
		if(getIntent().hasExtra("headerParam")) {
			headerParam = getIntent().getExtras().getString("headerParam");
			setActionBarTitle(headerParam);
		}
		UiUtils.showProgress(getWindow().getDecorView());
		WebView web = (WebView)findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true); 
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadsImagesAutomatically(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setSupportZoom(true);
		// createInstance must run before any CookieSyncManager.getInstance call, including those
		// in onResume and onPause.
		CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
		web.setWebViewClient(new UrlOverrideClient());
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public final void onProgressChanged(final WebView view, final int newProgress) {
				// Only the final progress value hides the indicator; intermediate values are
				// ignored.
				if (newProgress == 100) {
					UiUtils.hideProgress(getWindow().getDecorView());
				}
			}
		});
        web.loadUrl(urlParam);
        findViewById(R.id.btnBackword).setOnClickListener(this);
        findViewById(R.id.btnForward).setOnClickListener(this);
        findViewById(R.id.btnTwitter).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnEmail).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();	
	
	}

	@Override
	protected void onStop() {
		super.onStop();
		WebView web = (WebView)findViewById(R.id.webview);
		// Passing true also deletes the cached files on disk, not just the in-memory cache.
		web.clearCache(true);
	}

	@Override
	public void onClick(View v) {
		String txt;
		WebView view;
		switch(v.getId()) {
			case R.id.btnBackword: 
				view = (WebView)findViewById(R.id.webview);
				// Back and forward move only when the WebView's history allows it, so taps at
				// either end of the history do nothing.
				if(view.canGoBack()) {
					view.goBack();
				}
				break;
			case R.id.btnForward:
				view = (WebView)findViewById(R.id.webview);
				if(view.canGoForward()) {
					view.goForward();
				}
				break;
			case R.id.btnEmail:
				// The title and the URL fill the two placeholders in that order and form the email
				// body.
				txt = String.format(getString(R.string.webivew_email_txt), headerParam, urlParam);
				String header = getString(R.string.webivew_email_header);
				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, header);
				mailIntent.putExtra(Intent.EXTRA_TEXT, txt);
				// The message/rfc822 type narrows the chooser to apps that handle email.
				mailIntent.setType("message/rfc822");
				startActivity(Intent.createChooser(mailIntent, getString(R.string.send_mail_using_app)));
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.WEBBROWSER_SHARE_SEND_BY_MAIL);
				break;
			case R.id.btnFacebook:
				txt = String.format(getString(R.string.webview_facebook_txt), urlParam);
				UiUtils.shareToFacebook(this, txt, getString(R.string.webview_share_chooser_header));
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.WEBBROWSER_SHARE_FACEBOOK);
				break;
			case R.id.btnTwitter:
				txt = String.format(getString(R.string.webview_twitter_txt), urlParam);
				UiUtils.shareToTwitter(this, txt, getString(R.string.webview_share_chooser_header));
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.WEBBROWSER_SHARE_TWITTER);
				break;
		}
	}
	private final class UrlOverrideClient extends WebViewClient {
		@Override
	    public final boolean shouldOverrideUrlLoading(final WebView view, final String url){
	        view.loadUrl(url);
	        return true;
		}
	}
}
