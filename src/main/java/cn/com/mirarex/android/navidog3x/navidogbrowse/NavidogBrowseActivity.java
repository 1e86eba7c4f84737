/*
 * Shows a web page named by the intent's URL extra inside a WebView, with two page bridges,
 * progress bars and a failure layout. initBrowse wires the WebView before onCreate loads the page.
 * Its client and chrome callbacks then share the isError and isReload flags with the try-again
 * button to switch between the normal progress bar and the failure layout's own bar. Links to
 * other hosts and downloads go to outside apps through ACTION_VIEW intents. Resuming the screen
 * stops NaviDogService, and leaving it calls Utility.startService.
 */
package cn.com.mirarex.android.navidog3x.navidogbrowse;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.advert.Advert;
import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.onclicklistener.OneClickListener;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Utility;

import com.umeng.analytics.MobclickAgent;

public class NavidogBrowseActivity extends FrameActivity {
	// 加载或展示网页的浏览器
	private WebView webView = null;
	private Button buttonClose = null;
	private Button buttonEnter = null;
	// 关闭和进入按钮的监听
	private OnClick onClick = null;
	private ProgressBar porgressBar = null;
	private ProgressBar porgressBar2 = null;
	private TextView label = null;
	private TextView label2 = null;
	/**
	 * True from a try-again tap until that load reaches 100 or fails. While it is set, progress is
	 * drawn on the failure layout's bar instead of the top bar, and a failure also shows a toast.
	 */
	private boolean isReload = false;
	// 标题
	private String browseTitle = null;
	/**
	 * The start URL; its host also decides which later links stay inside this WebView.
	 */
	private String url = null;

	/*
	 * 整个失败界面的布局
	 */

	ScrollView nextL = null;

	RelativeLayout erl = null;

	/*
	 * 邮箱注册url
	 */
	String email_register_url = null;

	public Handler handler = new Handler();

	/**
	 * Set by any load error and cleared only by try-again, so progress updates are ignored while
	 * the failure layout is up.
	 */
	boolean isError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navidogbrowse);
		email_register_url=getResources().getString(R.string.register_mail_url);
		onClick = new OnClick();
		buttonClose = (Button) findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(onClick);
		buttonEnter = (Button) findViewById(R.id.buttonEnter);
		buttonEnter.setOnClickListener(onClick);

		initBrowse();

		Intent intent = getIntent();

		// 标题为"Display"时显示进入按钮
		browseTitle = intent.getStringExtra("TITLE");
		if (browseTitle.equals("Display")) {
			buttonEnter.setVisibility(View.VISIBLE);
		}
		url = getIntent().getStringExtra("URL");

		loadurl(url);
		erl = (RelativeLayout) findViewById(R.id.tttt);
		// nextL is the failure layout; its visibility also decides what the back key does.
		nextL = (ScrollView) findViewById(R.id.nextL);

		label2 = (TextView) findViewById(R.id.label2);
		btn_tryagain = (ImageButton) findViewById(R.id.btn_error_tryagain);
		// Retry marks the next load as a reload and clears the error flag before reloading, so
		// onProgressChanged draws into the failure layout instead of ignoring the updates.
		btn_tryagain.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				isReload = true;
				isError = false;
				webView.reload();

			}
		});
		btn_fanhui = (ImageButton) findViewById(R.id.imageButton_back);
		btn_fanhui.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
	}

	ImageButton btn_tryagain = null;

	ImageButton btn_fanhui = null;

	private void loadurl(final String url) {
		// Once destroyWebView has nulled the field, loads are silently skipped.
		if (webView != null)
			webView.loadUrl(url);
	}

	public void initBrowse() {
		webView = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 加强浏览器与手机间的交互。Before Android 4.2 a page could reach any method of a bridge by
		// reflection, so the bridges are added only from 4.2 on, where pages see the
		// @JavascriptInterface methods alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new CallPhoneJavaScript(this, handler),
					"callphone");
			webView.addJavascriptInterface(new MicroBlogJavaScript(this, handler),
					"microblog");
		}
		webView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		porgressBar = (ProgressBar) this.findViewById(R.id.ProgressBar01);
		porgressBar2 = (ProgressBar) this.findViewById(R.id.ProgressBar02);
		label = (TextView) this.findViewById(R.id.label);

		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// Example: on the first load a progress of 40 shows the top bar at 40. After
				// try-again, 40 goes to porgressBar2 inside the failure layout, and at 100 that
				// layout is hidden and isReload is cleared.
				if (newProgress < 100 && !isError) {
					if (!isReload) {
						porgressBar.setProgress(newProgress);
						porgressBar.setVisibility(View.VISIBLE);
						label.setVisibility(View.VISIBLE);
					} else {
						nextL.setVisibility(View.VISIBLE);
						porgressBar2.setVisibility(View.VISIBLE);
						label2.setVisibility(View.VISIBLE);

						porgressBar2.setProgress(newProgress);
					}
				} else if (newProgress == 100 && !isError) {
					if (!isReload) {
						porgressBar.setVisibility(View.INVISIBLE);
						label.setVisibility(View.INVISIBLE);
					} else {
						porgressBar.setVisibility(View.INVISIBLE);
						label.setVisibility(View.INVISIBLE);
						nextL.setVisibility(View.INVISIBLE);
						isReload = false;
					}
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Only pages of the site this screen was opened on see the bridges: a link to another
			// site opens in the phone's browser.
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Compares the start URL's host with the link's host. Equal hosts return false, so
				// the WebView loads the link itself. A link to any other host opens through an
				// ACTION_VIEW intent, and this WebView stays on its current page.
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(link).getHost())) {
					return false;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failure layout stays shown with its own progress hidden; the toast appears
				// only when a retry fails, not on the first failure.
				isError = true;
				nextL.setVisibility(View.VISIBLE);
				porgressBar2.setVisibility(View.INVISIBLE);
				label2.setVisibility(View.INVISIBLE);
				if (isReload) {
					Toast toast = Toast.makeText(NavidogBrowseActivity.this,
							"网络还是不行啊！查看网络设置.", Toast.LENGTH_SHORT);
					toast.show();
				}
				isReload = false;
			}
		});
		webView.setDownloadListener(new DownloadListener() {

			// Downloads are not handled here: the download URL is handed to whichever app takes
			// ACTION_VIEW.
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

	}

	private class OnClick extends OneClickListener {
		// 根据点击的按钮id关闭页面
		@Override
		protected void doClick(View v) {
			// Clicks reach doClick only after OneClickListener's 1.5 second filter.
			if (v.getId() == R.id.buttonClose) {

				finish();

				return;
			} else if (v.getId() == R.id.buttonEnter) {

				// The enter button closes the screen only when Advert.CreateInstance returns an
				// instance; otherwise the tap does nothing.
				Advert advert = Advert.CreateInstance();
				if (null != advert) {
					Advert.CreateInstance().advertsetwebnodisplay();
					finish();
				}
				return;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the failure layout shows, back closes the screen instead of walking history.
			// Otherwise it goes back a page and closes only at the first page.
			if (nextL.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else
					finish();
			}

			return handled;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return handled;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// NaviDogService is stopped while this screen is in front; onUserLeaveHint calls
		// Utility.startService when the user leaves it.
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	protected void onDestroy() {
		super.onDestroy();

		destroyWebView();
	}

	/**
	 * Releases the WebView and drops references; loadurl becomes a no-op afterwards.
	 */
	private void destroyWebView() {
		if (webView != null) {
			webView.clearView();
			webView.destroy();
		}
		webView = null;
		onClick = null;
		porgressBar = null;
	}
}
