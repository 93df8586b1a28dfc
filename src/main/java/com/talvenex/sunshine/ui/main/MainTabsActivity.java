/*
 * Hosts the app's bottom-tab screen: it picks a theme, asks for location permission, and builds
 * the fragment list, ViewPager adapter and bottom indicator only inside the permission callbacks,
 * so the pager has no adapter until PermissionGen reports back. Bottom MyAlphaView buttons switch
 * pages and light their own icon (alpha 1) while dimming the rest (alpha 0), and the page-change
 * listener repeats that highlighting when the page changes. An accelerometer listener counts
 * shakes into Config.number when Config flags allow it. State is shared with the rest of the app
 * through static Config fields such as activity, devicetoken, loadpluin, localClass and instance.
 * The class also offers helpers for update checks, alerts and popups, language selection, page
 * navigation, storage-permission requests and copying a plugin APK into private storage.
 */
package com.talvenex.sunshine.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.service.LocationService;
import com.talvenex.sunshine.ui.exposure.ExposureIndexFragment;
import com.talvenex.sunshine.ui.person.PersonWodeFragment;
import com.talvenex.sunshine.ui.somethingtosay.PositiveEnergyIndexFragment;
import com.talvenex.sunshine.utils.AppLanguageUtils;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.LanguageUtils;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.talvenex.sunshine.utils.StringUtils;
import com.talvenex.sunshine.widgets.MyAlphaIndicator;
import com.talvenex.sunshine.widgets.MyAlphaView;
import com.talvenex.sunshine.widgets.SystemBarTintManager;
import com.talvenex.sunshine.widgets.TimeConfirmDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.pixplicity.easyprefs.library.Prefs;
import com.tapadoo.alerter.Alerter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.zhangyue.we.x2c.X2C;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Several public fields (ctxt, width, height, inflater) stay at their defaults until a
 * location-permission callback has run, so helpers that read them must only be called after that
 * point.
 */
public class MainTabsActivity extends AppCompatActivity {


    /**
     * Compared against the speed computed in onSensorChanged, which is the size of the change in
     * acceleration divided by the elapsed milliseconds, times 100; a change of 20 over 60 ms gives
     * about 33.3, which reaches this threshold.
     */
    private static final int SPEED_SHRESHOLD = 30;// 速度阈值，当摇晃速度达到这值后产生作用
    /**
     * Readings that arrive less than this many milliseconds after the last accepted one are
     * dropped, which also keeps the elapsed time used as a divisor in the speed formula from being
     * zero.
     */
    private static final int UPTATE_INTERVAL_TIME = 60;// 两次检测的时间间隔
    private SensorManager sensorManager;// 定义传感器管理器
    private Vibrator vibrator;// 定义震动
    /**
     * Holds the dialog returned by CommonUtils.showShareDialog when the update prompter fires in
     * checkUpdate.
     */
    private TimeConfirmDialog dialog;

    /**
     * Assigned only in doSomething (application context) or doFailSomething
     * (MainApplication.getContext()); onBackPressed passes it to showToast, so it is null if back
     * is pressed before either callback has run.
     */
    public Context ctxt;//全局应用Context
    /**
     * width and height are filled from CommonUtils in the permission callbacks and are used as the
     * size of the popup created in showDialogErrorTwoOptions; they are 0 before that.
     */
    public int width;//屏幕宽度
    public int height;//屏幕高度
    /**
     * Set in the permission callbacks; showDialogErrorTwoOptions inflates its layout through it,
     * so that helper depends on a callback having run first.
     */
    public LayoutInflater inflater;//填充器

    /**
     * Created lazily on the first showDialogErrorTwoOptions call and reused afterwards; each later
     * call only replaces its content view.
     */
    public PopupWindow popShowErrorTwoOptions = null;//显示错误二级提示

    /**
     * Time of the last back press that did not exit; a second press less than 2000 ms later exits
     * in onBackPressed.
     */
    public long firstPressedTime = 0;//返回计时

    /**
     * The three page fragments are created in the permission callbacks only when still null, so a
     * repeated callback reuses the same instances.
     */
    public ExposureIndexFragment exposureIndexFragment = null;
    public PositiveEnergyIndexFragment positiveEnergyIndexFragment = null;
    public PersonWodeFragment personWodeFragment = null;


    Bundle saved = null;

    MyAlphaIndicator alphaIndicator;// 导航栏
    CustomViewPager viewPager;// 底部viewpager
    MainApplication myApp;
    DaoSession daoSession;// 底层数据库
    /**
     * Backing list for MainAdapter; list order is pager order. doSomething appends three fragments
     * and doFailSomething appends two, and neither clears the list first.
     */
    private List<Fragment> fragments = new ArrayList<>();// fragment集合


    /**
     * COUNTS taps within DURATION milliseconds on the alphaevent tab trigger the device-token
     * dialog in continuousClick.
     */
    static final int COUNTS = 10;//点击次数
    static final long DURATION = 3000;//规定有效时间

    // 声明一个long类型数组：用于存放最近几次点击事件发生的时间
    long[] mHits = new long[COUNTS];
    /**
     * Created in onCreate and tints the status bar light grey with dark text, whichever immersive
     * branch ran.
     */
    public SystemBarTintManager tintManager = null;
    AlertDialog alertDialog = null;
    /**
     * lastX, lastY and lastZ keep the previous accepted accelerometer reading; they start at 0, so
     * the first accepted event's delta equals the full reading.
     */
    private float lastX;

