/*
 * Shows one news article. A background task fetches the article JSON using the intent's "id"
 * extra, and Gson turns it into a GetNewsDetail kept in newsDetail. parse then wraps its HTML
 * content in a page for the WebView, while a posted runnable fills the title, intro, source and
 * author views. onResume runs parse again on the cached newsDetail and pushes the dark-mode flag
 * into the page's DarkApp script, so the page is rebuilt each time the screen returns. The page
 * calls back through two JavaScript bridges: "img" records the first image and "app" opens the
 * full-screen video screen, whose playback time returns through an EventBus event into
 * nowPlayTime.
 */
package com.talvenex.sunshine.ui.exposure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.bean.GetNewsDetail;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.NewsDetailWebChromeClient;
import com.talvenex.sunshine.utils.StringUtils;
import com.talvenex.sunshine.widgets.NewDetailShowWebView;
import com.talvenex.sunshine.widgets.TimeConfirmDialog;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhangyue.we.x2c.X2C;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新闻详情页面
 */
public class NewsDetailActivity extends BaseActivity {

	/**
	 * ButterKnife fills all of these view fields during init, so they are null until init has run.
	 */
	@BindView(R.id.news_detail_title)
	TextView tvTitle;
	@BindView(R.id.news_detail_intro)
	TextView tvIntro;
	@BindView(R.id.news_detail_publish_time)
	TextView tvPublishTime;
	@BindView(R.id.news_detail_source)
	TextView tvSource;
	@BindView(R.id.news_detail_zuozhe)
	TextView news_detail_zuozhe;
	@BindView(R.id.news_detail_webview)
	NewDetailShowWebView webView;
	@BindView(R.id.news_detail_btn_back)
	LinearLayout btnBack;
	@BindView(R.id.news_detail_btn_share)
	LinearLayout btnShare;
	@BindView(R.id.progressBarLoadingNews)
	ProgressBar progressBarLoadingNews;
	/**
	 * news_list_empty is shown when the request fails or returns nothing. news_list_empty1 is
	 * shown when the response has no data object.
	 */
	@BindView(R.id.news_list_empty)
	LinearLayout news_list_empty;
	@BindView(R.id.news_list_empty1)
	LinearLayout news_list_empty1;
	@BindView(R.id.imvnewdback)
	ImageView imvnewdback;
	@BindView(R.id.imvnewdshare)
	ImageView imvnewdshare;
	@BindView(R.id.imvnetworkfail)
	ImageView imvnetworkfail;
	@BindView(R.id.imvnodata)
	ImageView imvnodata;
	@BindView(R.id.cvbn)
	ConstraintLayout cvbn;
	@BindView(R.id.scwebview)
	ScrollView scwebview;
	/**
	 * parse and parse1 set this when the content mentions video. onPageFinished only checks
	 * whether it is non-empty before calling the page's isWifi script.
	 */
	String videoUrl = "";
	/**
	 * Written by the NotifyVideoTimeEvent subscriber. parse1 writes it into its player script as
	 * the video's currentTime, so a rebuilt player page starts from the time reported back by the
	 * full-screen screen.
	 */
	float nowPlayTime = 0;
	/**
	 * The share flows hide this dialog's decor view while a share runs. Each shareListener
	 * callback except onStart, and the WeiXinEvent subscriber, make it visible again.
	 */
	private TimeConfirmDialog alertDialog;
	private AlertDialog alertDialog1;
	/**
	 * intro holds the article intro and is used as the share description. result receives parse's
	 * return value, which is always "".
	 */
	String result, intro;
	Context mCtxt;
	/**
	 * One counter serves both the title and the intro, so taps on either add up. For example, two
	 * taps on the title and one on the intro show the link toast, and the counter then resets to
	 * 0.
	 */
	int count = 0;
	private int IMAGE_HALFWIDTH = 50;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Starts true. MyTask1 sets it only when the content mentions video, and onPageFinished passes
	 * it to the page as isWifi(true) or isWifi(false).
	 */
	private boolean iswifi = true;
	/**
	 * Set from the page by the "img" bridge: the first image's src, or a default logo address when
	 * the page has no images.
	 */
	private String shareimg;
	/**
	 * Built from the response's newsId in MyTask1.onPostExecute and null before that. The share
	 * actions, the analytics map and the tap toast all read it.
	 */
	private String shareurl;
	NewsApiManager newsApiManager;
	/**
	 * Stays null until MyTask1 parses a response. onResume and parse's posted runnable check it
	 * before use.
	 */
	private GetNewsDetail newsDetail = null;
	float x2 = 0;
	float y2 = 0;
	/**
	 * Holds the raw JSON of the last response, and is reset to "" when no data came back.
	 */
	private String gresult;
	/**
	 * Reports the outcome of a share. Result, error and cancel each close the progress dialog,
	 * make alertDialog visible, show a toast and dismiss alertDialog.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// For the SINA platform the progress dialog stays open when the share starts. For
			// every other platform it closes here.
			if (platform != SHARE_MEDIA.SINA) {
				CommonUtils.closeDialog();
			}
		}

		/**
		 * 分享成功的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {

			CommonUtils.closeDialog();
			alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
			Toast.makeText(NewsDetailActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
			alertDialog.dismiss();
		}

		/**
		 * 分享失败的回调
		 *
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			CommonUtils.closeDialog();
			alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
			// The toast text is the failure string followed by the throwable's message.
			Toast.makeText(NewsDetailActivity.this, getResources().getString(R.string.share_fail) + t.getMessage(), Toast.LENGTH_LONG).show();
			alertDialog.dismiss();
		}

		/**
		 * 分享取消的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			CommonUtils.closeDialog();
			alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
			Toast.makeText(NewsDetailActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
			alertDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because ButterKnife.bind inside init needs the
		// inflated views. dealEvents comes after init because it attaches listeners to views that
		// init has bound.
		X2C.setContentView(this, R.layout.activity_news_detail);
		mCtxt = getApplicationContext();
		init();
		dealEvents();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, and EventBus throws if the same
		// subscriber registers twice, so registration is guarded here.
		if (!EventBus.getDefault().isRegistered(NewsDetailActivity.this)) {
			EventBus.getDefault().register(NewsDetailActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(NewsDetailActivity.this);
		// The blank page replaces the article before destroy tears the view down.
		webView.loadUrl("about:blank");
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		webView.onResume();
		// This reloads the whole page from the cached content and runs the header runnable again,
		// so a dark-mode change is picked up when the user returns.
		if (newsDetail != null) {
			parse(newsDetail.data.content);
		}
		// The boolean is joined into a script call, for example "javascript:DarkApp(true)".
		// DarkApp comes from the script that parse adds only in dark mode.
		webView.loadUrl("javascript:DarkApp("+ CommonUtils.getDarkModeStatus(this)+")");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		webView.onPause();
	}

	public void init() {
		MainApplication.setmActivity(this);
		ButterKnife.bind(this);
		// The dark icon variants are used only when the gray mode flag is off and dark mode is on.
		if (!Config.isappgray) {
			if (CommonUtils.getDarkModeStatus(this)) {
				imvnewdback.setBackgroundResource(R.drawable.backg);
				imvnewdshare.setBackgroundResource(R.drawable.sharenewg);
				imvnetworkfail.setBackgroundResource(R.drawable.networkfailg);
				imvnodata.setBackgroundResource(R.drawable.nodatag);
			}
		}
		newsApiManager = new NewsApiManager();
		newsApiManager.init(this, "http://news.portal.example/m/");
		// This condition holds on every API level above FROYO. permitAll lets the main thread do
		// network and disk work without StrictMode penalties.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}


		// The click area is set again with larger values at the end of init, and the later call is
		// the one that stays in effect.
		CommonUtils.viewIncreasedClickedArea(btnBack, 100, 100, 100, 100);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 注意，在 webview 中，媒体文件需要用户主动触发才可以进行播放，如果不想让用户点击就直接进行播放，设置下面代码：
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.setScrollContainer(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//允许mixed content模式
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//混合模式
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

		}
		scwebview.setNestedScrollingEnabled(false);


		//获取地理位置权限
		NewsDetailWebChromeClient newsDetailWebChromeClient = new NewsDetailWebChromeClient() {
			//获取权限
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				Log.e("112233441234", "11");
				CommonUtils.showGeolocationDialog(NewsDetailActivity.this, origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}
		};

		// The names "app" and "img" must match the window.app and window.img calls in the scripts
		// that parse1 and onPageFinished inject.
		webView.addJavascriptInterface(new WebViewJavaScriptInterface(this, webView), "app");
		webView.addJavascriptInterface(new WebViewJavaScriptInterface1(this, webView), "img");

		// Each pull-to-refresh starts a new MyTask1, because an AsyncTask instance can run only
		// once. The refresh indicator finishes right away rather than waiting for the response.
		final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.news_detail_refresh_layout);
		refreshLayout.setRefreshHeader(new ClassicsHeader(this));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				MyTask1 myTask1 = new MyTask1();
				myTask1.execute();
				refreshlayout.finishRefresh();
			}
		});
		webView.setrlayout(refreshLayout);
		/*******************加载等待************************/
		progressBarLoadingNews.bringToFront();
		progressBarLoadingNews.setVisibility(View.VISIBLE);

