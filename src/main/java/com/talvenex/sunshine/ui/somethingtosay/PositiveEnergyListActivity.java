/*
 * Shows a paged, refreshable staggered grid of news items of the type given by the "typeIndex"
 * intent extra. onCreate picks the layout, then init binds views, wires scrolling and
 * pull-to-refresh and schedules the first load; handleEvents has to follow init because it uses
 * bound views. The first page and every refresh go through MyTask, which builds the query with
 * handleArgs, fetches with getData and replaces the adapter. Later pages go through onLoad, which
 * appends to the same newsItemBean. The shared fields pageNum, totalPages and isshownewidfalg
 * decide which page the next request asks for and which parameters it carries.
 */
package com.talvenex.sunshine.ui.somethingtosay;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.bean.NewsItemBean;
import com.talvenex.sunshine.model.I18nLanguage;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.GoodCodeUtils;
import com.talvenex.sunshine.utils.LanguageUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.pixplicity.easyprefs.library.Prefs;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhangyue.we.x2c.X2C;

import java.util.ArrayList;
import java.util.List;

public class PositiveEnergyListActivity extends BaseActivity
{
    @BindView(R.id.news_grid_view)
    StaggeredGridView newsList;
    @BindView(R.id.news_list_back)
    ConstraintLayout backImg;
    @BindView(R.id.news_list_title)
    TextView newsTitle;
    @BindView(R.id.news_list_webview)
    WebView webview;
    @BindView(R.id.btn_news_list_back)
    ImageView btn_news_list_back;
    @BindView(R.id.news_list_empty)
    LinearLayout news_list_empty;
    @BindView(R.id.news_list_empty1)
    LinearLayout news_list_empty1;
    @BindView(R.id.progressBarLoadingNews)
    ProgressBar progressBarLoadingNews;

    /**
     * Holds the loaded pages: MyTask replaces it and onLoad appends to its dataList. It must be
     * non-null before onLoad runs, and the adapter check in the scroll listener ensures that.
     */
    NewsItemBean newsItemBean;
    PositiveEnergyNewsItemAdapter adapter;
    String typeName;

    /**
     * pageNum is 1-based and is sent as the page to fetch. totalPages comes from each non-empty
     * server reply and stops onLoad once pageNum reaches it. Example: with totalPages 3, pages 2
     * and 3 load, and the next scroll to the end only shows the no-more-data toast.
     */
    int pageNum = 1;
    int totalPages = 1;
    int pageSize = 15;

    View Footer;
    ProgressBar progressBar;
    private NewsApiManager apiManager;
    /**
     * When true, handleArgs adds the stored "newsclickid" as newsId. onLoad sets it before each
     * next-page request and MyTask clears it, so first-page and refresh requests never carry it.
     */
    private boolean isshownewidfalg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config.ISImmerse chooses between two layouts. The immersive one draws under a
        // transparent status bar with dark icons, set through the vendor helpers and ImmersionBar;
        // the other one hides the status bar.
        if (Config.ISImmerse) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (CommonUtils.isXiaomi()) {
                //设置小米状态栏颜色为黑色
                CommonUtils.setXiaomiStatusBar(getWindow(), true);
            } else if (CommonUtils.isMeizu()) {
                //设置魅族状态栏颜色为黑色
                CommonUtils.setMeizuStatusBar(getWindow(), true);
            }

            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();

