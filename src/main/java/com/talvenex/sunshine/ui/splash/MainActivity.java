/*
 * Splash screen that decides where the app goes after launch. onCreate prepares the window, loads
 * saved settings, filters notification extras, starts MyItemTask and posts message 1, so mHandler
 * calls initData. initData either shows the privacy-consent dialog or, once consent is stored,
 * waits a fixed delay and may show the launch ad with a MyCountDownTimer. Each exit opens either
 * the notification target or, through handleLogin, the main tabs. The fields flag, isgetimg and
 * flagclickurl and the intent's "type" extra pick the branch, and onResume opens the main tabs
 * after a notification target is closed.
 */
package com.talvenex.sunshine.ui.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.bean.ItemData;
import com.talvenex.sunshine.bean.LaunchImageData;
import com.talvenex.sunshine.ui.ForeignToolsShowWeb;
import com.talvenex.sunshine.ui.exposure.NewsDetailActivity;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.LanguageUtils;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.talvenex.sunshine.utils.PictureUtil;
import com.talvenex.sunshine.utils.StringUtils;
import com.talvenex.sunshine.widgets.SystemBarTintManager;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pixplicity.easyprefs.library.Prefs;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class MainActivity extends BaseActivity {

    String tag="MainActivity";
    int index=0;

    /**
     * Used from MyItemTask's background thread to fetch the item list.
     */
    NewsApiManager apiManager;
    /**
     * Read by the ad click listener and by getImageCacheAsyncTask; while it is null or has no
     * link, tapping the ad does nothing.
     */
    LaunchImageData launchImageData;
    LinearLayout conmain;
    ConstraintLayout conad;
    ConstraintLayout conall;
    /**
     * When true, initData shows the ad view with an enabled skip button and a 5 s countdown;
     * message 2 resets it to false.
     */
    private boolean flag = false;
    public SystemBarTintManager tintManager = null;
    ItemData itemData;
    AlertDialog alertDialog;
    /**
     * Set when the ad link is opened, so a countdown finish or skip that runs afterwards does not
     * also call handleLogin.
     */
    private boolean flagclickurl = false;
    private ImageView topimgshouw;
    private ImageView imagelaunch;
    private ImageView imagelaunchbottom;
    /**
     * Set only when the first ad image is in Glide's cache and its path is marked "1" in Prefs; it
     * selects the ad branches of initData.
     */
    private boolean isgetimg = false;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        apiManager = new NewsApiManager();
        // Layout flags let the content draw under the status bar, and low profile dims the system
        // bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // setStatusBarColor exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        // Vendor-specific helpers switch the status bar to dark icons on those systems.
        if (CommonUtils.isXiaomi()) { // 小米
            CommonUtils.setXiaomiStatusBar(getWindow(), true);
        } else if (CommonUtils.isMeizu()) { // 魅族
            CommonUtils.setMeizuStatusBar(getWindow(), true);
        }
        tintManager = new SystemBarTintManager(this);// 激活
        tintManager.setStatusBarTintEnabled(true);
        // Tints the status bar light gray and asks for dark icons to match.
        tintManager.setStatusBarTintColor(Color.parseColor("#f0f0f0"));
        tintManager.setStatusBarDarkMode(true, this);
        int sdkInt = Build.VERSION.SDK_INT;

        // 判断app当前任务是否在后台
        if (!isTaskRoot()) {//如果当前应用不再任务栈的顶层
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                //判断当前intent跳转是从在启动器点击图标开始
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    //直接finish
                    finish();
                    // Returning here keeps the rest of onCreate from running on an activity that
                    // is already finishing; the user goes back to the existing task instead of
                    // seeing the splash again.
                    return;
                }
            }
        }

        // Removes a leftover installer file from the app's root directory on each launch; any
        // failure is ignored so startup continues.
        try {
            File apkFile = new File(PictureUtil.getMyPetRootDirectory() + "/" + "app" + "-" + "releaseall" + ".apk");
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } catch (Exception e) {

        }

        // Loaded before later screens start; an empty string means nothing was stored.
        Config.TOKEN = Prefs.getString("token", "");
        Config.yaoyiyaoflag = Prefs.getBoolean("yaoyiyao", true);
        // 登录失效时 BaseApi 带来的提示
        if (getIntent().getStringExtra("msg") != null) ToastUtils.showShort(getIntent().getStringExtra("msg"));
        // 通知只打开本应用服务器上的网页；别的地址如同没有通知，直接进入主页
        Uri notified = Uri.parse(String.valueOf(getIntent().getStringExtra("url")));
        // String.valueOf turns a missing extra into the text "null", which parses with no scheme,
        // so ownPage is false. The host must equal the API host exactly, so a subdomain of it
        // counts as foreign.
        boolean ownPage = ("http".equals(notified.getScheme()) || "https".equals(notified.getScheme()))
                && Uri.parse(BaseApi.API_DOMAIN).getHost().equals(notified.getHost());
        // Type 1, a news article by id, is always kept; any other type survives only with an
        // own-page URL. After removal getIntExtra("type", 0) returns 0 everywhere below, so, for
        // example, type 2 with a foreign URL routes to handleLogin.
        if (getIntent().getIntExtra("type", 0) != 1 && !ownPage) {
            getIntent().removeExtra("type");
        }

        conmain = (LinearLayout) findViewById(R.id.conmain);
        conad = (ConstraintLayout) findViewById(R.id.conad);
        conall = (ConstraintLayout) findViewById(R.id.coall);
        topimgshouw = (ImageView) findViewById(R.id.topimgshouw);
        imagelaunchbottom = (ImageView) findViewById(R.id.imagelaunchbottom);
        // Keeps the logo image above the ad container.
        topimgshouw.bringToFront();
        conad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the ad acts only when a non-empty link exists.
                if ((launchImageData != null) && (launchImageData.data != null) && (launchImageData.data.linkUrl != null) && (!launchImageData.data.linkUrl.equals(""))) {
                    flagclickurl = true;
                    Intent intent = new Intent(MainActivity.this, ForeignToolsShowWeb.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("url", launchImageData.data.linkUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The splash is finished, so going back from the link does not return here;
                    // onDestroy then cancels any running countdown.
                    finish();
                }

            }
        });


        start_skip_count_down = (TextView) findViewById(R.id.start_skip_count_down);
        // Hidden until one of the ad branches of initData shows it.
        start_skip_count_down.setVisibility(View.GONE);
        imagelaunch = (ImageView) findViewById(R.id.imagelaunch);
        // Runs alongside the routing; its result only changes images and the gray-mode flag.
        new MyItemTask().execute();

        // The message is handled after onCreate returns, so the views assigned below, such as
        // start_skip_count_down, are set before initData uses them.
        mHandler.sendEmptyMessage(1);


        // Stores a default city when none is saved, and province 1 when the stored value is 0,
        // which is also getLong's default here.
        if (Prefs.getString("city_name", "").equals("")) {
            Prefs.putString("city_name", "北京");
        }

        if (Prefs.getLong("province_id", 0) == 0) {
            Prefs.putLong("province_id", 1);
        }

        Timer timer = new Timer();


        //配置文字
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.refreshing);
        // These headers are static fields, so the texts apply to every ClassicsHeader the app
        // creates later.
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.refreshing_release_to_refresh);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresing_success);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresing_failed);

    }


    /**
     * Called for mHandler messages 1, 2 and 4, so it can run more than once per launch. Without
     * consent ("isp" not "2") it only shows the consent dialog. With consent: a cached image and
     * flag true show the ad after 2 s with a skip button and a 5 s countdown; a cached image with
     * flag false waits 3 s and then checks flag again; no cached image waits 2 s and routes
     * directly.
     */
    void initData() {
        if (Prefs.getString("isp", "1").equals("2")) {//表示已经同意了用户隐私协议
            LogUtilsW.d(this, "1");
            if (isgetimg) {
                LogUtilsW.d(this, "2");
                if (flag) {
                    LogUtilsW.d(this, "3");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            conad.setVisibility(View.VISIBLE);
                            conmain.setVisibility(View.GONE);
                            // Gray mode sets saturation 0, which turns the ad grayscale; dark mode
                            // instead dims it to 70% opacity, and gray mode takes priority.
                            if (Config.isappgray) {
                                ColorMatrix ma = new ColorMatrix();
                                ma.setSaturation(0);
                                ColorMatrixColorFilter ft = new ColorMatrixColorFilter(ma);
                                imagelaunch.setColorFilter(ft);
                            } else if (CommonUtils.getDarkModeStatus(MainActivity.this)) {
                                imagelaunch.setAlpha(0.7f);
                            }
                            imagelaunch.bringToFront();
                            start_skip_count_down.setVisibility(View.VISIBLE);
                            // The label is preset, so it reads "5s" before the first onTick
                            // replaces it.
                            start_skip_count_down.setText("5s" + getResources().getString(R.string.jumpad));
                            start_skip_count_down.bringToFront();
                            start_skip_count_down.setEnabled(true);
                            start_skip_count_down.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Mirrors MyCountDownTimer.onFinish. A nonzero type sets
                                    // Config.isummessage, so when the user comes back from the
                                    // target, onResume opens the main tabs.
                                    int type = getIntent().getIntExtra("type", 0);
                                    if (getIntent().getIntExtra("type", 0) != 0) {
                                        Config.isummessage = true;
                                        if (type == 1) {
                                            Intent intent = new Intent();
                                            intent.putExtra("type", 1);
                                            intent.putExtra("id", getIntent().getStringExtra("newsid"));
                                            intent.setClass(MainActivity.this, NewsDetailActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this, ForeignToolsShowWeb.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("url", getIntent().getStringExtra("url"));
                                            startActivity(intent);
                                        }
                                    } else {
                                        // Skips the main tabs when the ad link was already opened.
                                        if (!flagclickurl)
                                            handleLogin();
                                    }

                                }
                            });


                            // A 5000 ms timer that ticks each 1000 ms; onFinish does the routing
                            // if skip was not pressed first.
                            mCountDownTimer = new MyCountDownTimer(5000, 1000);
                            mCountDownTimer.start();
                        }
                    }, 2000);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // flag is read again after the delay, so a change made during the 3 s
                            // takes effect.
                            if (flag) {

                                conad.setVisibility(View.VISIBLE);
                                conmain.setVisibility(View.GONE);

                                start_skip_count_down.setVisibility(View.VISIBLE);
                                start_skip_count_down.setText("5s" + getResources().getString(R.string.jumpad));
                                start_skip_count_down.bringToFront();
                                // Here the skip text is shown but disabled, so the 3 s timer ends
                                // the ad.
                                start_skip_count_down.setEnabled(false);
                                start_skip_count_down.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        handleLogin();


                                    }
                                });


                                mCountDownTimer = new MyCountDownTimer(3000, 1000);
                                mCountDownTimer.start();
                            } else {
                                // With no ad to show, it routes at once the same way as the timer
                                // finish, without the flagclickurl check.
                                int type = getIntent().getIntExtra("type", 0);
                                if (getIntent().getIntExtra("type", 0) != 0) {
                                    Config.isummessage = true;
                                    if (type == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("type", 1);
                                        intent.putExtra("id", getIntent().getStringExtra("newsid"));
                                        intent.setClass(MainActivity.this, NewsDetailActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(MainActivity.this, ForeignToolsShowWeb.class);
                                        intent.putExtra("type", 1);
                                        intent.putExtra("url", getIntent().getStringExtra("url"));
                                        startActivity(intent);
                                    }
                                } else {
                                    LogUtilsW.d(MainActivity.this, "4");
                                    Log.e("fghj11223311", "22");
                                    handleLogin();
                                }


                            }
                        }
                    }, 3000);


                }
            } else {

                LogUtilsW.d(this, "7");
                // No cached ad image: after 2 s it opens the notification target or the main tabs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int type = getIntent().getIntExtra("type", 0);
                        if (getIntent().getIntExtra("type", 0) != 0) {
                            Config.isummessage = true;
                            if (type == 1) {
                                Intent intent = new Intent();
                                intent.putExtra("type", 1);
                                intent.putExtra("id", getIntent().getStringExtra("newsid"));
                                intent.setClass(MainActivity.this, NewsDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, ForeignToolsShowWeb.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("url", getIntent().getStringExtra("url"));
                                startActivity(intent);
                            }
                        } else {
                            LogUtilsW.d(MainActivity.this, "77");
                            handleLogin();
                        }

                    }
                }, 2000);
            }

        } else {

            LogUtilsW.d(this, "8");


            // 保护政策 & 隐私声明
            ClickableSpan privacy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("url", "http://policy.example/privacyY.html");
                    jumpNextActivity(ForeignToolsShowWeb.class, map);
                }
            };
            // 服务条款
            ClickableSpan service = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("url", "http://policy.example/serviceY.html");
                    jumpNextActivity(ForeignToolsShowWeb.class, map);
                }
            };
            View.OnClickListener clickListener1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("url", "http://policy.example/serviceY.html");
                    jumpNextActivity(ForeignToolsShowWeb.class, map);
                }
            };
            // Declining dismisses the dialog, shows a toast and finishes the splash after 1000 ms.
            View.OnClickListener clickListener2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    ToastUtils.showShort("您拒绝了隐私协议，无法进入应用");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            };
            // Accepting stores "2", so later launches take the consent path; this launch goes
            // straight to the main tabs without an ad.
            View.OnClickListener clickListener3 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prefs.putString("isp", "2");
                    alertDialog.dismiss();
                    handleLogin();
                }
            };
            LogUtilsW.d(this, "9");
            // The result is kept in alertDialog so that the decline and accept listeners can
            // dismiss it.
            alertDialog = CommonUtils.showChoiceDialog(this, clickListener1, clickListener2, clickListener3, service, privacy);


        }
    }

    /**
     * With no stored "language", a Chinese system code (zh, zhCN, zhTW) applies simplified Chinese
     * and stores "zh". An English code stores "en" without calling setLanguage. Any other language
     * stores nothing, so the check runs again next time. A stored "zh" or "en" reapplies that
     * locale, and other stored values change nothing.
     */
    void checkI18n() {
        String systemLanguage = LanguageUtils.getSystemLanguage();
        String languageSetting = Prefs.getString("language", "not set");
        if (languageSetting.equals("not set")) {
            if (StringUtils.isEquals(systemLanguage, "zh") || StringUtils.isEquals(systemLanguage, "zhCN") || StringUtils.isEquals(systemLanguage, "zhTW")) {
                setLanguage(Locale.SIMPLIFIED_CHINESE);
                Prefs.putString("language", "zh");
            } else if (StringUtils.isEquals(systemLanguage, "en") || StringUtils.isEquals(systemLanguage, "enGB") || StringUtils.isEquals(systemLanguage, "enUS")) {
                Prefs.putString("language", "en");
            }
        } else {
            if (StringUtils.isEquals(languageSetting, "zh")) {
                setLanguage(Locale.SIMPLIFIED_CHINESE);
            } else if (StringUtils.isEquals(languageSetting, "en")) {
                setLanguage(Locale.ENGLISH);
            }
        }
    }

    /**
     * Created with the default constructor on the main thread, so its messages and posted
     * runnables run on the UI thread. Codes: 1 runs initData, 2 leaves the ad and runs it again, 3
     * shows the ad container, and 4 runs it again with a network-error toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //消息类型
            int type = msg.what;
            if (type == 1) {
                initData();
            } else if (type == 2) {
                // flag is cleared before initData runs again, so the non-ad path is taken.
                flag = false;
                conad.setVisibility(View.GONE);
                conmain.setVisibility(View.VISIBLE);
                initData();
            } else if (type == 3) {
                conad.setVisibility(View.VISIBLE);
                conmain.setVisibility(View.GONE);
            } else if (type == 4) {
                initData();
                ToastUtils.showShort(getResources().getString(R.string.network_error_text));
            }
        }
    };

    /**
     * Handle logins.
     */
    void handleLogin() {
        // Each route to the main tabs in this file goes through here, and the splash finishes
        // along the way.
        LogUtilsW.d(this, "5");
        finishWithNextActivity(MainTabsActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is cleared before handleLogin, so returning from a notification target opens
        // the main tabs only once.
        if (Config.isummessage) {
            Config.isummessage = false;
            handleLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Replaced each time a branch starts a timer; onDestroy cancels the latest one.
     */
    private MyCountDownTimer mCountDownTimer;

    TextView start_skip_count_down;

    @Override
    protected void onDestroy() {
        // Cancelled here so that onFinish and the delayed routing cannot start screens after this
        // activity has been destroyed.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Same routing as the skip button: type 1 opens the article named by "newsid", any
            // other nonzero type opens the kept URL, and 0 opens the main tabs unless the ad link
            // was opened.
            int type = getIntent().getIntExtra("type", 0);
            if (getIntent().getIntExtra("type", 0) != 0) {
                Config.isummessage = true;
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.putExtra("id", getIntent().getStringExtra("newsid"));
                    intent.setClass(MainActivity.this, NewsDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, ForeignToolsShowWeb.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("url", getIntent().getStringExtra("url"));
                    startActivity(intent);
                }
            } else {
                if (!flagclickurl)
                    handleLogin();
            }


        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("AAAAAAAAA", millisUntilFinished + "");
            // Whole seconds come from integer division; for example, 3990 ms shows "3s" plus the
            // label, and below 1000 ms only the label shows.
            if (millisUntilFinished < 1000) {
                start_skip_count_down.setText(getResources().getString(R.string.jumpad));
            } else {
                start_skip_count_down.setText(millisUntilFinished / 1000 + "s " + getResources().getString(R.string.jumpad));
            }
        }
    }

    /**
     * Looks up the ad image only in Glide's cache and never downloads it. Requires launchImageData
     * with at least one entry in imgList.
     */
    public class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        private final Context context;

        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            // The image address must be passed as the first execute argument.
            String url = params[0];
            try {
                // onlyRetrieveFromCache turns a cache miss into a failure; get() blocks this
                // background thread, and any exception yields null.
                return Glide.with(context)
                        .downloadOnly()
                        .load(url)
                        .onlyRetrieveFromCache(true)
                        .submit()
                        .get();
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // On a cache miss the first image path is stored in Config.downimgurl and initData
            // runs again, with isgetimg still false.
            if (file == null) {
                Log.e("11111111222222", "11");
                Config.downimgurl = launchImageData.data.imgList.get(0).fileFullPath;
                mHandler.sendEmptyMessage(1);
            } else {
                Log.e("11111111222222", "22");
                // Prefs is keyed by the image path; only the value "1" sets isgetimg, otherwise
                // the path goes to Config.downimgurl as for a miss.
                if (Prefs.getString(launchImageData.data.imgList.get(0).fileFullPath, "0").equals("1")) {
                    isgetimg = true;
                    mHandler.sendEmptyMessage(1);
                } else {
                    Config.downimgurl = launchImageData.data.imgList.get(0).fileFullPath;
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    private class MyItemTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            String type = "major_events";
            String resultstr = apiManager.getItemList(type + "");
            Log.e("news1122334455", resultstr);
            try {
                itemData = new Gson().fromJson(resultstr, ItemData.class);
                if (resultstr != null) {
                    if (itemData.code == 0 || itemData.code == -1) {
                        return itemData;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Reads the itemData field, not the returned value. The value "true" in the first
            // entry sets gray mode; nothing here clears it. The logo then uses the gray, dark or
            // normal image, and any error while setting images is ignored.
            if ((itemData != null) && (itemData.data != null)) {
                if (itemData.data.get(0).dictValue.equals("true")) {
                    Config.isappgray = true;
                }
                try {
                    if (Config.isappgray) {
                        imagelaunchbottom.setBackgroundResource(R.drawable.adbottomh);
                        CommonUtils.setTtImage(MainActivity.this, topimgshouw, R.mipmap.sunshineh);
                    } else if (CommonUtils.getDarkModeStatus(MainActivity.this)) {
                        CommonUtils.setTtImage(MainActivity.this, topimgshouw, R.mipmap.sunshineblack);
                    } else {
                        CommonUtils.setTtImage(MainActivity.this, topimgshouw, R.mipmap.sunshine);
                    }
                } catch (Exception e) {

                }

            }
        }
    }
}