    private float lastY;

    private float lastZ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme is called before X2C.setContentView, which is required so the inflated views
        // pick up the chosen theme's attributes.
        super.onCreate(savedInstanceState);

        // 检查暗黑模式
        if (CommonUtils.getDarkModeStatus(this)) {
            // With Config.isappgray set, the gray style is used in both dark and light mode;
            // otherwise dark mode selects tool_lite_dark and light mode tool_lite_class.
            if(Config.isappgray)
            {
                setTheme(R.style.tool_lite_gray);
            }
            else {
                setTheme(R.style.tool_lite_dark);
            }
        } else
        {
            if(Config.isappgray)
            {
                setTheme(R.style.tool_lite_gray);
            }
            else {
                setTheme(R.style.tool_lite_class);
            }        }

        // Publishes this activity through MainApplication and Config.activity; onDestroy and the
        // exit path of onBackPressed set Config.activity back to null.
        MainApplication.setmActivity(this);
        LogUtilsW.d(this, "快2");

        X2C.setContentView(this, R.layout.activity_main_bottom_tabs);
        myApp = (MainApplication) getApplication();


        daoSession = myApp.getDaoSession();
        Config.activity = this;

        ButterKnife.bind(this);

        // Request code 100 ties this request to doSomething (granted) and doFailSomething (denied)
        // through onRequestPermissionsResult; those callbacks, not onCreate, attach the pager
        // adapter and indicator.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                        )
                .request();

        //如果系统支持  沉浸式系统栏的情况下
        if (Config.ISImmerse) {
            // In immersive mode the content is laid out behind a transparent status bar, and
            // Xiaomi and Meizu devices get their vendor-specific status bar call; otherwise the
            // status bar is hidden.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            if (CommonUtils.isXiaomi()) {
                CommonUtils.setXiaomiStatusBar(getWindow(), true);
            } else if (CommonUtils.isMeizu()) {
                CommonUtils.setMeizuStatusBar(getWindow(), true);
            }
        } else {
            BarUtils.setStatusBarVisibility(this, false);
        }
        // 获取传感器管理服务

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);


        vibrator = (Vibrator) getSystemService(MainTabsActivity.VIBRATOR_SERVICE);

        tintManager = new SystemBarTintManager(this);
