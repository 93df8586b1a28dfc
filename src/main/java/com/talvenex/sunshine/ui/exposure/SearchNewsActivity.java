/*
 * Runs a news keyword search screen. Text typed in the field passes through a 500 ms debounce
 * before search() fetches a page with NewsApiManager on a background thread; the reply is parsed
 * on the main thread, its duplicate titles are removed, and it is shown in a ListView. Each
 * keyword that returns results is saved to, or refreshed in, a HistoryData table. onResume reads
 * that table back, sorts it newest first and lays it out as wrapping rows of tappable chips that
 * run the keyword again. search() resets paging, sets totalPages and builds the adapter. onLoad(),
 * started when a scroll stops at the list's end, appends later pages to the same NewsItemBean and
 * depends on that state.
 */
package com.talvenex.sunshine.ui.exposure;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.bean.NewsItemBean;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.model.HistoryData;
import com.talvenex.sunshine.model.HistoryDataDao;
import com.talvenex.sunshine.model.I18nLanguage;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.LanguageUtils;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.talvenex.sunshine.widgets.HistoryDataView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.umeng.analytics.MobclickAgent;
import com.zhangyue.we.x2c.X2C;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also listens for scrolling, so a stop at the bottom of the result list can ask for the next
 * page.
 */
public class SearchNewsActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * searchBox is the collapsed search bar and searchBox1 the expanded one holding the keyword
     * field. Each path that starts a search hides the first and shows the second.
     */
    LinearLayout searchBox, btnChooseCity;
    FrameLayout searchBox1;
    EditText etsearchkeyword;
    Button btnclose;
    private ImageView btnsearch;
    MainApplication myApp;
    private ImageView image_back;
    DaoSession daoSession;
    ImageView image_delhistorydata;
    ImageView image_specialmore;
    RelativeLayout relativehistoryview;
    LinearLayout linearaddhistoryview;
    LinearLayout linearaddspecialview;
    /**
     * One shared client used by both search() and onLoad(); its getList call blocks, so it is only
     * called from worker threads.
     */
    NewsApiManager manager = new NewsApiManager();

    ListView newsListView;
    /**
     * Holds the latest successful result. onLoad appends each later page's items to its dataList
     * before refreshing the adapter.
     */
    NewsItemBean newsItemBean;
    ExposureListViewAdapter adapter;
    /**
     * Items requested per page, sent as the pageSize query parameter.
     */
    int pageSize = 15;

    /**
     * List footer shown while a further page is awaited. It is removed once the last page has been
     * reached.
     */
    View loadmoreView;
    boolean flag_loading = false;
    /**
     * The 1-based page most recently asked for. search() sets it to 1, and onLoad compares it with
     * totalPages before stepping it forward.
     */
    int pageNum = 1;
    /**
     * Page count reported by the last successful search(). It stays 1 until a search succeeds, so
     * with pageNum also at 1 a load-more attempt reports no more data.
     */
    int totalPages = 1;
    ImageView txvempty;
    TextView txvemptytext;

    /**
     * Running pixel width of the history chip row being filled, set back to 0 on each rebuild in
     * gethistorydata.
     */
    private int usewidth;

    /**
     * History chip rows in creation order; chips are always added to the last row.
     */
    List<LinearLayout> linearlist;

    /**
     * Display width in pixels, used as the wrap limit for history chip rows.
     */
    private int screenwidth;

    /**
     * Single channel for both typed text and the keyboard's search action, so every search request
     * goes through the same debounce.
     */
    PublishSubject<String> mSubject;

    /**
     * Picks one of two layouts from Config.ISImmerse, binds the views and wires all listeners. It
     * then resolves the DAO session, which search() and gethistorydata() both depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In immersive mode the layout draws behind a transparent status bar. Two device checks in
        // CommonUtils choose a matching status bar helper, and at most one of them runs.
        if (Config.ISImmerse) {
            SearchNewsActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            SearchNewsActivity.this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (CommonUtils.isXiaomi()) {
                CommonUtils.setXiaomiStatusBar(SearchNewsActivity.this.getWindow(), true);
            } else {
                if (CommonUtils.isMeizu()) {
                    CommonUtils.setMeizuStatusBar(SearchNewsActivity.this.getWindow(), true);
                }
            }
            // X2C inflates the layout here, so every findViewById below has to come after this
            // call.
            X2C.setContentView(SearchNewsActivity.this, R.layout.activity_search_news_listimmersive);
        } else {
            BarUtils.setStatusBarVisibility(this, false);
            X2C.setContentView(SearchNewsActivity.this, R.layout.activity_search_news_listnoimmersive);
        }

        // Paired with the unregister in onDestroy; events arrive at onMessageEvent.
        EventBus.getDefault().register(this);
        LogUtilsW.d(this, "跳转到搜索页面");

        searchBox = (LinearLayout) findViewById(R.id.searchNews);
        newsListView = (ListView) SearchNewsActivity.this.findViewById(R.id.searchNewsListViewFragment);
        //给listView添加footerView
        loadmoreView = inflater.inflate(R.layout.load_more, null);
        loadmoreView.setVisibility(View.GONE);
        // Added as non-selectable, so tapping the footer does nothing, but it still takes a list
        // position after the last news row.
        newsListView.addFooterView(loadmoreView, null, false);
        newsListView.setOnScrollListener(this);

        searchBox1 = (FrameLayout) findViewById(R.id.searchNews1);
        etsearchkeyword = (EditText) findViewById(R.id.etsearchkeyword);
        btnclose = (Button) findViewById(R.id.btnclose);
        btnChooseCity = (LinearLayout) findViewById(R.id.btnChooseCity);
        image_back = (ImageView) findViewById(R.id.image_back);
        btnsearch = (ImageView) findViewById(R.id.btnsearch);
        txvempty = (ImageView) findViewById(R.id.txvempty);
        txvemptytext = (TextView) findViewById(R.id.txvemptytext);

        image_delhistorydata = (ImageView) findViewById(R.id.image_delhistorydata);
        image_specialmore = (ImageView) findViewById(R.id.image_specialmore);

        relativehistoryview = (RelativeLayout) findViewById(R.id.relativehistoryview);
        // Raw display width in pixels, while chip widths come from Paint.measureText, which also
        // works in pixels, so the two can be compared directly.
        screenwidth = getWindowManager().getDefaultDisplay().getWidth();
        CommonUtils.viewIncreasedClickedArea(image_delhistorydata,200 ,200 ,200 ,200);
        CommonUtils.viewIncreasedClickedArea(image_specialmore,200 ,200 ,200 ,200);

        linearaddhistoryview = (LinearLayout)findViewById(R.id.linearaddhistoryview);
        linearaddspecialview = (LinearLayout)findViewById(R.id.linearaddspecialview);
        // Runs before daoSession is assigned. None of the listeners it installs use daoSession
        // until the user acts, which happens after onCreate finishes.
        handleEvents();
        myApp = (MainApplication) getApplication();
        daoSession = myApp.getDaoSession();
        // The dark variants of the icons and backgrounds are swapped in only when the app is not
        // in gray mode and the system reports dark mode.
        if (!Config.isappgray){
            if (CommonUtils.getDarkModeStatus(this)){
                image_back.setBackgroundResource(R.drawable.backg);
                btnsearch.setBackgroundResource(R.drawable.searchg);
                searchBox.setBackgroundResource(R.drawable.searchbgg);
                searchBox1.setBackgroundResource(R.drawable.searchbgg);
                txvempty.setBackgroundResource(R.drawable.nodatag);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The search history is rebuilt on every resume, so keywords saved during a search show up on
     * return, for example after opening an article.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        gethistorydata();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Opens the expanded search bar with the keyboard up, then installs listeners. Every path that
     * triggers a search goes through mSubject.
     */
    void handleEvents() {

        String cityName;
        // Long city names are cut to three characters plus an ellipsis. For example, a stored name
        // of six characters becomes its first three followed by "...".
        if (Prefs.getString("city_name", "北京").length() > 3) {
            cityName = Prefs.getString("city_name", "北京").substring(0, 3) + "...";
        } else {
            cityName = Prefs.getString("city_name", "北京");
        }

        // The screen starts with the bar already expanded and the field focused, so typing can
        // begin at once.
        searchBox.setVisibility(View.GONE);
        searchBox1.setVisibility(View.VISIBLE);
        etsearchkeyword.requestFocus();
        KeyboardUtils.showSoftInput(etsearchkeyword);
        etsearchkeyword.setSingleLine(true);
        etsearchkeyword.setMaxLines(1);
        etsearchkeyword.setInputType(InputType.TYPE_CLASS_TEXT);


        // Tapping the collapsed bar repeats the same expand, focus and single-line setup done at
        // startup.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBox.setVisibility(View.GONE);
                searchBox1.setVisibility(View.VISIBLE);
                etsearchkeyword.requestFocus();
                KeyboardUtils.showSoftInput(etsearchkeyword);
                etsearchkeyword.setSingleLine(true);
                etsearchkeyword.setMaxLines(1);
                etsearchkeyword.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });


        // Clearing the text fires the text watcher with an empty string. That hides the history
        // rows and sends "" to mSubject, where it is dropped. The history stays hidden until the
        // next onResume rebuild.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etsearchkeyword.setText("");
                newsListView.setAdapter(null);
                KeyboardUtils.hideSoftInput(etsearchkeyword);
            }
        });

        // Returns true for every action ID, so the field consumes all editor actions. Only
        // IME_ACTION_SEARCH sends a query.
        etsearchkeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                Log.e("hh", String.valueOf(actionId));
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search action goes through the same debounce as typing, so the query
                    // runs 500 ms after the last event on the subject.
                    mSubject.onNext(textView.getText().toString());
                    KeyboardUtils.hideSoftInput(etsearchkeyword);
                }
                return true;
            }
        });

        // Ties the soft keyboard to focus: it is shown when the field gains focus and hidden when
        // it loses it.
        etsearchkeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardUtils.showSoftInput(etsearchkeyword);
                } else {
                    KeyboardUtils.hideSoftInput(etsearchkeyword);
                }
            }
        });

        etsearchkeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including one made by setText, hides the history block. Only
                // gethistorydata shows it again, and it does so only when the field is empty.
                relativehistoryview.setVisibility(View.GONE);
                linearaddhistoryview.setVisibility(View.GONE);
                // mSubject is assigned further down in this method. The watcher reads the field
                // when it fires, so only edits made after handleEvents returns reach the subject.
                mSubject.onNext(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSubject = PublishSubject.create();
        // debounce emits only after 500 ms with no new value. For example, typing "a", "ab" and
        // "abc" 100 ms apart produces a single search for "abc". Results are delivered on the main
        // thread, and errors are only logged.
        mSubject.debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Empty text is dropped here, so clearing the field never starts a request.
                if (!StringUtils.isEmpty(s)) {
                    search(s);
                }
            }
        }, e -> LogUtils.e(e.getMessage()));

        // This control closes the screen after hiding the keyboard.
        btnChooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(etsearchkeyword);
                SearchNewsActivity.this.finish();
            }
        });

        image_delhistorydata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every stored keyword, then rebuilds the chip area. With an empty table,
                // that hides the history block.
                daoSession.getHistoryDataDao().deleteAll();
                gethistorydata();
            }
        });

        image_specialmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Runs a first-page query for the text and, when the reply is handled on the main thread,
     * replaces the list and records the keyword in history.
     */
    void search(String text) {
        pageNum = 1; // a new search starts from its first page; onLoad advanced it for the previous one
        String cityid = String.valueOf(Prefs.getLong("city_id", 0));
        String provinceid = String.valueOf(Prefs.getLong("province_id", 0));

        MainApplication myApp = (MainApplication) getApplication();//获取当前Application
        DaoSession daoSession = myApp.getDaoSession();
        // The language parameter comes from the first stored I18nLanguage row: "zh" when its name
        // is "zh", and "en" for any other value.
        List<I18nLanguage> i18nLanguageList = daoSession.getI18nLanguageDao().queryBuilder().list();
        String i18nlanguagelanguagename = "";
        if (i18nLanguageList.size() > 0) {
            if (i18nLanguageList.get(0).getLanguage_name().equals("zh")) {
                i18nlanguagelanguagename += "&language=" + "zh";
            } else {
                i18nlanguagelanguagename += "&language=" + "en";
            }
        } else {
            // With no stored language row, the "language" preference decides. Values other than
            // "en" or "zh" add no language parameter.
            LanguageUtils.getSystemLanguage();
            if (Prefs.getString("language", "not set").equals("en")) {
                i18nlanguagelanguagename += "?language=" + "en";
            } else if (Prefs.getString("language", "not set").equals("zh")) {
                i18nlanguagelanguagename += "?language=" + "zh";

            }
            }
        // The query is a plain concatenation. An example is
        // "&language=zh&pageNum=1&pageSize=15&keyword=abc". The keyword is appended URL-encoded,
        // and newsId is added only when that preference is non-empty.
        String url = i18nlanguagelanguagename + "&pageNum=" + pageNum;
        url += "&pageSize=" + pageSize;
        // A non-empty "newsclickid" preference is added to the query as newsId.
        if (!Prefs.getString("newsclickid", "").equals(""))
        {
            url += "&newsId=" + Prefs.getString("newsclickid", "");
        }
        Log.e("123",url + "&keyword=" + text);
        // The response string is fetched on the Thread below, off the main thread. It then posts
        // to runOnUiThread, so parsing, database writes and view updates all run on the main
        // thread.
        String query = url + "&keyword=" + Uri.encode(text);
        try {
            Thread thread=new Thread(){
                @Override
                public void run() {
                    // Blocks this worker thread until the reply string arrives. Only the
                    // main-thread Runnable below touches views or the DAO.
                    String result = manager.getList(query);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                // If Gson yields null, checkNoSameData returns it unchanged and
                                // reading .data throws. The catch below then shows the empty
                                // state.
                                NewsItemBean newsItemBean1 = gson.fromJson(result, NewsItemBean.class);

                                // Removes repeated titles before the empty check, so a reply made
                                // only of duplicates still keeps its first copy of each title.
                                NewsItemBean newsItemBean2 = checkNoSameData(newsItemBean1);
                                // Results count only when data, dataList and at least one item are
                                // all present. Any other reply takes the empty-state branch.
                                if (newsItemBean2.data != null && newsItemBean2.data.dataList != null && newsItemBean2.data.dataList.size() != 0) {
                                    newsItemBean = newsItemBean2;
                                    txvempty.setVisibility(View.GONE);
                                    txvemptytext.setVisibility(View.GONE);
                                    newsListView.setVisibility(View.VISIBLE);
                                    // Only a search with results updates the page count that
                                    // onLoad checks against.
                                    SearchNewsActivity.this.totalPages = newsItemBean2.data.totalPages;

                                    String getsql = "Select * from HISTORY_DATA where historyname=" + etsearchkeyword.getText().toString();
                                    // Looks for the keyword by exact name. The text is read from
                                    // the field when the reply arrives, not from the text
                                    // argument.
                                    List<HistoryData> hlist = daoSession.getHistoryDataDao().queryBuilder().where(HistoryDataDao.Properties.Historyname.eq(etsearchkeyword.getText().toString())).build().list();
                                    // A new keyword gets the id size+1 from the current row count.
                                    // For example, four stored rows give the new row the id 5.
                                    if (hlist.size() == 0) {
                                        //插入数据
                                        HistoryDataDao historyDataDao = daoSession.getHistoryDataDao();
                                        List<HistoryData> oldlist = daoSession.getHistoryDataDao().queryBuilder().list();
                                        // Stored timestamps use the same pattern that
                                        // invertOrderList parses, so a change to either pattern
                                        // has to be made to both.
                                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                                        Date nowDate = new Date(System.currentTimeMillis());
                                        HistoryData historyData = new HistoryData(oldlist.size() + 1, etsearchkeyword.getText().toString(), sDateFormat.format(nowDate));
                                        historyDataDao.insert(historyData);
                                    } else if (hlist.size() == 1) {

                                        HistoryData saveditem = hlist.get(0);
                                        saveditem.setDatetime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())));
                                        daoSession.getHistoryDataDao().update(saveditem);
                                    }
                                    KeyboardUtils.hideSoftInput(etsearchkeyword);
                                    // Each successful search builds a new adapter around the new
                                    // result. onLoad later calls notifyDataSetChanged on this
                                    // adapter.
                                    adapter = new ExposureListViewAdapter(newsItemBean, SearchNewsActivity.this,(MainApplication)SearchNewsActivity.this.getApplication());
                                    newsListView.setAdapter(adapter);
                                } else {
                                    txvempty.setVisibility(View.VISIBLE);
                                    txvemptytext.setVisibility(View.VISIBLE);
                                    newsListView.setVisibility(View.GONE);
                                    newsListView.setAdapter(null);
                                    KeyboardUtils.hideSoftInput(etsearchkeyword);

                                    // Config.networktimeoutnumber is a static counter. Every third
                                    // reply without results shows the timeout toast and resets the
                                    // count. For example, the counts run 1, 2, then 3, which shows
                                    // the toast and sets it back to 0.
                                    Config.networktimeoutnumber += 1;
                                    if (Config.networktimeoutnumber == 3) {
                                        Config.networktimeoutnumber = 0;
                                        ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                                    }

                                }
                            } catch (Exception ex) {
                                // Any exception while parsing or updating views leads to the same
                                // empty state as a reply with no results, but the timeout counter
                                // is left as it is.
                                txvempty.setVisibility(View.VISIBLE);
                                txvemptytext.setVisibility(View.VISIBLE);
                                newsListView.setVisibility(View.GONE);
                                newsListView.setAdapter(null);
                                KeyboardUtils.hideSoftInput(etsearchkeyword);
                            }

                        }


                    });

                }
            };
            // The thread is not kept, so a search already running can't be cancelled. A second
            // search started meanwhile sends its own request, and each reply replaces the list
            // when it arrives.
            thread.start();


        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        KeyboardUtils.hideSoftInput(etsearchkeyword);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainApplication.MessageEvent event){
    }

    /**
     * Rebuilds the history chip area from the database. Entries with an empty name are dropped and
     * the rest are sorted newest first. Chips are packed into horizontal rows that wrap against
     * the screen width.
     */
    private void gethistorydata() {
        linearlist = new ArrayList<LinearLayout>();

        // The width and row list are reset, and the old chips are removed, so repeated calls from
        // onResume do not stack rows.
        usewidth = 0;
        linearaddhistoryview.removeAllViews();
        MainApplication myApp = (MainApplication) getApplication();
        DaoSession daoSession1 = myApp.getDaoSession();
        myApp.getDaoMaster();
        List<HistoryData> HistoryDataList = daoSession1.getHistoryDataDao().queryBuilder().list();
        // check() returns a new list without entries whose name is empty, so a table holding only
        // such rows counts as empty.
        HistoryDataList = check(HistoryDataList);
        if (HistoryDataList.size() == 0) {
            relativehistoryview.setVisibility(View.GONE);
            linearaddhistoryview.setVisibility(View.GONE);
        } else {
            // History is shown only while the field is empty. Once text is present, results have
            // the space.
            if (!etsearchkeyword.getText().toString().equals("")){
                relativehistoryview.setVisibility(View.GONE);
                linearaddhistoryview.setVisibility(View.GONE);
            }
            else {
                relativehistoryview.setVisibility(View.VISIBLE);
                linearaddhistoryview.setVisibility(View.VISIBLE);
            }
            // Sorts the list in place by parsed timestamp, newest first, and hands back the same
            // list.
            final List<HistoryData> finalhistoryList = invertOrderList(HistoryDataList);
            // Ten or more entries show only the ten newest, in 30 dp rows that wrap once less than
            // 50 px would be left. Shorter lists show every entry, in a first row 40 dp high, and
            // wrap once less than 100 px would be left.
            if (finalhistoryList.size()>=10){
                for (int i = 0; i < 10; i++) {
                    if (i == 0) {
                        LinearLayout linear = new LinearLayout(this);
                        LinearLayout.LayoutParams linearparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dip2px(this, 30));
                        linearparam.setMargins(0, 10, 0, 10);
                        linear.setOrientation(LinearLayout.HORIZONTAL);
                        linear.setLayoutParams(linearparam);
                        linear.setGravity(Gravity.CENTER_VERTICAL);
                        linearaddhistoryview.addView(linear);
                        linearlist.add(linear);
                    }

                    // Chip width is the keyword's text width at 13 dp plus 40 px, whatever its
                    // length. For example, text measuring 120 px gives a 160 px chip. The 15 dp
                    // left margin is not counted in usewidth.
                    Paint pFont = new Paint();
                    pFont.setTextSize(CommonUtils.dip2px(this,13));
                    HistoryDataView historyview = new HistoryDataView(this);
                    int width = (int)pFont.measureText(finalhistoryList.get(i).getHistoryname());
                    if (finalhistoryList.get(i).getHistoryname().length()<6){
                        width +=40;
                    }
                    else {
                        int count = finalhistoryList.get(i).getHistoryname().length();
                        width +=40;
                    }
                    historyview.setTitleText(finalhistoryList.get(i).getHistoryname());
                    LinearLayout.LayoutParams historyparam = new LinearLayout.LayoutParams(width, CommonUtils.dip2px(this, 25));
                    historyparam.setMargins(CommonUtils.dip2px(this, 15), 0, 0, 0);
                    historyview.setLayoutParams(historyparam);

                    // Each listener keeps its own index, so a tap finds its keyword in
                    // finalhistoryList at that position.
                    final int finalI = i;
                    historyview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchBox.setVisibility(View.GONE);
                            searchBox1.setVisibility(View.VISIBLE);
                            // Fills the field, which also fires the text watcher and hides the
                            // history rows, then starts search() directly.
                            etsearchkeyword.setText(finalhistoryList.get(finalI).getHistoryname());
                            etsearchkeyword.setFocusable(true);
                            etsearchkeyword.setSingleLine(true);
                            etsearchkeyword.setMaxLines(1);
                            etsearchkeyword.setInputType(InputType.TYPE_CLASS_TEXT);
                            relativehistoryview.setVisibility(View.GONE);
                            linearaddhistoryview.setVisibility(View.GONE);
                            search(finalhistoryList.get(finalI).getHistoryname());
                        }
                    });

                    usewidth += width;
                    Log.e("hhty", String.valueOf(usewidth));
                    // Wrap rule: if adding this chip goes past the screen width or leaves less
                    // than 50 px, a new row starts, and this chip's width opens it. For example,
                    // on a 1080 px screen three 300 px chips total 900 and leave 180, so a fourth
                    // brings the total to 1200 and wraps with usewidth set to 300.
                    if (usewidth > screenwidth || screenwidth - usewidth < 50) {
                        usewidth = width;
                        LinearLayout linear = new LinearLayout(this);
                        LinearLayout.LayoutParams linearparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dip2px(this, 30));
                        linear.setOrientation(LinearLayout.HORIZONTAL);
                        linearparam.setMargins(0, CommonUtils.dip2px(this, 10), 0, 0);
                        linear.setLayoutParams(linearparam);
                        linearaddhistoryview.addView(linear);
                        linear.setGravity(Gravity.CENTER_VERTICAL);
                        linearlist.add(linear);
                    }
                    // Chips always go into the newest row, which is the one just created if this
                    // chip wrapped.
                    linearlist.get(linearlist.size() - 1).addView(historyview);
                }
            }else {
                // Same chip building and wrapping as the branch above, for lists of fewer than ten
                // entries. Here the wrap needs at least 100 px left, and the first row has no
                // margins.
                for (int i = 0; i < finalhistoryList.size(); i++) {
                    if (i == 0) {
                        LinearLayout linear = new LinearLayout(this);
                        LinearLayout.LayoutParams linearparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dip2px(this, 40));
                        linearparam.setMargins(0, 0, 0, 0);
                        linear.setOrientation(LinearLayout.HORIZONTAL);
                        linear.setLayoutParams(linearparam);
                        linear.setGravity(Gravity.CENTER_VERTICAL);
                        linearaddhistoryview.addView(linear);
                        linearlist.add(linear);
                    }

                    Paint pFont = new Paint();
                    pFont.setTextSize(CommonUtils.dip2px(this,13));
                    HistoryDataView historyview = new HistoryDataView(this);
                    int width = (int)pFont.measureText(finalhistoryList.get(i).getHistoryname());
                    if (finalhistoryList.get(i).getHistoryname().length()<6){
                        width +=40;
                    }
                    else {
                        int count = finalhistoryList.get(i).getHistoryname().length();
                        width +=40;
                    }
                    historyview.setTitleText(finalhistoryList.get(i).getHistoryname());
                    LinearLayout.LayoutParams historyparam = new LinearLayout.LayoutParams(width, CommonUtils.dip2px(this, 25));
                    historyparam.setMargins(CommonUtils.dip2px(this, 15), 0, 0, 0);
                    historyview.setLayoutParams(historyparam);

                    final int finalI = i;
                    historyview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchBox.setVisibility(View.GONE);
                            searchBox1.setVisibility(View.VISIBLE);
                            etsearchkeyword.setText(finalhistoryList.get(finalI).getHistoryname());
                            etsearchkeyword.setSingleLine(true);
                            etsearchkeyword.setMaxLines(1);
                            etsearchkeyword.setInputType(InputType.TYPE_CLASS_TEXT);
                            etsearchkeyword.setFocusable(true);
                            relativehistoryview.setVisibility(View.GONE);
                            linearaddhistoryview.setVisibility(View.GONE);
                            search(finalhistoryList.get(finalI).getHistoryname());
                        }
                    });
                    usewidth += width;
                    if (usewidth > screenwidth || screenwidth - usewidth < 100) {
                        usewidth = width;
                        LinearLayout linear = new LinearLayout(this);
                        LinearLayout.LayoutParams linearparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dip2px(this, 30));
                        linear.setOrientation(LinearLayout.HORIZONTAL);
                        linearparam.setMargins(0, CommonUtils.dip2px(this, 0), 0, 0);
                        linear.setLayoutParams(linearparam);
                        linear.setGravity(Gravity.CENTER_VERTICAL);
                        linearaddhistoryview.addView(linear);
                        linearlist.add(linear);
                    }
                    linearlist.get(linearlist.size() - 1).addView(historyview);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * A load is scheduled only when scrolling comes to rest. The footer and its 500 ms delayed
     * onLoad appear whenever the last visible position reaches the adapter's last index.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            // The footer takes the position after the last news row. With 15 rows the adapter
            // count is 15, so the check passes once position 14 or the footer is visible.
            if (newsListView.getLastVisiblePosition() >= adapter.getCount() - 1) {
                loadmoreView.setVisibility(View.VISIBLE);
                // The Handler is created on the main thread, so onLoad also runs there. Its
                // network call is then moved to its own thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoad();
                    }
                }, 500);
            }
        }
    }

    /**
     * Asks for the page after pageNum with the current field text, or closes paging once pageNum
     * has reached totalPages. For example, with totalPages at 3, two loads fetch pages 2 and 3,
     * and the next scroll to the end shows the no-more-data toast.
     */
    public void onLoad() {
        //加载更多
        if (pageNum >= totalPages) {
            // At the last page the toast is shown and the footer is removed from the list. Later
            // scrolls to the end then check against the last news row only.
            ToastUtils.showShort(getResources().getString(R.string.no_more_data));
            flag_loading = false;
            loadmoreView.setVisibility(View.GONE);
            newsListView.removeFooterView(loadmoreView);
        } else {
            String url = "";
            // The page number advances before the request and stays advanced when the request
            // returns nothing; a response that cannot be read steps it back.
            pageNum += 1;
            // The query is built the same way as in search(): language parameter first, then
            // paging, optional newsId, and the encoded keyword last.
            String cityid = String.valueOf(Prefs.getLong("city_id", 0));
            String provinceid = String.valueOf(Prefs.getLong("province_id", 0));

            MainApplication myApp = (MainApplication) getApplication();//获取当前Application
            DaoSession daoSession = myApp.getDaoSession();
            List<I18nLanguage> i18nLanguageList = daoSession.getI18nLanguageDao().queryBuilder().list();
            String i18nlanguagelanguagename = "";
            if (i18nLanguageList.size() > 0) {
                if (i18nLanguageList.get(0).getLanguage_name().equals("zh")) {
                    i18nlanguagelanguagename += "&language=" + "zh";
                } else {
                    i18nlanguagelanguagename += "&language=" + "en";
                }
            } else {
                LanguageUtils.getSystemLanguage();
                if (Prefs.getString("language", "not set").equals("en")) {
                    i18nlanguagelanguagename += "?language=" + "en";
                } else if (Prefs.getString("language", "not set").equals("zh")) {
                    i18nlanguagelanguagename += "?language=" + "zh";

                }
            }
            url = i18nlanguagelanguagename + "&pageNum=" + pageNum;
            url += "&pageSize=" + pageSize;
            Log.e("123", url + "&keyword=" + etsearchkeyword.getText().toString());
            if (!Prefs.getString("newsclickid", "").equals("")) {
                url += "&newsId=" + Prefs.getString("newsclickid", "");
            }
            // Like search(), this fetch runs on its own thread and the answer is handled back on
            // the main thread.
            String query = url + "&keyword=" + Uri.encode(etsearchkeyword.getText().toString());
            new Thread() {
                @Override
                public void run() {
            // Runs off the main thread. The reply is logged as it is before it is parsed.
            String responseText = manager.getList(query);
            Log.e("tyui", responseText);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            try {
                Gson gson = new Gson();
                NewsItemBean nb = gson.fromJson(responseText, NewsItemBean.class);

                // Titles are checked for duplicates only within this page. A title already shown
                // on an earlier page can appear again.
                nb = checkNoSameData(nb);
                if (nb.data != null && nb.data.dataList != null && nb.data.dataList.size() != 0) {
                    Log.e("tyui1", nb.data.dataList.size() + "");
                    // Appends the new page's items to the list held since the last search, then
                    // tells the adapter its data changed.
                    newsItemBean.data.dataList.addAll(nb.data.dataList);
                    adapter.notifyDataSetChanged();
                } else {
                    // A page with no items adds to the same static three-strikes counter that
                    // search() uses.
                    Config.networktimeoutnumber += 1;
                    if (Config.networktimeoutnumber == 3) {
                        Config.networktimeoutnumber = 0;
                        ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                    }
                }
                // The footer is hidden after every reply that could be read, whether or not it had
                // items.
                flag_loading = false;
                loadmoreView.setVisibility(View.GONE);
                // A readable reply whose dataList is present but empty is treated as the end. The
                // footer is removed and the no-more-data toast is shown.
                if (nb.data != null && nb.data.dataList!=null &&nb.data.dataList.size() == 0) {
                    newsListView.removeFooterView(loadmoreView);
                    loadmoreView.setVisibility(View.GONE);
                    newsListView.removeFooterView(loadmoreView);
                    ToastUtils.showShort(getResources().getString(R.string.no_more_data));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("tyui", ex.getMessage());
                // the page is asked for again by the next scroll
                pageNum -= 1;
                loadmoreView.setVisibility(View.GONE);
            }
                }
            });
                }
            }.start();
        }
    }

    /**
     * Sorts in place, newest first, by comparing every pair (i, j > i) and swapping whenever entry
     * i is earlier than entry j. Each pass leaves the latest remaining entry at position i.
     * Timestamps are parsed with the same pattern used when the rows were written.
     */
    private List<HistoryData> invertOrderList(List<HistoryData> historyDataList) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        HistoryData tmp = new HistoryData();

        for (int i = 0; i < historyDataList.size() - 1; i++) {
            for (int j = i + 1; j < historyDataList.size(); j++) {
                // A fresh ParsePosition is used for each parse, so a failed earlier parse doesn't
                // carry an index over.
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                Date d1 = sdf.parse(historyDataList.get(i).getDatetime(), pos1);
                Date d2 = sdf.parse(historyDataList.get(j).getDatetime(), pos2);
                if (d1.before(d2)) {
                    tmp = historyDataList.get(i);
                    historyDataList.set(i, historyDataList.get(j));
                    historyDataList.set(j, tmp);
                }
            }
        }

        // Returns the list it was given, now reordered, so the caller and this method share one
        // list.
        return historyDataList;
    }

    /**
     * Keeps only the first item for each title, in reply order, and replaces dataList with that
     * filtered list. A null bean, or one without data or dataList, is returned unchanged.
     */
    private NewsItemBean checkNoSameData(NewsItemBean nb) {
        List<NewsItemBean.NewsItemDetail> colledtedList = new ArrayList<>();
        if (nb != null && nb.data != null && nb.data.dataList != null) {
            for (int i = 0; i < nb.data.dataList.size(); i++) {
                // The lookup rescans the kept items for every new item, so cost grows with the
                // square of the page size. That is at most 225 comparisons at 15 items.
                int n = getcount(colledtedList, nb.data.dataList.get(i).title);
                if (n == 0) {
                    colledtedList.add(nb.data.dataList.get(i));
                }
            }
            nb.data.dataList = colledtedList;
        }
        return nb;
    }

    /**
     * Counts kept items whose title equals the given one; checkNoSameData only tests whether the
     * count is zero.
     */
    private int getcount(List<NewsItemBean.NewsItemDetail> list, String title) {
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).title.equals(title)) {
                n += 1;
            }
        }
        return n;
    }

    /**
     * Builds a new list that keeps only entries whose name is not the empty string, leaving the
     * input list untouched.
     */
    private List<HistoryData> check(List<HistoryData> historyDataList) {
        List<HistoryData> colledtedList = new ArrayList<>();
        for (int i = 0; i < historyDataList.size(); i++) {
            if (!historyDataList.get(i).getHistoryname().equals("")) {
                colledtedList.add(historyDataList.get(i));
            }
        }
        return colledtedList;
    }

}