		newsDetailWebChromeClient.setProgress(NewsDetailActivity.this, webView, progressBarLoadingNews);
		webView.setWebChromeClient(newsDetailWebChromeClient);

		// The first fetch starts before the WebViewClient is set. This is fine: onPostExecute runs
		// on the main thread only after onCreate returns, so the client is in place before any
		// page loads.
		MyTask1 myTask1 = new MyTask1();
		myTask1.execute();
		webView.setWebViewClient(new MyWebViewClient());

		CommonUtils.viewIncreasedClickedArea(btnShare, 400, 400, 400, 400);
		CommonUtils.viewIncreasedClickedArea(btnBack, 400, 400, 400, 400);

	}

	/**
	 * Wraps the article HTML in a page and loads it, then posts the header filling to the main
	 * thread. It is called from MyTask1 and onResume with article content, and from MyTask with a
	 * raw response body. CRLF pairs are removed first.
	 */
	public String parse(String content) {
		String newhtml = "";
		String text = content.replaceAll("\r\n", "");
		String stx = "content";
		int ind = text.indexOf(stx);
		String pub = "publish_time";
		int indpub = text.indexOf(pub);
		if (text.contains("videofile")) {
			// The greedy ".*" makes each match run to the last span that has a src attribute. For
			// a span with src "v1.mp4" followed by one with src "v2.mp4", group 1 is "v2.mp4", and
			// the loop then ends.
			String regex = ".*<span[^>]*src=\"([^\"]*)";
			Pattern pattern;
			pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				videoUrl = matcher.group(1);
			}
		}
		// "video" is also found inside every "videofile", so any video content leaves videoUrl
		// with this non-empty value. onPageFinished only tests that it is non-empty.
		if (text.contains("video")) {
			videoUrl = "1234";
		}
		// Both page variants are the same except that dark mode adds the DarkApp script. All
		// scripts come after the body, so they run once the content exists.
		if (CommonUtils.getDarkModeStatus(this)){
			newhtml = "<head><meta name='viewport' content='width=device-width'><meta name='content-type' content='text/html; charset=utf-8'><meta http-equlv='Content-Type' content='text/html;charset=utf-8'> </head><style> body{word-wrap:break-word;} </style><body>" + text + "</body><script src='https://static.example/zt/js/zepto.min.js'></script><script src='https://static.example/zt/text/js/ztxg.js'></script><script src='https://static.example/zt/text/js/DarkApp.js'></script><script src='https://static.example/zt/text/js/ztxgAhref.js'></script>";

		}else{
			newhtml = "<head><meta name='viewport' content='width=device-width'><meta name='content-type' content='text/html; charset=utf-8'><meta http-equlv='Content-Type' content='text/html;charset=utf-8'> </head><style> body{word-wrap:break-word;} </style><body>" + text + "</body><script src='https://static.example/zt/js/zepto.min.js'></script><script src='https://static.example/zt/text/js/ztxg.js'></script><script src='https://static.example/zt/text/js/ztxgAhref.js'></script>";

		}

		// With a null base URL the WebView uses about:blank as the base, so only absolute links
		// and script sources resolve.
		webView.loadDataWithBaseURL(null, newhtml, "text/html", "utf-8", null);

		/*****************修改内容*********************/

		new Handler().postDelayed(new Runnable() {
			public void run() {
				// execute the task
				if (newsDetail != null) {
					if (newsDetail.data.intro != null && !newsDetail.data.intro.equals("")) {
						// An intro of 100 characters shows its first 70 followed by "..." (73
						// characters in total). An intro of exactly 70 characters is shown whole.
						if (newsDetail.data.intro.length() > 70) {
							tvIntro.setText(newsDetail.data.intro.substring(0, 70) + "...");
						} else {
							tvIntro.setText(newsDetail.data.intro);
						}
					} else {
						tvIntro.setVisibility(View.GONE);
					}
					// The intro is stored even when it is null or empty. The share methods then
					// fall back to the default share text.
					intro = newsDetail.data.intro;
					SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String publishtime = "";
					if (newsDetail.data.publishTime != null && !newsDetail.data.publishTime.equals("")) {
						// This expects at least 19 characters shaped like yyyy-MM-dd?HH:mm:ss. It
						// keeps the characters at indices 0–9 and 11–18, joined by a space, so the
						// character at index 10 is dropped. Shorter values throw from substring,
						// and nothing here catches that.
						String fulltime = newsDetail.data.publishTime.substring(0, 10)+" "+newsDetail.data.publishTime.substring(11, 19);
						Log.e("DDDDDDDDDD",fulltime );
						String converted = null;
						Date date = null;
						try {
							date = timeformat.parse(fulltime);
							Log.e("DDDDDDDDDD",timeformat.format(date) );
							// 转换为东八区时间
							converted=timeformat.format(date.getTime()+8 * 60 * 60 * 1000);
							Log.e("DDDDDDDDDD",converted );
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Only the yyyy-MM-dd part of the shifted time is shown.
						publishtime=converted.substring(0,10);
					} else {
						publishtime = "";
					}
					// The author is shown only when isLetterDigitOrChinese accepts it. Without a
					// source, the source line shows just the padded date, and the author appears
					// only in its own view.
					if (newsDetail.data.author != null && !newsDetail.data.author.equals("") && CommonUtils.isLetterDigitOrChinese(newsDetail.data.author)) {
						news_detail_zuozhe.setText(getResources().getString(R.string.author) + newsDetail.data.author);
						if (newsDetail.data.source != null && !newsDetail.data.source.equals("")) {
							tvSource.setText(newsDetail.data.source + "    " + publishtime + "    " + getResources().getString(R.string.author) + newsDetail.data.author);
						} else {
							tvSource.setText("    " + publishtime);
						}
					} else {
						news_detail_zuozhe.setText("");
						if (newsDetail.data.source != null && !newsDetail.data.source.equals("")) {
							tvSource.setText(newsDetail.data.source + "    " + publishtime);
						} else {
							tvSource.setText("    " + publishtime);
						}
					}
					// title is kept here for the share texts and the analytics map.
					title = newsDetail.data.title;
					tvTitle.setText(newsDetail.data.title);
					// MyTask1 sets shareurl before it calls parse, so the event carries the link
					// together with the id, title and intro.
					Map<String, String> map = new HashMap<String, String>();
					map.put("news_detailid", NewsDetailActivity.this.getIntent().getStringExtra("id"));
					map.put("news_title", title);
					map.put("news_intro", intro);
					map.put("news_url", shareurl);
					Log.e("ZZZZZZZZ", map.toString());
					MobclickAgent.onEvent(NewsDetailActivity.this, "10060", map);
				}
			}
		}, 0L);


		// Always returns "", so callers that store the result get an empty string.
		return "";
	}

	/**
	 * A second page builder. For "videofile" content with a span src match, it builds a player
	 * page that starts at nowPlayTime. That page's fullscreen button calls app.toggleFullScreen
	 * with the source and the current time, and the original text follows the player. Without a
	 * match, the raw text is loaded unwrapped. Content without "videofile" gets a plain wrapper
	 * that keeps videos within the page width.
	 */
	public String parse1(String content) {
		String text = content.replaceAll("\r\n", "");
		String newhtml = text;
		String stx = "content";
		int ind = text.indexOf(stx);
		String pub = "publish_time";
		int indpub = text.indexOf(pub);
		if (text.contains("videofile")) {
			String regex = ".*<span[^>]*src=\"([^\"]*)";
			Pattern pattern;
			pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(text);
			// A single find with the greedy pattern takes the src of the last span that has one,
			// in the same way parse does.
			if (matcher.find()) {
				videoUrl = matcher.group(1);
				newhtml = "<html><head><meta name='viewport'content='width=device-width, initial-scale=1.0'><meta name='content-type' content='text/html; charset=utf-8'><meta http-equlv='Content-Type' content='text/html;charset=utf-8'><link rel='stylesheet'href='https://cdn.jsdelivr.net/npm/openplayerjs@1.12.1/dist/openplayer.min.css'><style>img{width:100%}</style></head><body><video class='op-player op-player__media'controls><source src='" + videoUrl + "'type='video/mp4'></video><script src='https://cdn.jsdelivr.net/npm/openplayerjs@1.12.1/dist/openplayer.min.js'></script><script>var id=document.querySelector('.op-player').id;var player=OpenPlayer.instances[id];var element=document.querySelector('.op-controls__fullscreen');document.querySelector('.op-player__media').currentTime =" + nowPlayTime + ";element.onclick=function(){app.toggleFullScreen('" + videoUrl + "',document.querySelector('.op-player__media').currentTime)}</script>" + text + "</body></html>";


			}
		} else {
			newhtml = "<head><meta name='viewport' content='width=device-width'><meta name='content-type' content='text/html; charset=utf-8'><meta http-equlv='Content-Type' content='text/html;charset=utf-8'> </head><style> body{word-wrap:break-word;} video {max-width:100%;height:auto}</style><body>" + text + "</body><script src='https://static.example/zt/js/zepto.min.js'></script> <script src='https://static.example/zt/js/ztxg.js'></script>";
		}

		Log.e("tttyui", newhtml);

		webView.loadDataWithBaseURL(null, newhtml, "text/html", "utf-8", null);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		/*****************修改内容*********************/
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// execute the task
				if (newsDetail != null) {
					tvIntro.setText(newsDetail.data.intro);
					intro = newsDetail.data.intro;
					// Only the date prefix is shown here, with no time-zone shift, unlike parse.
					tvPublishTime.setText(newsDetail.data.publishTime.substring(0, 10));
					tvSource.setText(newsDetail.data.source);
					if (newsDetail.data.author != null && !newsDetail.data.author.equals("")) {
						news_detail_zuozhe.setText(getResources().getString(R.string.author) + newsDetail.data.author);
					} else {
						news_detail_zuozhe.setText("");
					}
					title = newsDetail.data.title;
					tvTitle.setText(newsDetail.data.title);
				}
			}
		}, 0L);


		return "";
	}

	/**
	 * Returns "" for null or empty input. Line breaks become <br>, and CRLF is replaced before LF,
	 * so "a\r\nb" gives one break: "a<br>b".
	 */
	public static String changeHtm(String webContent) {
		if (webContent == null || "".equals(webContent)
				|| webContent.isEmpty()) {
			return "";
		}
		if (-1 != webContent.indexOf("：")) {
			// In replaceAll's replacement a backslash escapes the next character. The full-width
			// colon, colon and apostrophe replacements therefore emit the character unchanged.
			webContent = webContent.replaceAll("：", "\\：");
		}
		if (-1 != webContent.indexOf(":")) {
			webContent = webContent.replaceAll(":", "\\:");
		}
		if (-1 != webContent.indexOf("'")) {
			webContent = webContent.replaceAll("'", "\\'");
		}
		if (-1 != webContent.indexOf("\"")) {
			// This replacement string yields a backslash followed by the quote, so a"b becomes
			// a\"b.
			webContent = webContent.replaceAll("\"", "\\\\\"");
		}
		if (-1 != webContent.indexOf("\r\n")) {
			webContent = webContent.replaceAll("\r\n", "<br>");
		}
		if (-1 != webContent.indexOf("\n")) {
			webContent = webContent.replaceAll("\n", "<br>");
		}
		return webContent;
	}

	/**
	 * Runs on the main thread. It stores the time sent back by the full-screen video screen so
	 * that parse1 can resume from it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MainApplication.NotifyVideoTimeEvent event){
		nowPlayTime = event.time;
	}
	public void dealEvents() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-zero "type" extra sets Config.isummessage before leaving. onBackPressed
				// does the same.
				if (getIntent().getIntExtra("type", 0) != 0) {
					Config.isummessage = true;
				}
				NewsDetailActivity.this.finish();
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares plain text through the system chooser. The text is the title and a link
				// built from the "id" extra, not shareurl.
				Intent textIntent = new Intent();
				textIntent.setAction(Intent.ACTION_SEND);
				textIntent.setType("text/plain");
				textIntent.putExtra(Intent.EXTRA_SUBJECT,"新闻推荐");     //设置邮件默认标题
				textIntent.putExtra(Intent.EXTRA_TEXT, title+"\n-阳光中国APP：http://share.portal.example/ygzg/news_share.html?"+getIntent().getStringExtra("id"));
				startActivity(Intent.createChooser(textIntent, "阳光中国"));
			}
		});
	}

	// 将值中出现的双引号替换为单引号
	private static String toJsonString(String text) {
		// After each :" pair that opens a value, it scans forward. A quote not followed by , or }
		// is taken as an inner quote and becomes ', and the first quote followed by one of them
		// ends the value. For example, {"a":"say "hi" now"} becomes {"a":"say 'hi' now"}. The
		// closing quote must have a character after it, because the check reads chars[next].
		char[] chars = text.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			if (chars[i] == ':' && chars[i + 1] == '"') {
				for (int j = i + 2; j < length; j++) {
					if (chars[j] == '"') {
						int next = j + 1;
						if (chars[next] != ',' && chars[next] != '}') {
							Log.e("erty2", "123");
							chars[j] = '\'';
						} else if (chars[next] == ',' || chars[next] == '}') {
							break;
						}
					}
				}
			}
		}
		return new String(chars);
	}

	// 去掉空白后，将值中出现的双引号替换为中文右引号
	private static String jsonString(String text) {
		// All whitespace is removed first, including whitespace inside values. Inner quotes then
		// become the closing Chinese quote, so {"t":"a"b"} becomes {"t":"a”b"}. Scanning starts at
		// i+3, one character later than in toJsonString.
		char[] chars = text.replaceAll("\\s*", "").toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			if (chars[i] == ':' && chars[i + 1] == '"') {
				for (int j = i + 3; j < length; j++) {
					if (chars[j] == '"') {
						int next = j + 1;
						if (chars[next] != ',' && chars[next] != '}') {
							chars[j] = '”';
						} else if (chars[next] == ',' || chars[next] == '}') {
							break;
						}
					}
				}
			}
		}
		return new String(chars);
	}

	/**
	 * Fetches the article by the "id" extra. It returns null when offline, on a blank body, on an
	 * IOException, or when the body contains both "message" and "statu"; any other body is
	 * returned raw.
	 */
	private class MyTask1 extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				if (!NetworkUtils.isConnected()) {
					return null;
				}
				String url = BaseApi.API_DOMAIN + "news/info/"+
						getIntent().getStringExtra("id");
				OkHttpClient client = new OkHttpClient.Builder()
						.readTimeout(60, TimeUnit.SECONDS)
						.build();

				Request request = new Request.Builder()
						.url(url)
						.get()
						.build();
				// A blocking call, which is allowed here because doInBackground runs off the main
				// thread. The read timeout is 60 seconds.
				String result = client.newCall(request).execute().body().string();

				if (!StringUtils.isBlank(result) && !StringUtils.isEmpty(result)) {
					// A body such as {"status":1,"message":"x"} contains both words, falls through
					// and ends as null.
					if (result.indexOf("message") != -1 && result.indexOf("statu") != -1) {

					} else {
						return result;
					}
				} else {
					return null;
				}
			} catch (IOException e) {
				CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// Runs on the main thread, so the views can be updated directly.
			if (object != null && !"".equals(object)) {
				try {
					gresult = object.toString();
					newsDetail = new Gson().fromJson(object.toString(), GetNewsDetail.class);
					// When the response has no data object, the views are cleared, the no-data
					// layout is shown and the activity finishes.
					if (newsDetail.data == null) {
						gresult = "";
						webView.loadUrl("file:///android_asset/nodata.html");
						tvIntro.setText("");
						tvPublishTime.setText("");
						tvSource.setText("");
						news_detail_zuozhe.setText("");
						tvTitle.setText("");
						progressBarLoadingNews.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						news_list_empty.setVisibility(View.GONE);
						news_list_empty1.setVisibility(View.VISIBLE);
						finish();
						return;
					}

					// In either branch, shareurl is the share base followed by newsId.
					if (getIntent().getStringExtra("id").contains("-")){
						shareurl = "http://tools.static.example/share/"+newsDetail.data.newsId;
					}else {
						shareurl = "http://tools.static.example/share/"+newsDetail.data.newsId;
					}
					// iswifi ends up true only when getNetWorkType returns 1.
					if (newsDetail.data.content.contains("videofile")||newsDetail.data.content.contains("video")) {
						if (CommonUtils.getNetWorkType(NewsDetailActivity.this) == 1) {
							iswifi = true;
						} else {
							iswifi = false;
						}
					}
					webView.setVisibility(View.VISIBLE);
					news_list_empty.setVisibility(View.GONE);
					news_list_empty1.setVisibility(View.GONE);
					// Loads the page and fills the header views through parse's posted runnable.
					parse(newsDetail.data.content);

					// The same three-tap listener is attached to the intro and the title, both
					// using the shared count.
					tvIntro.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							count++;
							if (count == 3) {
								count = 0;
								showToast(mCtxt, "文章的链接是" + shareurl);
							}
						}
					});
					tvTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							count++;
							if (count == 3) {
								count = 0;
								showToast(mCtxt, "文章的链接是" + shareurl);

							}
						}
					});
				} catch (Exception e) {
					String s = e.getMessage();
					e.printStackTrace();
					Log.e("errrr", s);
				}
			} else {
				// The network-failure branch shows news_list_empty and a toast, and leaves the
				// activity open, unlike the no-data branch.
				gresult = "";
				webView.loadUrl("file:///android_asset/nodata.html");
				tvIntro.setText("");
				tvPublishTime.setText("");
				tvSource.setText("");
				news_detail_zuozhe.setText("");
				tvTitle.setText("");
				progressBarLoadingNews.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				news_list_empty.setVisibility(View.VISIBLE);
				news_list_empty1.setVisibility(View.GONE);
				ToastUtils.showShort(getResources().getString(R.string.network_error_text));
			}

		}
	}

	/**
	 * Trims the "url" extra only for the log line. The request itself goes to a fixed path plus
	 * the "id" extra, with a 15-second read timeout. The response is loaded through parse1.
	 */
	private class MyTask2 extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				String url = "";
				url = getIntent().getStringExtra("url");
				// Drops the first 25 and last 5 characters and appends ".json". For a 40-character
				// url this keeps the characters at indices 25–34. A url shorter than 30 characters
				// throws.
				url = url.substring(25, url.length() - 5) + ".json";
				if (!NetworkUtils.isConnected()) {
					return null;
				}

				OkHttpClient client = new OkHttpClient.Builder()
						.readTimeout(15, TimeUnit.SECONDS)
						.build();

				Request request = new Request.Builder()
						.url("http://static.example:8010/news/newsTong/info/" + getIntent().getStringExtra("id"))
						.get()
						.build();

				Log.e("NewsListDetailresult3", "http://news.portal.example/m/" + url);
				String result = client.newCall(request).execute().body().string();
				if (!StringUtils.isBlank(result) && !StringUtils.isEmpty(result)) {
					if (result.indexOf("message") != -1 && result.indexOf("statu") != -1) {

					} else {
						return result;
					}
				} else {
					return null;
				}
			} catch (IOException e) {
				CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if (object != null && !"".equals(object)) {
				try {
					gresult = object.toString();
					Gson gson = new Gson();
					GetNewsDetail newsDetailNews = null;
					newsDetailNews = gson.fromJson(object.toString(), GetNewsDetail.class);

					// parse1 loads the page. The header fields are then set straight from
					// newsDetailNews as well.
					parse1(newsDetailNews.data.content);
					tvIntro.setText(newsDetailNews.data.intro);
					intro = newsDetailNews.data.intro;
					tvPublishTime.setText(newsDetailNews.data.publishTime.substring(0, 10));
					tvSource.setText(newsDetailNews.data.source);
					title = newsDetailNews.data.title;
					tvTitle.setText(newsDetailNews.data.title);
					tvIntro.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							count++;
							if (count == 3) {
								count = 0;
								showToast(mCtxt, "文章的链接是" + shareurl);

							}
						}
					});
					tvTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							count++;
							if (count == 3) {
								count = 0;
								showToast(mCtxt, "文章的链接是" + shareurl);

							}
						}
					});
				} catch (Exception e) {
					String s = e.getMessage();
					e.printStackTrace();
					Log.e("errrr", s);
				}
			} else {
				gresult = "";
				webView.loadUrl("file:///android_asset/nodata.html");
				tvIntro.setText("");
				tvPublishTime.setText("");
				tvSource.setText("");
				tvTitle.setText("");
			}

		}
	}

	/**
	 * Requests the trimmed "url" extra path with a 15-second read timeout. The raw body is passed
	 * to parse as page content.
	 */
	private class MyTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				String url = "";
				url = getIntent().getStringExtra("url");
				url = url.substring(25, url.length() - 5) + ".json";
				if (!NetworkUtils.isConnected()) {
					return null;
				}

				OkHttpClient client = new OkHttpClient.Builder()
						.readTimeout(15, TimeUnit.SECONDS)
						.build();

				Request request = new Request.Builder()
						.url("http://news.portal.example/m/" + url)
						.get()
						.build();

				Log.e("NewsListDetailresult3", "http://news.portal.example/m/" + url);
				String result = client.newCall(request).execute().body().string();
				if (!StringUtils.isBlank(result) && !StringUtils.isEmpty(result)) {
					if (result.indexOf("message") != -1 && result.indexOf("statu") != -1) {

					} else {
						return result;
					}
				} else {
					return null;
				}
			} catch (IOException e) {
				CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if (object != null && !"".equals(object)) {
				Log.e("erty", object.toString());
				Log.e("erty1", toJsonString(object.toString()));
				// parse always returns "", so result is set to an empty string.
				NewsDetailActivity.this.result = parse(object.toString());
				Log.e("erty", object.toString());
			} else {
				webView.loadUrl("file:///android_asset/nodata.html");
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK needs this result to deliver shareListener callbacks after the user
		// returns from a share app.
		UMShareAPI.get(NewsDetailActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The same "title   shareurl" string goes into four extras, so that receiving apps reading
	 * different keys all find it.
	 */
	private void systemsharetext(final Context context, final String sharetitle, final String text) {
		Intent textIntent = new Intent();
		textIntent.setAction(Intent.ACTION_SEND);
		textIntent.setType("text/plain");
		textIntent.putExtra(Intent.EXTRA_TEXT, sharetitle + "   " + shareurl);
		textIntent.putExtra(Intent.EXTRA_SUBJECT, sharetitle + "   " + shareurl);
		textIntent.putExtra("sms_body", sharetitle + "   " + shareurl);
		textIntent.putExtra("Kdescription", sharetitle + "   " + shareurl);
		startActivity(Intent.createChooser(textIntent, "分享到"));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
		// PermissionGen dispatches the result to the method annotated with the matching request
		// code and success or failure.
		PermissionGen.onRequestPermissionsResult(NewsDetailActivity.this, requestCode, permissions, grantResult);
	}

	@PermissionSuccess(requestCode = 101)
	public void doSomething() {

		// The share text falls back to the default string when intro is null or empty.
		if (intro != null && !intro.equals("")) {
			systemsharetext(NewsDetailActivity.this, title, intro);
		} else {
			systemsharetext(NewsDetailActivity.this, title, getResources().getString(R.string.app_start_sharetext));
		}
	}

	@PermissionFail(requestCode = 101)
	public void doSomething1() {
	}

	@PermissionSuccess(requestCode = 102)
	public void doSomething2() {
		// QQ sharing happens only when the client is installed; otherwise a toast is shown.
		if (CommonUtils.isQQClientAvailable(NewsDetailActivity.this)) {
			CommonUtils.showDialog(NewsDetailActivity.this, getResources().getString(R.string.share_doing));
			alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
			UMWeb web = new UMWeb(shareurl);
			web.setTitle(title);//标题

			UMImage umImage = new UMImage(NewsDetailActivity.this, R.drawable.logo);
			umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
			// This second assignment replaces the first, so QUALITY is the compression style in
			// effect.
			umImage.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
			umImage.compressFormat = Bitmap.CompressFormat.PNG;

			web.setThumb(umImage);  //缩略图
			if (intro != null && !intro.equals("")) {
				web.setDescription(intro);
			} else {
				web.setDescription(getResources().getString(R.string.app_start_sharetext));
			}
			new ShareAction(NewsDetailActivity.this)
					.setPlatform(SHARE_MEDIA.QQ)
					.setCallback(shareListener)
					.withMedia(web)
					.share();
		} else {
			//没有安装QQ
			ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
		}
	}

	@PermissionFail(requestCode = 102)
	public void doSomething3() {
	}

	@PermissionSuccess(requestCode = 103)
	public void doSomething4() {
		// Same flow as request 102, but it targets QZONE and uses a bitmap drawn from a drawable
		// as the thumbnail.
		if (CommonUtils.isQQClientAvailable(NewsDetailActivity.this)) {
			CommonUtils.showDialog(NewsDetailActivity.this, getResources().getString(R.string.share_doing));
			alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
			UMWeb web = new UMWeb(shareurl);
			web.setTitle(title);//标题
			Bitmap bitmap = CommonUtils.drawableToBitamp(getResources().getDrawable(R.drawable.share_qq_img));
			UMImage umImage = new UMImage(NewsDetailActivity.this, bitmap);
			umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
			umImage.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
			umImage.compressFormat = Bitmap.CompressFormat.PNG;

			web.setThumb(umImage);  //缩略图
			if (intro != null && !intro.equals("")) {
				web.setDescription(intro);
			} else {
				web.setDescription(getResources().getString(R.string.app_start_sharetext));
			}
			new ShareAction(NewsDetailActivity.this)
					.setPlatform(SHARE_MEDIA.QZONE)
					.setCallback(shareListener)
					.withMedia(web)
					.share();
		} else {
			//没有安装QQ
			ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
		}
	}

	@PermissionFail(requestCode = 103)
	public void doSomething5() {
	}

	public void drawText(Canvas canvas, TextPaint textPaint, String text, int x, int y, int width) {
		int left = Math.round(x);
		int top = Math.round(y);

		// The layout width is the given width minus twice the left offset. For example, x=20 and
		// width=300 give a 260-pixel text block with 1.5 line spacing.
		StaticLayout myStaticLayout = new StaticLayout(text, textPaint, width - 2 * left, Layout.Alignment.ALIGN_NORMAL, 1.5F, 0.0F, false);

		// The translation is not undone, so anything drawn later on the same canvas is offset by
		// (left, top).
		canvas.translate((float) left, (float) top);//position the text
		myStaticLayout.draw(canvas);
	}

	private Bitmap loadBitmapFromView(View v) {
		int w = v.getWidth();
		int h = v.getHeight();
		// Uses the view's current size. A width or height of 0 makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		/** 如果不设置canvas画布为白色，则生成透明 */
		c.drawColor(Color.WHITE);

		// The view is laid out at the origin so that it draws into the bitmap from the top-left
		// corner.
		v.layout(0, 0, w, h);
		v.draw(c);
		return bmp;
	}

	public List<Activity> getAllActivitys() {
		List<Activity> allActivities = new ArrayList<>();
		try {
			// Reads the hidden ActivityThread through reflection: its mActivities map, then each
			// record's activity field. On any exception it returns the activities collected so
			// far, which may be none.
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Method activityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
			activityThreadMethod.setAccessible(true);
			Object activityThread = activityThreadMethod.invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
			for (Map.Entry<Object, Object> entry : activities.entrySet()) {
				Object activityRecord = entry.getValue();
				Class activityRecordClass = activityRecord.getClass();
				Field activityField = activityRecordClass.getDeclaredField("activity");
				activityField.setAccessible(true);
				Activity activity = (Activity) activityField.get(activityRecord);
				allActivities.add(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allActivities;
	}

	public class WebViewJavaScriptInterface1 {

		private Context context;
		WebView wv;

		public WebViewJavaScriptInterface1(Context context, WebView v) {
			this.context = context;
			this.wv = v;
		}

		@JavascriptInterface
		public void getimage(String res) {

			// An empty string from the page means no image was found, and a default logo address
			// is used instead.
			if (res.equals("")) {
				shareimg = "http://static.example/logo3.png";
			} else {
				shareimg = res;
			}
		}

		@JavascriptInterface
		public void getimage1(String res) {
			// Only logs what the page passes in.
			Log.d("html=", res);
		}
	}

	public class WebViewJavaScriptInterface {

		private Context context;
		WebView wv;

		public WebViewJavaScriptInterface(Context context, WebView v) {
			this.context = context;
			this.wv = v;
		}

		@JavascriptInterface
		public void toggleFullScreen(String filename,float time) {
			Map<String, String> params = new HashMap<>();
			params.put("url",filename);
			params.put("nowTime",Float.toString(time));
			jumpNextActivity(FullScreenVideo.class, params);
		}
	}

	private class MyWebViewClient extends WebViewClient {


		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every page finishes loading. The injected script reports the first
			// image's src to the img bridge and sets every image to full width with automatic
			// height.
			super.onPageFinished(view, url);
			String openimage = "";
			openimage = "javascript:(function(){var objs = document.getElementsByTagName('img'); if(objs.length==0){window.img.getimage(\'\');}else{var img = objs[0];   window.img.getimage(img.src);for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%';     img.style.width = '100%'; img.style.height = 'auto'; }}})()";
			webView.loadUrl(openimage);
			// The page must define isWifi. It is called only when videoUrl is non-empty.
			if (!videoUrl.equals("")) {
				String videoclick = "javascript:isWifi(" + iswifi + ")";
				webView.loadUrl(videoclick);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same view, and returning true keeps the system from handing
			// it to another app.
			view.loadUrl(url);    //在当前的webview中跳转到新的url
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();// 证书无效时拒绝加载
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
	public void onMessageEvent(MainApplication.WeiXinEvent event) {
		// Shows alertDialog's window again after the WeiXinEvent is posted.
		alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Follows the same rule as the back button: a non-zero "type" extra sets
		// Config.isummessage before the activity finishes.
		if (getIntent().getIntExtra("type", 0) != 0) {
			Config.isummessage = true;
		}
		this.finish();
	}
}