            X2C.setContentView(this, R.layout.activity_positiveenergy_news_listimmersive);
        }else{
            BarUtils.setStatusBarVisibility(this, false);
            X2C.setContentView(this, R.layout.activity_positiveenergy_news_listnoimmersive);
        }
        // init must run after X2C.setContentView because ButterKnife.bind and findViewById read
        // the inflated layout, and before handleEvents, which sets listeners on views that init
        // binds.
        init();
        handleEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void init()
    {
        // The order of these titles matches the index values chosen below.
        String[] menuTitle = {getString(R.string.discovery_category_strategy), getString(R.string.discovery_category_food),
                getString(R.string.discovery_category_nonexhaustive), getString(R.string.discovery_category_chinese_medicine),
                getString(R.string.city_impression)};
        int index = 0;
        String typeIndex = getIntent().getStringExtra("typeIndex");
        // Maps the extra to a title index: 11 to 1, 7 to 2, 10 to 3 and 12 to 4; a missing extra,
        // 14 or any other number keeps 0. The request sends the raw number as typeId, so "11"
        // shows the second title and asks for typeId=11. A non-numeric extra makes parseInt throw
        // here.
        if (typeIndex != null && Integer.parseInt(typeIndex) != 14)
        {
            if (Integer.parseInt(typeIndex) == 11)
                index = 1;
            else if (Integer.parseInt(typeIndex) == 7)
                index = 2;
            else if (Integer.parseInt(typeIndex) == 10)
                index = 3;
            else if (Integer.parseInt(typeIndex) == 12)
                index = 4;
            else
                index = 0;
        }
        // apiManager is created before the first MyTask is scheduled below, since getData and
        // onLoad both call it.
        apiManager = new NewsApiManager();
        apiManager.init(this);

        ButterKnife.bind(this);
        // The loading bar and both empty-state views are raised above the grid so that, when
        // shown, they cover it.
        progressBarLoadingNews.bringToFront();
        news_list_empty.bringToFront();
        news_list_empty1.bringToFront();
        newsTitle.setText(menuTitle[index]);

        btn_news_list_back =
                (ImageView) findViewById(R.id.btn_news_list_back);

        CommonUtils.viewIncreasedClickedArea(btn_news_list_back, 200, 200, 200, 200);

        // The footer holds the load-more spinner. It is added here, before MyTask sets any
        // adapter, and onLoad removes it once no pages remain.
        Footer = getLayoutInflater().inflate(R.layout.load_more, null);
        progressBar = (ProgressBar) Footer.findViewById(R.id.progress);
        newsList.addFooterView(Footer);

        // 获取RefreshLayout
        final RefreshLayout refreshLayout = (RefreshLayout)findViewById(R.id.news_discovery_list_refresh_layout);
        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Without an adapter no page has loaded yet, so returning here keeps onLoad from
                // reading a null newsItemBean.
                if (adapter == null)
                    return;

                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (newsList.getLastVisiblePosition() >= adapter.getCount() - 1) {
                        // Reached when scrolling stops with the last visible position at or past
                        // the last adapter item. The footer spinner is shown, and onLoad runs 500
                        // ms later on the main thread.
                        Footer.setVisibility(View.VISIBLE);
                        //加载更多功能的代码
                        progressBar.setVisibility(View.VISIBLE);

                        // Load more...
                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                onLoad();

                            }
                        }, 500);
                    }
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if(view.getCheckedItemPosition() != 0){
                    refreshLayout.setEnableRefresh(true);
                }
                // Pull-to-refresh is enabled only while the first item is visible and its top is
                // within 55 px of the grid's top; any other scroll position disables it.
                if(firstVisibleItem == 0){
                    View firstVisibleItemView = newsList.getChildAt(0);
                    if(firstVisibleItemView != null && firstVisibleItemView.getTop() <= 55){
                        refreshLayout.setEnableRefresh(true);
                    }else{
                        refreshLayout.setEnableRefresh(false);
                    }
                }else{
                    //禁用刷新
                    refreshLayout.setEnableRefresh(false);
                }

                view.getLastVisiblePosition();
                view.getCount();
            }

        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        //禁用加载，开启刷新
        refreshLayout.setEnableRefresh(true);
        // The refresh layout's own load-more stays off; paging is driven by the scroll listener
        // and the footer instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, and MyTask then replaces newsItemBean and the
                // adapter instead of appending. finishRefresh is called right after the task
                // starts, so the header closes without waiting for the reply.
                pageNum = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new MyTask().execute();
                                refreshLayout.finishRefresh(true);
                            }
                        }, 100);
                    }
                }, 100);
            }
        });

        // The first load runs through MyTask 100 ms after init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new MyTask().execute();

            }
        }, 100);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void onLoad() {
        // Once the last known page is loaded, the footer is removed and no request is sent. If a
        // failed first load leaves totalPages at 1, this branch runs on the first scroll to the
        // end.
        if (pageNum >= totalPages) {
            ToastUtils.showShort(getStr(R.string.no_more_data));
            progressBar.setVisibility(View.GONE);
            Footer.setVisibility(View.GONE);
            newsList.removeFooterView(Footer);

            return;
        }
        pageNum++;
        // Set before handleArgs so that this next-page request carries the stored newsId.
        isshownewidfalg = true;

        String typeIndex = getIntent().getStringExtra("typeIndex");
        // Without an extra the type defaults to 0, as in getData.
        int index = 0;

        if(typeIndex != null){
            index =  Integer.parseInt(getIntent().getStringExtra("typeIndex"));
        }
        // handleArgs runs on the main thread with the already incremented pageNum. For example,
        // pageNum 1 becomes 2 and the query asks for pageNum=2.
        String args = handleArgs(index);
        // The request runs on a worker thread; the answer is shown on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
        String jsonNews = apiManager.getList(args);
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        Log.e("kkkkk", jsonNews);
        try
        {
            NewsItemBean moreitemdata = new Gson().fromJson(jsonNews, NewsItemBean.class);
            // Only a non-empty page changes the list: totalPages is updated, and each item is
            // appended unless its newsId or title matches one of the first 50 items already held.
            if (moreitemdata.data != null && moreitemdata.data.dataList != null && moreitemdata.data.dataList.size() != 0)
            {
                totalPages = moreitemdata.data.totalPages;
                for (int i = 0; i < moreitemdata.data.dataList.size(); i++) {
                    if(getcount(moreitemdata.data.dataList.get(i).newsId,moreitemdata.data.dataList.get(i).title) == 0){
                        newsItemBean.data.dataList.add(moreitemdata.data.dataList.get(i));
                    }

                }
                adapter.notifyDataSetChanged();
            }
            else
            {
                // An empty or missing page adds to Config.networktimeoutnumber, a counter shared
                // through Config. Every third such reply shows the timeout toast and resets the
                // count. Example: counts 1 and 2 stay silent, and the third shows the toast and
                // returns to 0.
                Config.networktimeoutnumber ++;
                if(Config.networktimeoutnumber == 3){
                    Config.networktimeoutnumber = 0;
                    ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                }
            }

            // Load complete
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    Footer.setVisibility(View.GONE);
                }
            }, 500);

            // A reply whose list is present but empty ends paging: the footer is removed for good
            // and the no-more-data toast is shown, on top of the counting above.
            if (moreitemdata.data != null && moreitemdata.data.dataList != null && moreitemdata.data.dataList.size() == 0)
            {
                progressBar.setVisibility(View.GONE);
                Footer.setVisibility(View.GONE);
                newsList.removeFooterView(Footer);

                // 最后一行显示已经完成数据的显示
                ToastUtils.showShort(getStr(R.string.no_more_data));
            }
        }
        catch (Exception e)
        {
            // Parse errors are logged and the list is left as it was; pageNum steps back, so the
            // next load asks for the same page again.
            e.printStackTrace();
            Log.e("kkkkk",e.getMessage());
            pageNum--;
        }
            }
        });
            }
        }).start();
    }

    /**
     * Both the back area and the back button close the activity.
     */
    public void handleEvents()
    {
        backImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        btn_news_list_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    /**
     * Runs on MyTask's worker thread and blocks on apiManager.getList. Any exception, such as a
     * non-numeric extra or bad JSON, yields null, which MyTask treats like a rejected reply.
     * Unlike the title mapping in init, the raw extra is sent as the type id and defaults to 0.
     */
    public NewsItemBean getData()
    {
        try
        {
            int index = 0;
            if(getIntent().getStringExtra("typeIndex") != null){
                index = Integer.parseInt(getIntent().getStringExtra("typeIndex"));
            }

            String args = handleArgs(index);
            String jsonNews = apiManager.getList(args);
            Log.e("jhkl1", jsonNews);
            Gson gson = new Gson();
            NewsItemBean itemdata = gson.fromJson(jsonNews, NewsItemBean.class);
            return itemdata;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Builds the query from the stored location, paging, type and language. Every path starts with
     * "?provinceId=", so the later parts can all begin with "&". Example: with isReady set, cityId
     * 0, pageNum 2 and type 11, the result is "?provinceId=1&pageNum=2&pageSize=15&typeId=11",
     * followed by the optional newsId and language.
     */
    public String handleArgs(int index)
    {
        String args = "";
        boolean isReady = Prefs.getBoolean("isReady", false);
        long cityId = Prefs.getLong("city_id", 0);
        long provinceId = Prefs.getLong("province_id", 0);
        // With "isReady" set, a cityId of 0 always sends province 1. A city without a province
        // sends the city id as provinceId, and when both are set both are sent. Without "isReady",
        // a cityId of 0 sends the stored provinceId even when it is 0.
        if(isReady){
            if(cityId == 0){
                args = args + "?provinceId=" + 1;
            }else{
                if(provinceId == 0){
                    args = args + "?provinceId=" + cityId;
                }else{
                    args = args + "?provinceId=" + provinceId + "&cityId=" + cityId;
                }
            }
        }else{
            if(cityId == 0){
                args = args + "?provinceId=" + provinceId;
            }else if(provinceId == 0){
                args = args + "?provinceId=" + cityId;
            }else{
                args = args + "?provinceId=" + provinceId + "&cityId=" + cityId;
            }
        }

        args = args + "&pageNum=" + pageNum;
        args = args + "&pageSize=" + pageSize;

        args = args + "&typeId=" + index;

        if(!Prefs.getString("newsclickid","").equals("") && isshownewidfalg) {
            args = args + "&newsId=" + Prefs.getString("newsclickid","");
        }

        Log.e("123",args);
        // The language comes from the first stored I18nLanguage row: "zh" sends zh and anything
        // else sends en. With no rows it falls back to the "language" preference, and if that is
        // neither en nor zh no language parameter is added. systemLanguage is only logged. The DAO
        // query runs on the caller's thread, which is the worker thread when getData calls this.
        List<I18nLanguage> languages = ((MainApplication) getApplication()).getDaoSession().getI18nLanguageDao().queryBuilder().list();
        if(languages.size() > 0){
            if(languages.get(0).getLanguage_name().equals("zh")){
                args = args + "&language=zh";
            }else {
                args = args + "&language=en";
            }
        }else{
            String systemLanguage = LanguageUtils.getSystemLanguage();
            Log.e("123",systemLanguage);
            if(Prefs.getString("language", "not set").equals("en")){
                args = args + "&language=en";
            }else if(Prefs.getString("language", "not set").equals("zh")){
                args = args + "&language=zh";
            }
        }

        return args;
    }

    /**
     * Loads page pageNum and replaces the whole list; used for the first load and for every
     * refresh.
     */
    private class MyTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Clearing the flag first keeps newsId out of first-page requests, even right after an
            // onLoad.
            isshownewidfalg = false;
            NewsItemBean result = getData();
            if (result == null)
                return null;

            // A parsed reply is passed on only when GoodCodeUtils accepts its code; otherwise
            // onPostExecute receives null.
            if (GoodCodeUtils.getReturnMsg(result.code))
                return result;

            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            progressBar.setVisibility(View.GONE);
            progressBarLoadingNews.setVisibility(View.GONE);

            // A null result shows news_list_empty1 and the timeout toast, and leaves the current
            // adapter and totalPages as they were.
            if (o == null)
            {
                webview.setVisibility(View.GONE);
                news_list_empty1.setVisibility(View.VISIBLE);
                news_list_empty.setVisibility(View.GONE);
                Footer.setVisibility(View.GONE);
                ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                return;
            }

            newsItemBean = (NewsItemBean) o;
            // An accepted reply with no items detaches the grid's adapter and shows
            // news_list_empty1, without a toast.
            if (newsItemBean == null || newsItemBean.data == null || newsItemBean.data.dataList == null || newsItemBean.data.dataList.size() == 0) {
                webview.setVisibility(View.GONE);
                newsList.setAdapter(null);
                news_list_empty1.setVisibility(View.VISIBLE);
                news_list_empty.setVisibility(View.GONE);
                Footer.setVisibility(View.GONE);
            }
            else {
                totalPages = newsItemBean.data.totalPages;
                webview.setVisibility(View.GONE);
                news_list_empty1.setVisibility(View.GONE);
                news_list_empty.setVisibility(View.GONE);
                Footer.setVisibility(View.GONE);
                // Duplicates within the first page are dropped before a new adapter is built
                // around newsItemBean. onLoad later appends to this same bean before calling
                // notifyDataSetChanged.
                newsItemBean.data.dataList = checkdate(newsItemBean.data.dataList);
                adapter = new PositiveEnergyNewsItemAdapter(newsItemBean, PositiveEnergyListActivity.this, (MainApplication) getApplication());
                newsList.setAdapter(adapter);
            }
        }
    }

    /**
     * Keeps each item in order unless its newsId or title equals that of one of the first 50 items
     * already kept. Example: A(id1,"x"), B(id2,"x"), C(id1,"y") keeps only A, since B repeats the
     * title and C repeats the id.
     */
    private List<NewsItemBean.NewsItemDetail> checkdate(List<NewsItemBean.NewsItemDetail> datelist){
        List<NewsItemBean.NewsItemDetail> newsdatelist = new ArrayList<>();
        for ( int i = 0; i < datelist.size(); i++ ) {
            if(getcount(datelist.get(i).newsId,datelist.get(i).title,newsdatelist) == 0){
                newsdatelist.add(datelist.get(i));
            }
        }
        return newsdatelist;
    }

    /**
     * Compares against at most the first 50 entries of newdate, adding one for an equal newsId and
     * one for an equal title, so a full repeat scores 2. Callers only test the result for 0, and a
     * null or empty list gives 0.
     */
    private int getcount(String newsid,String title,List<NewsItemBean.NewsItemDetail> newdate){
        int conut = 0;
        if(newdate != null && newdate.size() != 0){
            if(newdate.size() > 50){
                for ( int i = 0; i < 50; i++ ) {
                    if(newdate.get(i).newsId.equals(newsid)){
                        conut = conut + 1;
                    }
                    if(newdate.get(i).title.equals(title)){
                        conut = conut + 1;
                    }
                }
            }else{
                for ( int i = 0; i < newdate.size(); i++ ) {
                    if(newdate.get(i).newsId.equals(newsid)){
                        conut = conut + 1;
                    }
                    if(newdate.get(i).title.equals(title)){
                        conut = conut + 1;
                    }
                }
            }

        }
        return conut;
    }

    /**
     * Makes the same check against newsItemBean's current list for onLoad, but an entry that
     * matches on id or title counts only once. Only the first 50 entries are compared.
     */
    private int getcount(String newsid,String title){
        int conut = 0;
        if(newsItemBean.data.dataList != null && newsItemBean.data.dataList.size() != 0){
            if(newsItemBean.data.dataList.size() > 50){
                for ( int i = 0; i < 50; i++ ) {
                    if(newsItemBean.data.dataList.get(i).newsId.equals(newsid) || newsItemBean.data.dataList.get(i).title.equals(title)){
                        conut = conut + 1;
                    }
                }
            }else{
                for ( int i = 0; i < newsItemBean.data.dataList.size(); i++ ) {
                    if(newsItemBean.data.dataList.get(i).newsId.equals(newsid) || newsItemBean.data.dataList.get(i).title.equals(title)){
                        conut = conut + 1;
                    }
                }
            }
        }
        return conut;
    }

}