// enable status bar tint
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintColor(Color.parseColor("#f0f0f0"));    //设置颜色
        tintManager.setStatusBarDarkMode(true, this);//状态栏字体设置为深色，SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 为SDK23增加

        // Devices without an accelerometer get a null sensor and skip registration; onDestroy
        // unregisters the listener when a SensorManager exists.
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            // SENSOR_DELAY_GAME delivers events often; the 60 ms gate inside the listener
            // throttles how many of them are processed.
            sensorManager.registerListener(sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        if (savedInstanceState != null) {
            saved = savedInstanceState;
        }

        MyAlphaView alphaglobal = (MyAlphaView) findViewById(R.id.alphaevent);//定义按钮变量
        MyAlphaView alphaView = (MyAlphaView) findViewById(R.id.alphaexposure);//定义按钮变量

        // Each tab listener lights its own icon, dims the other four, then jumps to its page
        // without smooth scrolling; any exception is printed and the tab stays as it was.
        alphaView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    alphaView.setIconAlpha(1.0f);
                    MyAlphaView alphaglobal = (MyAlphaView) findViewById(R.id.alphaevent);

                    MyAlphaView alphaView1 = (MyAlphaView) findViewById(R.id.alphapositiveenergy);
                    MyAlphaView alphaView2 = (MyAlphaView) findViewById(R.id.alphaperson);
                    MyAlphaView alphaView3 = (MyAlphaView) findViewById(R.id.alphasomethingtosay);
                    alphaglobal.setIconAlpha(0.0f);
                    alphaView1.setIconAlpha(0.0f);
                    alphaView2.setIconAlpha(0.0f);
                    alphaView3.setIconAlpha(0.0f);


                    // The exposure tab maps to page 0, the first fragment appended in the
                    // permission callbacks.
                    viewPager.setCurrentItem(0, false);
                } catch (Exception ew) {
                    ew.printStackTrace();

                }
            }
        });
        MyAlphaView alphaView1 = (MyAlphaView) findViewById(R.id.alphapositiveenergy);

        alphaView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    alphaView1.setIconAlpha(1.0f);

                    MyAlphaView alphaglobal = (MyAlphaView) findViewById(R.id.alphaevent);
                    MyAlphaView alphaView3 = (MyAlphaView) findViewById(R.id.alphasomethingtosay);
                    MyAlphaView alphaView2 = (MyAlphaView) findViewById(R.id.alphaperson);
                    MyAlphaView alphaView5 = (MyAlphaView) findViewById(R.id.alphaexposure);
                    alphaglobal.setIconAlpha(0.0f);
                    alphaView3.setIconAlpha(0.0f);
                    alphaView2.setIconAlpha(0.0f);
                    alphaView5.setIconAlpha(0.0f);

                    // The positiveenergy tab maps to page 1.
                    viewPager.setCurrentItem(1, false);
                } catch (Exception ew) {
                    ew.printStackTrace();

                }
            }
        });
        MyAlphaView alphaView2 = (MyAlphaView) findViewById(R.id.alphaperson);

        alphaView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    alphaView2.setIconAlpha(1.0f);
                    MyAlphaView alphaView5 = (MyAlphaView) findViewById(R.id.alphaevent);
                    MyAlphaView alphaView3 = (MyAlphaView) findViewById(R.id.alphasomethingtosay);
                    MyAlphaView alphaView4 = (MyAlphaView) findViewById(R.id.alphapositiveenergy);
                    MyAlphaView alphaView6 = (MyAlphaView) findViewById(R.id.alphaexposure);
                    alphaView5.setIconAlpha(0.0f);
                    alphaView3.setIconAlpha(0.0f);
                    alphaView4.setIconAlpha(0.0f);
                    alphaView6.setIconAlpha(0.0f);
                    // ViewPager clamps an index past the last page to the last one, so with the
                    // three pages built by doSomething this lands on position 2, and with the two
                    // pages built by doFailSomething on position 1.
                    viewPager.setCurrentItem(4, false);
                } catch (Exception ew) {
                    ew.printStackTrace();

                }

            }
        });
        final MyAlphaView alphaView3 = (MyAlphaView) findViewById(R.id.alphasomethingtosay);

        alphaView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // alphaView3 is declared final outside so this listener and the page-change
                    // listener can both use it.
                    alphaView3.setIconAlpha(1.0f);
                    MyAlphaView alphaView4 = (MyAlphaView) findViewById(R.id.alphaevent);
                    MyAlphaView alphaView5 = (MyAlphaView) findViewById(R.id.alphaperson);
                    MyAlphaView alphaView7 = (MyAlphaView) findViewById(R.id.alphapositiveenergy);
                    MyAlphaView alphaView8 = (MyAlphaView) findViewById(R.id.alphaexposure);
                    alphaView4.setIconAlpha(0.0f);
                    alphaView5.setIconAlpha(0.0f);
                    alphaView7.setIconAlpha(0.0f);
                    alphaView8.setIconAlpha(0.0f);
                    // The somethingtosay tab requests page 2.
                    viewPager.setCurrentItem(2, false);
                } catch (Exception ew) {
                    ew.printStackTrace();

                }
            }
        });
        // The alphaevent tab does not switch directly; every tap goes through continuousClick,
        // which counts taps as well as switching pages.
        alphaglobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuousClick(COUNTS, DURATION);
            }
        });


        // Prefs "isReady" defaults to true; only when it has been stored as false are the
        // somethingtosay and alphaevent tabs hidden.
        boolean isReady = Prefs.getBoolean("isReady", true);
        if (!isReady) {
            alphaView3.setVisibility(View.GONE);
            alphaglobal.setVisibility(View.GONE);

        }

        // Lights the first tab at start to match the pager's initial page 0.
        alphaView.setIconAlpha(1.0f);


        // 设置viewPager

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // The listener is attached before any adapter exists and fires once the permission
        // callbacks have set one and the page changes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // All five icons are dimmed first, then only positions 0, 1 and 2 light one icon
                // again (exposure, positiveenergy and person respectively); any higher position
                // leaves every icon dimmed.
                alphaView.setIconAlpha(0.0f);
                alphaView3.setIconAlpha(0.0f);
                alphaglobal.setIconAlpha(0.0f);
                alphaView2.setIconAlpha(0.0f);
                alphaView1.setIconAlpha(0.0f);

                if (position == 0) {
                    alphaView.setIconAlpha(1.0f);
                    // 底部 第一项
                } else if (position == 1) {
                    alphaView1.setIconAlpha(1.0f);
                    // 底部 第二项
                } else if (position == 2) {
                    // 底部 第三项
                    alphaView2.setIconAlpha(1.0f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Treats mHits as a sliding window of the last COUNTS tap times, oldest first: shift left,
     * append now, then compare the oldest entry with now minus DURATION. Taps at 0, 300, …, 2700
     * ms fill the window, and on the tenth tap mHits[0] = 0 ≥ 2700 − 3000, so it triggers. Before
     * COUNTS taps the oldest slot is still 0, which fails once the device has been up longer than
     * DURATION.
     */
    private void continuousClick(int count, long time) {
// 每点击一次，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
// 为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Replacing the array empties the window, so the next trigger needs a fresh run of
            // COUNTS taps.
            mHits = new long[COUNTS];//重新初始化数组

            try {

                MyAlphaView alphaglobal = (MyAlphaView) findViewById(R.id.alphaevent);

                MyAlphaView alphaView1 = (MyAlphaView) findViewById(R.id.alphaexposure);
                MyAlphaView alphaView2 = (MyAlphaView) findViewById(R.id.alphapositiveenergy);
                MyAlphaView alphaView3 = (MyAlphaView) findViewById(R.id.alphaperson);
                MyAlphaView alphaView4 = (MyAlphaView) findViewById(R.id.alphasomethingtosay);
                // Both branches light the alphaevent icon, dim the other four tabs and jump to
                // page 3, which ViewPager clamps to the last page when fewer pages exist.
                alphaglobal.setIconAlpha(1.0f);
                alphaView1.setIconAlpha(0.0f);
                alphaView2.setIconAlpha(0.0f);
                alphaView3.setIconAlpha(0.0f);
                alphaView4.setIconAlpha(0.0f);


                viewPager.setCurrentItem(3, false);
                // When no token is cached yet, the push registration id is read from PushAgent and
                // stored in Config.devicetoken before being shown; either way the token appears in
                // a non-cancelable dialog whose message text is made selectable so it can be
                // copied.
                if (Config.devicetoken.equals("")) {
                    Config.devicetoken = PushAgent.getInstance(this).getRegistrationId();
                    final com.maple.msdialog.AlertDialog dialogconfirm = new com.maple.msdialog.AlertDialog(this);
                    TextView textView = dialogconfirm.dialog.getWindow().findViewById(R.id.txt_msg);
                    textView.setTextIsSelectable(true);
                    dialogconfirm.setCancelable(false)
                            .setTitle(getResources().getString(R.string.info))
                            .setMessage(Config.devicetoken)
                            .setLeftButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogconfirm.dialog.dismiss();
                                }
                            })
                            .show();

                } else {
                    Log.e("12344321", Config.devicetoken);
                    final com.maple.msdialog.AlertDialog dialogconfirm = new com.maple.msdialog.AlertDialog(this);

                    TextView textView = dialogconfirm.dialog.getWindow().findViewById(R.id.txt_msg);
                    textView.setTextIsSelectable(true);

                    dialogconfirm.setCancelable(false)
                            .setTitle(getResources().getString(R.string.info))
                            .setMessage(Config.devicetoken)
                            .setLeftButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogconfirm.dialog.dismiss();
                                }
                            })
                            .show();

                }
            } catch (Exception ew) {
                ew.printStackTrace();

            }

        } else {
            // Fewer than COUNTS taps in the window: the tab only switches pages and no dialog is
            // shown.
            try {

                MyAlphaView alphaglobal = (MyAlphaView) findViewById(R.id.alphaevent);

                MyAlphaView alphaView1 = (MyAlphaView) findViewById(R.id.alphaexposure);
                MyAlphaView alphaView2 = (MyAlphaView) findViewById(R.id.alphapositiveenergy);
                MyAlphaView alphaView3 = (MyAlphaView) findViewById(R.id.alphaperson);
                MyAlphaView alphaView4 = (MyAlphaView) findViewById(R.id.alphasomethingtosay);
                alphaglobal.setIconAlpha(1.0f);
                alphaView1.setIconAlpha(0.0f);
                alphaView2.setIconAlpha(0.0f);
                alphaView3.setIconAlpha(0.0f);
                alphaView4.setIconAlpha(0.0f);


                viewPager.setCurrentItem(3, false);
            } catch (Exception ew) {
                ew.printStackTrace();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in matching lifecycle methods so each
        // visible period is reported as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    IUpdateProxy updateProxy1;
    UpdateEntity updateEntity1;

    /**
     * 版本检测
     */
    public void checkUpdate() {
        // Only the calendar date is formatted, so the value stored under "today_checked_tag"
        // changes once per day.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        // The custom prompter replaces the library's default prompt: it keeps the entity and proxy
        // in updateEntity1 and updateProxy1 and hands both to CommonUtils.showShareDialog, which
        // receives whether the update may be ignored.
        XUpdate.newBuild(this)
                .updateUrl("https://app.example/app_files/fullupdate/android_version.json")
                .updatePrompter(new IUpdatePrompter() {
                    @Override
                    public void showPrompt(final UpdateEntity updateEntity, final IUpdateProxy updateProxy, PromptEntity promptEntity) {
                        updateEntity1 = updateEntity;
                        updateProxy1 = updateProxy;
                        String updateContent = UpdateUtils.getDisplayUpdateInfo(MainTabsActivity.this, updateEntity);
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        };
                        // The dialog title embeds the version name reported by the update entity.
                        String title = String.format("是否升级到%s版本？", updateEntity.getVersionName());
                        dialog = CommonUtils.showShareDialog(MainTabsActivity.this, title, updateContent, updateEntity.isIgnorable(), updateEntity, updateProxy);

                    }

                }).update();

        // The tag is written right after update() returns, regardless of whether the prompter has
        // been called yet.
        Prefs.putString("today_checked_tag", formatter.format(curDate));
    }

    /**
     * 错误信息
     *
     * @param texttitle
     * @param text
     * @param activity
     */
    public void showErrMsg(String texttitle, String text, Activity activity) {

        // Concatenating with "" turns a null title or text into the string "null" instead of
        // passing null to Alerter; the red alert is shown for 2000 ms.
        Alerter.create(activity)
                .setTitle("" + texttitle)
                .setText("" + text)
                .setBackgroundColorRes(R.color.TongRed).setDuration(2000)
                .show();
    }


    public void showLoading(String texttitle, Activity activity) {

        // Uses the same red colour as showErrMsg but sets no duration and adds a progress
        // indicator; hideLoading is the matching call.
        Alerter.create(activity)
                .setTitle("" + texttitle)
                .enableProgress(true)
                .setBackgroundColorRes(R.color.TongRed)
                .setProgressColorRes(R.color.TongRed)
                .show();
    }

    public void hideLoading() {
        try
        {
            // Any exception thrown by Alerter.hide is ignored.
            Alerter.hide();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 显示错误二级提示
     *
     * @param content:内容
     * @param blis：按钮点击监听
     * @param btnText：按钮文本
     * @param parent:
     */
    public EditText showDialogErrorTwoOptions(String content, View.OnClickListener blis, String btnText, View parent) {// 错误时显示的弹窗

        // A fresh layout is inflated on every call, so the returned EditText belongs to this
        // showing only; the caller typically reads it inside blis, which is attached to the
        // confirm button.
        View layout = inflater.inflate(R.layout.dialg_show_error, null);
        TextView tv_content = (TextView) layout.findViewById(R.id.tv_dialog_error_content);
        Button btn_close = (Button) layout.findViewById(R.id.btn_dialog_error_close);
        Button btn_sure = (Button) layout.findViewById(R.id.btn_dialog_error_sure);
        EditText editText = (EditText) layout.findViewById(R.id.tv_dialog_edittext);
        tv_content.setText(content);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button dismisses the shared popup field rather than a local one.
                popShowErrorTwoOptions.dismiss();
            }
        });
        btn_sure.setText(btnText);
        btn_sure.setOnClickListener(blis);
        if (popShowErrorTwoOptions == null) {
            // The popup is sized to the screen on first creation; later calls keep that size even
            // if width or height have changed since.
            popShowErrorTwoOptions = new PopupWindow(layout, this.width, this.height, true);
        }
        popShowErrorTwoOptions.setContentView(layout);
        popShowErrorTwoOptions.setFocusable(true);// 加了这句按返回键才会消失
        popShowErrorTwoOptions.setOutsideTouchable(true);
        popShowErrorTwoOptions.setAnimationStyle(R.style.smallToBig);
        // A background drawable is set so that outside touches can dismiss the popup on platform
        // versions where PopupWindow requires one.
        popShowErrorTwoOptions.setBackgroundDrawable(new BitmapDrawable());
        // With NO_GRAVITY and offsets 0,0 the popup sits at the window's top-left; parent only
        // supplies the window to attach to.
        popShowErrorTwoOptions.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return editText;
    }

    /**
     * 跳转下一个页面
     *
     * @param activity
     */
    public void jumpNextActivity(Class<?> activity) {

        // Compares fully qualified class names, so asking to open MainTabsActivity from itself
        // does nothing instead of stacking another instance.
        String thisActivityName = this.getClass().getName();
        String nextName = activity.getName();
        if (!thisActivityName.equals(nextName)) {
            Intent it = new Intent(this, activity);
            this.startActivity(it);
        }
    }

    public void jumpNextActivity(Class<?> activity, Map<String, String> params) {

        String thisActivityName = this.getClass().getName();
        String nextName = activity.getName();
        if (!thisActivityName.equals(nextName)) {

            Intent it = new Intent(this, activity);
            // Every map entry becomes a String extra with the same key; params must not be null,
            // because entrySet() is called on it directly.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                it.putExtra(entry.getKey(), entry.getValue());
            }
            this.startActivity(it);
        }
    }

    /**
     * 设置应用语言
     */
    public void setLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Config.setLocale exists from API 17; older versions assign the public locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Updates the shared Resources configuration in place, so only resources looked up
        // afterwards use the new locale.
        resources.updateConfiguration(config, dm);
    }

    /**
     * 根据保存的设置或系统语言设置应用语言
     */
    void checkI18n() {
        String language = LanguageUtils.getSystemLanguage();
        // With no saved "language", a system language of zh, zhCN or zhTW maps to simplified
        // Chinese and en, enGB or enUS to English, and the choice is saved; any other system
        // language leaves both the preference and the locale unchanged. A saved "zh" or "en" is
        // applied directly.
        if (Prefs.getString("language", "not set").equals("not set")) {
            if (StringUtils.isEquals(language, "zh") || StringUtils.isEquals(language, "zhCN") || StringUtils.isEquals(language, "zhTW")) {
                setLanguage(Locale.SIMPLIFIED_CHINESE);
                Prefs.putString("language", "zh");
            } else if (StringUtils.isEquals(language, "en") || StringUtils.isEquals(language, "enGB") || StringUtils.isEquals(language, "enUS")) {
                setLanguage(Locale.ENGLISH);
                Prefs.putString("language", "en");
            }
        } else if (Prefs.getString("language", "not set").equals("zh")) {
            setLanguage(Locale.SIMPLIFIED_CHINESE);
        } else if (Prefs.getString("language", "not set").equals("en")) {
            setLanguage(Locale.ENGLISH);
        }
    }

    private Sensor sensor;// 定义传感器


    private SensorEventListener sensorEventListener = new SensorEventListener() {

        // Each accepted event computes the change since the previous accepted reading and turns it
        // into a speed per millisecond times 100.
        public void onSensorChanged(SensorEvent event) {

            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;
            if (timeInterval < UPTATE_INTERVAL_TIME)
                return;
            // The timestamp is updated only for events that pass the 60 ms gate, so dropped events
            // do not shorten the next interval.
            lastUpdateTime = currentUpdateTime;
            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正

            float deltaX = x - lastX;

            float deltaY = y - lastY;

            float deltaZ = z - lastZ;

            lastX = x;

            lastY = y;

            lastZ = z;


            // Example: deltas (3, 4, 0) over 100 ms give √25 / 100 × 100 = 5, below 30; deltas
            // (12, 16, 0) over 60 ms give 20 / 60 × 100 ≈ 33.3, which counts as a shake.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100;

            // 当的重力速度乘以100之后大于阀值的话就算是摇了一摇啦
            if (speed >= SPEED_SHRESHOLD) {
                try {
                    // A shake is counted only while Config.yaoyiyaoflag is set and Config.isbase
                    // is not.
                    if(Config.yaoyiyaoflag&&!Config.isbase)
                    {
                        Log.e("DDDDDDDD","22");
                        Config.number++;
                        int number=Config.number;

                    }

                } catch (Exception ew) {
                    ew.printStackTrace();
                }
            }
        }


        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 当传感器精度改变时回调该方法，Do nothing.
        }
    };
    /**
     * Starts at 0, so the very first sensor event always passes the interval check.
     */
    private long lastUpdateTime;

    @Override
    protected void onDestroy() {
        // Teardown unregisters the shake listener, clears Config.islocationchangeflag and
        // Config.activity, and stops LocationService.
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }

        Intent i = new Intent(this, LocationService.class);
        Config.islocationchangeflag = false;
        Config.activity = null;
        stopService(i);

    }

    /**
     * 重写返回事件
     */
    @Override
    public void onBackPressed() {
        // While a plugin is marked loaded, back unloads it instead of leaving; loadPathToPlugin1
        // clears the flag on success and on failure, so the next press reaches the exit logic.
        if (Config.loadpluin) {
            loadPathToPlugin1(this);
        } else {
            // Double-press exit: first press at t shows the toast and records t; a press at t +
            // 1500 exits, while a press at t + 2500 shows the toast again and restarts the timer.
            if (System.currentTimeMillis() - firstPressedTime < 2000) {

                Intent i = new Intent(this, LocationService.class);
                Config.activity = null;
                Config.islocationchangeflag = false;
                stopService(i);
                // The service and Config flags are cleared before super.onBackPressed finishes the
                // activity.
                super.onBackPressed();
                Config.isummessage = false;
            } else {
                CommonUtils.showToast(ctxt, "再按一次退出");
                firstPressedTime = System.currentTimeMillis();
            }
        }
    }

    private void loadPathToPlugin1(Activity activity) {
        // Reads the same private path that loadPlugin writes (plugin/plugin.apk), with a separate
        // private "dex" directory used as the class loader's optimized-code directory.
        File localFile = activity.getDir("plugin", Context.MODE_PRIVATE);
        String plugin = new File(localFile, "plugin.apk").getAbsolutePath();
        File dexDir = activity.getDir("dex", Context.MODE_PRIVATE);//dexopt
        ClassLoader parent = activity.getClassLoader();
        // The class loader has this activity's loader as parent, so classes the app already holds
        // resolve from the app first.
        DexClassLoader dexClassLoader = new DexClassLoader(plugin, dexDir.getAbsolutePath(), null, parent);
        PackageInfo packageArchiveInfo = activity.getPackageManager()
                .getPackageArchiveInfo(plugin, PackageManager.GET_ACTIVITIES);
        try {

            // Loads the first activity listed in the archive; when the APK is missing or
            // unreadable, getPackageArchiveInfo returns null and the resulting exception lands in
            // the catch, which still clears the flag.
            dexClassLoader.loadClass(packageArchiveInfo.activities[0].name);
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = AssetManager.class
                    .getMethod("addAssetPath", String.class);
            // addAssetPath is not part of the public API, so it is reached by reflection to build
            // an AssetManager and Resources over the plugin APK.
            addAssetPathMethod.setAccessible(true);
            addAssetPathMethod.invoke(assetManager, plugin);
            Resources localResources = activity.getResources();
            Resources mResources = new Resources(assetManager,
                    localResources.getDisplayMetrics(), localResources.getConfiguration());

            // 通过反射调用插件的 onDestroy()
            Method mthMethodCall = null;
            // The onDestroy that is invoked comes from Config.localClass and runs on
            // Config.instance, both set outside this class, not from the class loaded above.
            mthMethodCall = Config.localClass.getDeclaredMethod("onDestroy");
            mthMethodCall.setAccessible(true);
            mthMethodCall.invoke(Config.instance);
            Config.loadpluin = false;
        } catch (Exception e) {
            // 插件卸载失败也不再拦截返回键
            Config.loadpluin = false;
            Log.e("MainActivity", "plugin onDestroy", e);
        }
        Log.e("123456", "11");
    }

    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app language before any resources are created;
        // getAppLanguage may save the preference here on first launch and may pass "" for
        // unsupported system languages.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, getAppLanguage(newBase)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After any configuration change the saved language is applied again, so a system locale
        // change does not override the app's choice.
        onLanguageChange();
    }

    /**
     * 语言切换
     */
    private void onLanguageChange() {
        if (getAppLanguage(MainTabsActivity.this).equals("zh")) {
            setLanguage(Locale.SIMPLIFIED_CHINESE);
        } else if (getAppLanguage(MainTabsActivity.this).equals("en")) {
            setLanguage(Locale.ENGLISH);
        }
    }

    /**
     * Returns the saved "language" value as stored, or, on first use, "zh" or "en" derived from
     * the system language and saved. Other system languages return "" and save nothing, so for a
     * system language of "fr" the preference stays "not set" and every call re-checks it.
     */
    private String getAppLanguage(Context context) {
        String language = LanguageUtils.getSystemLanguage();
        String SETTINGS_LANGUAGE = Prefs.getString("language", "not set");
        if (SETTINGS_LANGUAGE.equals("not set")) {
            if (StringUtils.isEquals(language, "zh") || StringUtils.isEquals(language, "zhCN") || StringUtils.isEquals(language, "zhTW")) {
                Prefs.putString("language", "zh");
                SETTINGS_LANGUAGE = "zh";
            } else if (StringUtils.isEquals(language, "en") || StringUtils.isEquals(language, "enGB") || StringUtils.isEquals(language, "enUS")) {
                Prefs.putString("language", "en");
                SETTINGS_LANGUAGE = "en";
            } else {
                SETTINGS_LANGUAGE = "";
            }
        } else {
            if (StringUtils.isEquals(SETTINGS_LANGUAGE, "zh")) {// 中文
            } else if (StringUtils.isEquals(SETTINGS_LANGUAGE, "en")) {// 英文
            }
        }
        return SETTINGS_LANGUAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen routes the result to the method annotated with the matching request code
        // and outcome: 100, 2000, 3000 or 4000.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {

        // LocationService starts unless "noshowlocation" is "true" and "noshowdate" is today: an
        // empty value starts it, "true" with an earlier date starts it, "true" with today's date
        // skips it, and any other value starts it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) {
            String bl = Prefs.getString("noshowlocation", "");
            String date_str = Prefs.getString("noshowdate", "");
            if (bl.equals("")) {
                Intent intent = new Intent(this, LocationService.class);
                startService(intent);
            } else {
                if (bl.equals("true")) {
                    boolean isToday = CommonUtils.isToday(date_str);
                    if (isToday) {
                        // 今天不再提示位置变化：今天不再定位
                    } else {
                        Intent intent = new Intent(this, LocationService.class);
                        startService(intent);
                    }
                } else {
                    Intent intent = new Intent(this, LocationService.class);
                    startService(intent);
                }
            }
        }


        // When Config.ISLocation is false, a non-cancelable dialog offers to open the system
        // location settings; the left button only closes it.
        if (!Config.ISLocation) {
            final com.maple.msdialog.AlertDialog dialogconfirm = new com.maple.msdialog.AlertDialog(this);
            dialogconfirm.setCancelable(false)
                    .setTitle(getResources().getString(R.string.tool_tips))
                    .setMessage(getResources().getString(R.string.location_no_start))
                    .setLeftButton(getResources().getString(R.string.cancel_operation), null)
                    .setRightButton(getResources().getString(R.string.jump), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .show();

        }
        Log.e("ddddd", "2222");
        ctxt = getApplicationContext();

        if (exposureIndexFragment == null) {
            exposureIndexFragment = new ExposureIndexFragment();
        }
        if (positiveEnergyIndexFragment == null) {
            positiveEnergyIndexFragment = new PositiveEnergyIndexFragment();
        }
        if (personWodeFragment == null) {
            personWodeFragment = new PersonWodeFragment();
        }
        // Appended in pager order: position 0 exposure, 1 positive energy, 2 person. The adapter
        // reads this list live, so it must be filled before setAdapter.
        fragments.add(exposureIndexFragment);
        fragments.add(positiveEnergyIndexFragment);
        fragments.add(personWodeFragment);
        this.width = CommonUtils.getScreenWidth(this);
        this.height = CommonUtils.getScreenHeight(this);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The thread policy is set to permitAll, so StrictMode does not flag disk or network work
        // done on the main thread from here on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        // 设置viewPager
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.disableScroll(false);
        // Keeps one page on each side of the current one attached; with three pages, page 1 holds
        // both neighbours.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));


        // 底部导航栏
        alphaIndicator = (MyAlphaIndicator) findViewById(R.id.alphaIndicator);
        try {
            alphaIndicator.setAlpha(1.0f);
        } catch (Exception e) {

        }

        try {

            // Links the bottom indicator to the pager; exceptions from it and from setAlpha are
            // ignored so the rest of setup still runs.
            alphaIndicator.setViewPager(viewPager);
        } catch (Exception e) {

        }

        AppUtils.getAppVersionCode();

    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {

        Log.e("kkkkkkkkk", "22");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {

            Toast.makeText(this, getResources().getString(R.string.location_no_ok), Toast.LENGTH_SHORT).show();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {

            Toast.makeText(this, getResources().getString(R.string.save_no_ok), Toast.LENGTH_SHORT).show();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PERMISSION_GRANTED) {

            Toast.makeText(this, getResources().getString(R.string.camera_no_ok), Toast.LENGTH_SHORT).show();
        }
        if (!Config.ISLocation) {
            final com.maple.msdialog.AlertDialog dialogconfirm = new com.maple.msdialog.AlertDialog(this);
            dialogconfirm.setCancelable(false)
                    .setTitle(getResources().getString(R.string.tool_tips))
                    .setMessage(getResources().getString(R.string.location_no_start))
                    .setLeftButton(getResources().getString(R.string.cancel_operation), null)
                    .setRightButton(getResources().getString(R.string.jump), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .show();

        }
        Log.e("DDDDDDD", "22");
        // Unlike the success path, the context comes from MainApplication.getContext() rather than
        // getApplicationContext().
        ctxt = MainApplication.getContext();

        if (exposureIndexFragment == null) {
            exposureIndexFragment = new ExposureIndexFragment();
        }
        if (positiveEnergyIndexFragment == null) {
            positiveEnergyIndexFragment = new PositiveEnergyIndexFragment();
        }

        // Only two fragments are appended here, so the pager has positions 0 and 1.
        fragments.add(exposureIndexFragment);
        fragments.add(positiveEnergyIndexFragment);

        this.width = CommonUtils.getScreenWidth(this);
        this.height = CommonUtils.getScreenHeight(this);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        // 设置viewPager
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.disableScroll(false);
        viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));


        // 设置缓存界面数
        viewPager.setOffscreenPageLimit(1);

        // 底部导航栏
        alphaIndicator = (MyAlphaIndicator) findViewById(R.id.alphaIndicator);

        try {
            alphaIndicator.setAlpha(1.0f);
        } catch (Exception e) {

        }
        try {
            alphaIndicator.setViewPager(viewPager);
        } catch (Exception e) {

        }

        AppUtils.getAppVersionCode();
    }

    /**
     * per, per1 and per2 request the same two storage permissions under codes 2000, 3000 and 4000;
     * each code chooses which CommonUtils routine runs on success (getget, getget1 or getget2).
     */
    public void per() {
        PermissionGen.with(this)
                .addRequestCode(2000)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }
    public void per1() {
        PermissionGen.with(this)
                .addRequestCode(3000)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }
    public void per2() {
        PermissionGen.with(this)
                .addRequestCode(4000)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }
    @PermissionSuccess(requestCode = 2000)
    public void doSomething2() {
       CommonUtils.getget(this);
    }

    @PermissionFail(requestCode = 2000)
    public void doSomething3() {

        // On refusal each failure handler shows a toast and then calls CommonUtils.colose.
        Toast.makeText(this, "拒绝了存储权限，无法安装更新", Toast.LENGTH_SHORT).show();

        CommonUtils.colose();


    }
    @PermissionSuccess(requestCode = 3000)
    public void doSomething4() {
        CommonUtils.getget1(this);
    }

    @PermissionFail(requestCode = 3000)
    public void doSomething5() {
        Toast.makeText(this, "拒绝了存储权限，无法安装资源", Toast.LENGTH_SHORT).show();
        CommonUtils.colose();

    }
    @PermissionSuccess(requestCode = 4000)
    public void doSomething6() {
        CommonUtils.getget2(this);
    }

    @PermissionFail(requestCode = 4000)
    public void doSomething7() {
        Toast.makeText(this, "拒绝了存储权限，无法安装资源", Toast.LENGTH_SHORT).show();
        CommonUtils.colose();
    }
    /**
     * 底部tabs 点击切换
     */
    private class MainAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;

        /**
         * Positions come straight from the activity's fragments list, so getCount and getItem
         * follow whatever the permission callbacks appended.
         */
        public Fragment getItem(int position) {
            return MainTabsActivity.this.fragments.get(position);
        }

        public int getCount() {
            return MainTabsActivity.this.fragments.size();
        }
        /**
         * Maps pager position to the tag the FragmentManager assigned, recorded in
         * instantiateItem.
         */
        protected SparseArray<String> tags=new SparseArray<>();

        public long getItemId(int position) {
            // FragmentPagerAdapter builds each fragment's tag from the item id; using the
            // fragment's hashCode keeps the same instance under the same tag and gives a different
            // instance a new one.
            return MainTabsActivity.this.fragments.get(position).hashCode();
        }

        public int getItemPosition(Object object)
        {
            Fragment fragment = (Fragment)object;

            // A fragment whose tag is still recorded keeps its position (the base implementation
            // reports it unchanged); one without a recorded tag returns POSITION_NONE, which makes
            // notifyDataSetChanged rebuild that page.
            if (tags.indexOfValue(fragment.getTag())>-1)
            {

                return super.getItemPosition(object);
            }
            else
            {
                return PagerAdapter.POSITION_NONE;
            }
        }

        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The empty body skips the detach the base class performs, so fragments that leave the
         * offscreen range stay attached with their views.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The base implementation reuses a fragment already in the FragmentManager under the
            // computed tag, or adds getItem(position); either way its tag is recorded for that
            // position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();

            tags.put(position,tag);

            return fragment;
        }
        public Fragment getFragmentByPosition(int position)
        {
            // Looks up the fragment in the FragmentManager by the tag recorded for the position.
            return mFragmentManager.findFragmentByTag(tags.get(position));
        }
        /**
         * 获取FragmentLists
         */
        public List<Fragment> getFragments() {
            return mFragmentManager.getFragments();
        }

        public void notifyFragmentByPosition(int position)
        {
            // removeAt takes an index into the SparseArray, which matches the position only while
            // every lower position has an entry; dropping the tag makes getItemPosition return
            // POSITION_NONE for that fragment on the following notify.
            tags.removeAt(position);
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
        }
    }


    public void loadPlugin(Activity activity, String plugin)
    {
        /**
         * 将指定路径的apk拷贝到应用私有目录 plugin 下
         * */
        File localFile = activity.getDir("plugin", Context.MODE_PRIVATE);
        // The destination is the fixed file plugin/plugin.apk in private storage that
        // loadPathToPlugin1 reads, and any previous copy is deleted first.
        String localPlugin = new File(localFile, "plugin.apk").getAbsolutePath();

        File file = new File(localPlugin);
        if (file.exists()) {
            file.delete();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // If the source cannot be opened, the destination is never opened either, so fos stays
            // null and the copy loop below is skipped; if only the destination fails, fis is open
            // and is still closed in finally.
            fis = new FileInputStream(new File(plugin));
            fos = new FileOutputStream(localPlugin);
        } catch (FileNotFoundException e) {
            Log.e("123498764321", e.getMessage());
            e.printStackTrace();
        }

        try {
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of the source file.
            byte buffer[] = new byte[1024];
            // 源文件或目标文件打不开时不拷贝
            while (fos != null && (len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            file = new File(localPlugin);
            boolean isEx = file.exists();
        } catch (IOException e) {
            Log.e("123498764321", e.getMessage());
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input be closed.
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
