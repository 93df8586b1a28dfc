/*
 * Shows a paged, pull-to-refresh grid of news items for one of three header tabs, and links five
 * header tiles to a list screen. Each request string comes from handleArgs, which combines the
 * saved region, the paging counters, the selected type and a language. First pages go through
 * MyTask, which replaces the adapter with a de-duplicated page. Later pages go through onLoad,
 * which appends entries not already in newsItemBean. The fields pageNum, totalPages, number,
 * newsItemBean and isAttatched are shared by the click, scroll, refresh and EventBus paths, so
 * each path resets pageNum before it asks for a first page.
 */
package com.talvenex.sunshine.ui.somethingtosay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.bean.NewsItemBean;
import com.talvenex.sunshine.model.I18nLanguage;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.GoodCodeUtils;
import com.talvenex.sunshine.utils.LanguageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.etsy.android.grid.StaggeredGridView;
import com.facebook.stetho.common.LogUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhangyue.we.x2c.X2C;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PositiveEnergyIndexFragment extends Fragment {

    /**
     * Load-more row added below the grid; its progress bar is shown while onLoad is pending and
     * hidden afterwards.
     */
    View Footer;
    String tag = "Discovery";
    /**
     * One-based page last requested. Every first-page path resets it to 1, and onLoad raises it by
     * one before fetching.
     */
    int pageNum = 1;
    /**
     * Page count from the most recent non-empty reply. onLoad stops asking once pageNum reaches
     * it, so its starting value of 1 means no paging before a reply arrives.
     */
    int totalPages = 1;
    /**
     * Sent as pageSize in every request.
     */
    int pageSize = 15;
    Activity mActivity;
    /**
     * Set in onAttach and cleared in onDetach. Both result paths check it so they do not touch
     * views after the fragment has left its activity.
     */
    boolean isAttatched = false;
    /**
     * Holds the inflated root so that a later onCreateView can reuse the same view tree while it
     * is still alive, without keeping it from being collected.
     */
    protected WeakReference<View> mRootView;
    private ObservableListView mListView;
    TextView tv_cityx;
    TextView tv_goodeat;
    TextView tv_goodplay;
    TextView tv_cityxline;
    TextView tv_goodeatline;
    TextView tv_goodplayline;
    /**
     * typeId of the selected header tab. 12 matches tv_cityx, which onCreateView highlights first;
     * the other tabs set 13 and 14.
     */
    private int number = 12;
    /**
     * When true, handleArgs appends the saved newsclickid. onLoad sets it and MyTask clears it, so
     * only load-more requests carry it.
     */
    private boolean isshownewidfalg = false;
    /**
     * Bean currently on screen. MyTask replaces it, and onLoad appends new entries to its list.
     */
    NewsItemBean newsItemBean;
    private int mParallaxImageHeight;
    PositiveEnergyNewsItemAdapter adapter;

    FlexboxLayout toolsHistory;
    FlexboxLayout toolsTravel;
    FlexboxLayout toolsCulure;
    FlexboxLayout toolsMedicine;
    FlexboxLayout toolsFoods;
    ProgressBar progressBar;
    @BindView(R.id.discovery_news_list_webview)
    WebView webview;
    RefreshLayout refreshLayout;
    @BindView(R.id.discovery_index_grid_view)
    StaggeredGridView newsGridView;
    @BindView(R.id.news_list_empty)
    LinearLayout news_list_empty;
    @BindView(R.id.news_list_empty1)
    LinearLayout news_list_empty1;
    NewsApiManager apiManager;


    @BindView(R.id.progressBarLoadingNews)
    ProgressBar progressBarLoadingNews;
    private View mListBackgroundView;
    private View mImageView;
    private Toolbar mToolbarView;


    /**
     * Builds the view tree only when no live cached root exists; otherwise it detaches the cached
     * root from its old parent so it can be attached again, because a view can have only one
     * parent. The first build shows ten empty placeholder items and starts the first request 100
     * ms later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null || mRootView.get() == null) {
            // EventBus throws if an object registers twice, so any earlier registration is dropped
            // before registering again.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().register(this);
            View view;
            // Config.ISImmerse picks between the two layouts; both must contain every view bound
            // by ButterKnife below.
            if(Config.ISImmerse){
                view = X2C.inflate(getActivity(),R.layout.fragment_positiveenergy_indeximmersive,container,false);
            }else {
                view = X2C.inflate(getActivity(),R.layout.fragment_positiveenergy_indexnoimmersive,container,false);
            }
            mRootView = new WeakReference<View>(view);

            ButterKnife.bind(this, view);

            // Raises the loading spinner above its siblings so the grid does not cover it.
            progressBarLoadingNews.bringToFront();
            // The tab row and the tool tiles live in a grid header, so they scroll with the news
            // items.
            View header = inflater.inflate(R.layout.fragment_positiveenergy_header, container, false);
            newsGridView.addHeaderView(header);
            toolsHistory = header.findViewById(R.id.discovery_tools_history);
            toolsTravel = header.findViewById(R.id.discovery_tools_travel);
            toolsCulure = header.findViewById(R.id.discovery_tools_culture);
            toolsMedicine = header.findViewById(R.id.discovery_tools_medicine);
            toolsFoods = header.findViewById(R.id.discovery_tools_foods);
            tv_cityx = header.findViewById(R.id.tv_cityx);
            tv_cityxline = header.findViewById(R.id.tv_cityxline);
            tv_goodeat = header.findViewById(R.id.tv_goodeat);
            tv_goodeatline = header.findViewById(R.id.tv_goodeatline);
            tv_goodplay = header.findViewById(R.id.tv_goodplay);
            tv_goodplayline = header.findViewById(R.id.tv_goodplayline);
            // Starts with the first tab marked, matching the default number of 12.
            tv_cityx.setTextColor(getResources().getColor(R.color.underline_bg));
            tv_cityxline.setVisibility(View.VISIBLE);
            // Each tab clears all marks, marks itself, sets its typeId, returns to page 1 and runs
            // MyTask, which replaces the list instead of appending to it.
            tv_cityx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setcolor();
                    setNoShow();
                    tv_cityx.setTextColor(getResources().getColor(R.color.underline_bg));
                    tv_cityxline.setVisibility(View.VISIBLE);
                    number = 12;
                    pageNum = 1;
                    new MyTask().execute();
                }
            });
            tv_goodeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setcolor();
                    setNoShow();
                    tv_goodeat.setTextColor(getResources().getColor(R.color.underline_bg));
                    tv_goodeatline.setVisibility(View.VISIBLE);
                    number = 13;
                    pageNum = 1;
                    new MyTask().execute();
                }
            });
            tv_goodplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setcolor();
                    setNoShow();
                    tv_goodplay.setTextColor(getResources().getColor(R.color.underline_bg));
                    tv_goodplayline.setVisibility(View.VISIBLE);
                    number = 14;
                    pageNum = 1;
                    new MyTask().execute();
                }
            });


            // 获取progressBar
            Footer = inflater.inflate(R.layout.load_more, container,false);
            progressBar = (ProgressBar) Footer.findViewById(R.id.progress);
            // Added before any adapter is set, so it is in place when the placeholder adapter
            // below is attached.
            newsGridView.addFooterView(Footer);

            refreshLayout = (RefreshLayout) view.findViewById(R.id.discovery_list_refresh_layout);

            // Loads more when scrolling stops near the end, and allows pull-to-refresh only while
            // the grid is scrolled to its very top.
            newsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView listView, int state) {

                    // No adapter means no count to compare against.
                    if (adapter == null) {
                        return;
                    }
                    switch (state) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Compares the last visible position with the adapter's item count;
                            // when the end is reached, the footer shows and onLoad runs after 500
                            // ms.
                            if (newsGridView.getLastVisiblePosition() >= adapter.getCount() - 1) {
                                Footer.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                // 加载更多
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLoad();
                                    }
                                }, 500);
                            }
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (view.getCheckedItemPosition() != 0) {
                        refreshLayout.setEnableRefresh(true);
                    }
                    // Refresh is enabled only when the first row is visible and its top edge is
                    // exactly 0, so a pull in mid-list scrolls the grid instead of refreshing.
                    if (firstVisibleItem == 0) {
                        View firstVisibleItemView = newsGridView.getChildAt(0);
                        if (firstVisibleItemView != null) {
                            if (firstVisibleItemView.getTop() == 0)
                                refreshLayout.setEnableRefresh(true);
                            else
                                refreshLayout.setEnableRefresh(false);
                        } else
                            refreshLayout.setEnableRefresh(false);
                    } else {
                        refreshLayout.setEnableRefresh(false);
                    }
                    int lastItem = view.getLastVisiblePosition();
                    int count = view.getCount();
                }
            });
            handleEvents();

            //refresh
            ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
            // Shifts the refresh header's content 120 pixels down from the top.
            classicsHeader.setPadding(0, 120, 0, 0);
            refreshLayout.setRefreshHeader(classicsHeader);
            // A pull returns to page 1 of the current tab and runs MyTask after 100 ms, which
            // rebuilds the adapter.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    pageNum = 1;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new MyTask().execute();
                        }
                    }, 100);
                }
            });
            refreshLayout.setEnableRefresh(true);
            // Load-more is handled by the scroll listener and onLoad, not by the refresh layout.
            refreshLayout.setEnableLoadMore(false);

            FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setFlexWrap(FlexWrap.WRAP);
            manager.setAlignItems(AlignItems.STRETCH);

            // The manager must be initialised before the first request, which is posted further
            // down.
            apiManager = new NewsApiManager();
            apiManager.init(getActivity());

            progressBarLoadingNews.setVisibility(View.VISIBLE);
            // Ten blank items fill the grid until the first MyTask result replaces the adapter.
            NewsItemBean newsItemBean = new NewsItemBean();
            NewsItemBean.NewsItemData data = new NewsItemBean.NewsItemData();
            List<NewsItemBean.NewsItemDetail> dataList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                dataList.add(new NewsItemBean.NewsItemDetail());
            }
            data.dataList = dataList;
            newsItemBean.data = data;
            adapter = new PositiveEnergyNewsItemAdapter(newsItemBean, getContext(), (MainApplication)getActivity().getApplication());
            newsGridView.setAdapter(adapter);
            // Hidden until the scroll listener reaches the end of the list.
            Footer.setVisibility(View.GONE);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new MyTask().execute();
                }
            }, 100);

        } else {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().register(this);
            // Reusing the cached root: it must be removed from its old container before this
            // method returns it.
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }
        return mRootView.get();
    }


    /**
     * Wires the five header tiles. Each one passes a fixed typeIndex string to jump, which opens
     * the list screen.
     */
    public void handleEvents() {
        // 历史
        toolsHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump("14");
            }
        });
        toolsTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump("11");
            }
        });
        toolsCulure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump("7");
            }
        });

        toolsMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump("10");
            }
        });

        toolsFoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump("12");
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        isAttatched = true;
    }


    /**
     * Fetches the next page on a worker thread and, on the main thread, appends each entry for
     * which getcount finds no match in newsItemBean's list, then notifies the adapter. A parse
     * failure or a null reply reaches the catch block.
     */
    public void onLoad() {

        // Example: with totalPages 3, a call at pageNum 3 shows the no-more-data toast and removes
        // the footer instead of requesting page 4.
        if (pageNum >= totalPages) {
            ToastUtils.showShort(getString(R.string.no_more_data));
            progressBar.setVisibility(View.GONE);
            Footer.setVisibility(View.GONE);
            newsGridView.removeFooterView(Footer);
            news_list_empty1.setVisibility(View.GONE);
            news_list_empty.setVisibility(View.GONE);
            return;
        }

        pageNum++;
        // Makes this request carry the saved newsclickid, if there is one.
        isshownewidfalg = true;
        // The request, and the language row handleArgs reads, run on a worker thread; the answer
        // is shown on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
        String args = handleArgs(number);

        String json = apiManager.getList(args);
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // The answer can come after the fragment has left its activity.
        if (!isAttatched) return;
        Log.e("hh",json);
        try {
            NewsItemBean data = new Gson().fromJson(json, NewsItemBean.class);

            // Only a non-empty page updates totalPages and the list. An empty or missing page
            // counts toward the timeout toast instead.
            if (data.data != null && data.data.dataList != null && data.data.dataList.size() != 0) {
                totalPages = data.data.totalPages;
                for (int i = 0; i < data.data.dataList.size(); i++) {
                    // Duplicates are checked against the first 50 entries already shown, by id or
                    // by title.
                    if(getcount(data.data.dataList.get(i).newsId,data.data.dataList.get(i).title)==0)
                    newsItemBean.data.dataList.add(data.data.dataList.get(i));
                }
                adapter.notifyDataSetChanged();
            } else {
                // Shared counter: every third empty reply shows the timeout toast once and resets
                // the counter to 0.
                Config.networktimeoutnumber++;
                if (Config.networktimeoutnumber == 3) {
                    Config.networktimeoutnumber = 0;
                    ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                }
            }
            // The footer stays visible for 500 ms after the reply is handled, then hides.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Footer.setVisibility(View.GONE);
                }
            }, 500);

            // An explicitly empty page list means the server has nothing more, so the footer is
            // removed from the grid.
            if (data.data != null && data.data.dataList != null && data.data.dataList.size() == 0) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.showShort(getString(R.string.no_more_data));
                Footer.setVisibility(View.GONE);
                newsGridView.removeFooterView(Footer);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // The page was not shown, so the next load asks for it again.
            pageNum--;
        }
            }
        });
            }
        }).start();
    }

    /**
     * The cast requires the host activity to be a MainTabsActivity; the index reaches the opened
     * screen under the key typeIndex.
     */
    public void jump(String index) {
        LogUtil.e("index is " + index);
        Map<String, String> args = new HashMap<>();
        args.put("typeIndex", index);
        ((MainTabsActivity) getActivity()).jumpNextActivity(PositiveEnergyListActivity.class, args);
    }

    /**
     * Builds the query string. The region rule is the same in both branches except when city_id is
     * 0. Example: isReady true, city_id 3, province_id 7, pageNum 2, typeid 13, stored language zh
     * gives "?provinceId=7&pageNum=2&pageSize=15&typeId=13&language=zh".
     */
    public String handleArgs(int typeid) {
        String args = "";
        Boolean isReady = Prefs.getBoolean("isReady", false);
        // When isReady is set and no city is saved, province 1 is sent; a saved province wins over
        // a saved city.
        if (isReady) {
            final long city_id = Prefs.getLong("city_id", 0);
            final long province_id = Prefs.getLong("province_id", 0);

            if (city_id == 0) {
                args += "?provinceId=1";
            } else if (province_id == 0) {
                args += "?provinceId=" + city_id;
            } else if (province_id != 0) {
                args += "?provinceId=" + province_id;
            }

        } else {
            // Without isReady and with no city saved, province_id is sent as stored, even when it
            // is 0.
            final long city_id = Prefs.getLong("city_id", 0);
            final long province_id = Prefs.getLong("province_id", 0);

            if (city_id == 0) {
                args += "?provinceId=" + province_id;
            } else if (province_id == 0) {
                args += "?provinceId=" + city_id;
            } else {
                args += "?provinceId=" + province_id;
            }
        }
        args += "&pageNum=" + pageNum;
        args += "&pageSize=" + pageSize;
        args += "&typeId=" + typeid;
        // Added only when newsclickid is non-empty and the caller is onLoad.
        if(!Prefs.getString("newsclickid","").equals("")&&isshownewidfalg) {
            args += "&newsId=" + Prefs.getString("newsclickid", "");
        }

        // This runs a database query through mActivity, so it needs onAttach to have run; both
        // callers invoke it off the main thread.
        final List<I18nLanguage> queryResult = ((MainApplication) mActivity.getApplication()).getDaoSession().getI18nLanguageDao()
                .queryBuilder()
                .list();

        // The first stored language row decides: "zh" stays "zh", and any other value is sent as
        // "en".
        if (queryResult.size() > 0) {
            if (queryResult.get(0).getLanguage_name().equals("zh")) {
                args += "&language=" + "zh";
            } else {
                args += "&language=" + "en";
            }
        } else {

            // Its return value is ignored here; only the "language" preference is read afterwards.
            // A value other than "en" or "zh" sends no language parameter.
            LanguageUtils.getSystemLanguage();

            if (Prefs.getString("language", "not set").equals("en")) {
                args += "&language=" + "en";
            } else if (Prefs.getString("language", "not set").equals("zh")) {
                args += "&language=" + "zh";
            }
        }

        Log.e("123", args);
        return args;
    }


    /**
     * Loads a first page: doInBackground fetches and checks the reply code, and onPostExecute
     * swaps in a new adapter or shows the empty view.
     */
    private class MyTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // First pages never carry newsclickid, even if an onLoad has just run.
            isshownewidfalg = false;
            NewsItemBean tmp = getData();
            if (tmp == null) {
                return null;
            }

            // A reply whose code GoodCodeUtils rejects is handled the same way as a failed
            // request.
            if (GoodCodeUtils.getReturnMsg(tmp.code)) {
                return tmp;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            if (!isAttatched) {
                return;
            }
            progressBarLoadingNews.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            // A null result is either a failed fetch or a rejected code: the grid is cleared, the
            // alternative empty view is shown and the timeout toast appears.
            if (s == null) {
                webview.setVisibility(View.GONE);
                newsGridView.setAdapter(null);
                progressBar.setVisibility(View.GONE);
                news_list_empty1.setVisibility(View.VISIBLE);
                Footer.setVisibility(View.GONE);
                news_list_empty.setVisibility(View.GONE);
                ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                return;
            }

            // From here on, onLoad appends to this bean.
            newsItemBean = (NewsItemBean) s;


            if (newsItemBean.data != null && newsItemBean.data.dataList != null && newsItemBean.data.dataList.size() != 0) {
                totalPages = newsItemBean.data.totalPages;

                webview.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                news_list_empty1.setVisibility(View.GONE);
                news_list_empty.setVisibility(View.GONE);
                Footer.setVisibility(View.GONE);
                // Removes duplicates inside the page before it is shown, so the first page starts
                // without repeated ids or titles.
                newsItemBean.data.dataList = checkdate(newsItemBean.data.dataList);
                // A new adapter replaces the placeholder or previous one, which resets the grid to
                // this page.
                adapter = new PositiveEnergyNewsItemAdapter(newsItemBean, getContext(), (MainApplication)getActivity().getApplication());
                newsGridView.setAdapter(adapter);
            } else {
                // A successful reply with no items clears the grid and shows the alternative empty
                // view, without a toast.
                newsGridView.setAdapter(null);
                webview.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                news_list_empty1.setVisibility(View.VISIBLE);
                news_list_empty.setVisibility(View.GONE);
                Footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null when the request or the parse throws, or when Gson yields null for an empty
     * reply; MyTask treats all of these as failure.
     */
    public NewsItemBean getData() {
        NewsItemBean newsItemBean = null;
        try {
            String args = handleArgs(number);
            String json = apiManager.getList(args);
            newsItemBean = new Gson().fromJson(json, NewsItemBean.class);
        } catch (Exception e) {
            return newsItemBean;
        }

        return newsItemBean;
    }


    /**
     * Any MessageEvent from the application reloads page 1 of the current tab on the main thread,
     * showing the loading spinner meanwhile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainApplication.MessageEvent event) {
        pageNum = 1;
        progressBarLoadingNews.setVisibility(View.VISIBLE);
        new MyTask().execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttatched = false;
    }


    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Resets all three tab labels to black before the clicked tab marks itself.
     */
    private void setcolor() {
        tv_cityx.setTextColor(getResources().getColor(R.color.black));
        tv_goodeat.setTextColor(getResources().getColor(R.color.black));
        tv_goodplay.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Uses INVISIBLE rather than GONE, so the tab row keeps its layout when the underline moves.
     */
    private void setNoShow() {
        tv_cityxline.setVisibility(View.INVISIBLE);
        tv_goodeatline.setVisibility(View.INVISIBLE);
        tv_goodplayline.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps each entry only if none of the entries kept so far shares its newsId or title.
     * Example: ids a, b, a give a, b.
     */
    private List<NewsItemBean.NewsItemDetail> checkdate(List<NewsItemBean.NewsItemDetail> newslist) {
        List<NewsItemBean.NewsItemDetail> temp = new ArrayList<>();
        for (int i = 0; i < newslist.size(); i++) {
            if(getcount(newslist.get(i).newsId,newslist.get(i).title,temp)==0)
            temp.add(newslist.get(i));
        }
        return temp;
    }

    /**
     * Counts id matches and title matches separately, so one entry that matches both adds 2.
     * Callers only test for 0.
     */
    private int getcount(String id,String title,List<NewsItemBean.NewsItemDetail> temp){
        int index=0;
        if(temp==null||temp.size()==0){
            return 0;
        }else {
            // With more than 50 entries kept, only the first 50 are compared, so a repeat of a
            // later entry passes.
            if(temp.size()>50){
                for (int i=0;i<50;i++){
                    if(temp.get(i).newsId.equals(id)){
                        index+=1;
                    }
                    if(temp.get(i).title.equals(title)){
                        index+=1;
                    }
                }
            }else {
                for (int i=0;i<temp.size();i++){
                    if(temp.get(i).newsId.equals(id)){
                        index+=1;
                    }
                    if(temp.get(i).title.equals(title)){
                        index+=1;
                    }
                }
            }

        }
        return index;
    }
    /**
     * Counts entries among the first 50 of newsItemBean's list that match by id or by title;
     * onLoad appends an item only when the count is 0.
     */
    private int getcount(String id,String title){
        int index=0;
        if(newsItemBean.data.dataList==null||newsItemBean.data.dataList.size()==0){
            return 0;
        }else {
            if(newsItemBean.data.dataList.size()>50){
                for (int i=0;i<50;i++){
                    if(newsItemBean.data.dataList.get(i).newsId.equals(id)||newsItemBean.data.dataList.get(i).title.equals(title)){
                        index+=1;
                    }

                }
            }else {
                for (int i=0;i<newsItemBean.data.dataList.size();i++){
                    if(newsItemBean.data.dataList.get(i).newsId.equals(id)||newsItemBean.data.dataList.get(i).title.equals(title)){
                        index+=1;
                    }
                }
            }

        }
        return index;
    }

}
