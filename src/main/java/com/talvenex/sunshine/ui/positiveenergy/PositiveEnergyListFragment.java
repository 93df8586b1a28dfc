/*
 * Shows one news category as a paged list: the first page loads in an AsyncTask, and later pages
 * load on a plain thread when the user scrolls to the bottom. A later page adds only rows whose id
 * and title are not already among the first 50 shown. Both loaders get their query string from
 * handleArgs, which reads the page counters, the region ids stored in preferences and the
 * categoryId argument. For categoryId 99 a banner header is fetched too; each image is test-loaded
 * through Glide, and only items that render reach the banner, in server order. Shared fields such
 * as pageNum, totalPages, newsItemBean and nn link these steps, and isAttatched stops late
 * callbacks from touching views.
 */
package com.talvenex.sunshine.ui.positiveenergy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.api.special.SpecialApiManager;
import com.talvenex.sunshine.bean.NewsItemBean;
import com.talvenex.sunshine.bean.SpecialItemBean;
import com.talvenex.sunshine.ui.exposure.ExposureListViewAdapter;
import com.talvenex.sunshine.ui.exposure.NewsDetailActivity;
import com.talvenex.sunshine.ui.exposure.SpecialActivity;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.GoodCodeUtils;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.talvenex.sunshine.widgets.SolveClickTouchConflictLayout;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.pixplicity.easyprefs.library.Prefs;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhangyue.we.x2c.X2C;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener so the list can trigger paging; the view fields are bound once
 * in onCreateView and reused while the cached root view lives.
 */
public class PositiveEnergyListFragment extends Fragment implements AbsListView.OnScrollListener {
    ProgressBar progressBarLoadingNews;
    LinearLayout emptyTextView;
    LinearLayout emptyTextView1;
    TextView emptyView;
    ListView newsListView;
    ExposureListViewAdapter adapter;
    View loadmoreView;
    NewsApiManager apiManager;
    /**
     * Items asked for per page; sent as pageSize in every query.
     */
    int pageSize = 15;
    boolean flag_loading = false;
    MainApplication myApp;
    /**
     * A 1-based page index. MyTask asks for the current value, onLoad raises it before each
     * request and lowers it again if the answer cannot be parsed, and refreshview resets it to 1.
     */
    int pageNum = 1;
    /**
     * Page count reported with the first page; onLoad stops paging once pageNum reaches it.
     */
    int totalPages = 1;
    /**
     * The list shown in the adapter; onLoad appends new rows to its dataList in place and then
     * calls notifyDataSetChanged.
     */
    NewsItemBean newsItemBean;
    ImageView imvnetworkfail;
    ImageView imvnodata;
    LinearLayout ll_point_container;
    private Banner banner;
    private int number = 0;
    /**
     * Counts banner items whose image load has finished, whether it succeeded or failed; the
     * banner is built when this equals the item count, and checkdate resets it before each round.
     */
    private int nn = 0;
    private SpecialApiManager specialApiManager;
    /**
     * Last banner answer from SpecailTask; refreshview clears it before fetching again.
     */
    private SpecialItemBean specialItemBean;
    /**
     * True between onAttach and onDetach; async callbacks return early when it is false, so they
     * do not reach the resources or views of a detached fragment.
     */
    boolean isAttatched = false;
    private TextView tv_special;
    private SolveClickTouchConflictLayout touchleftandright;
    private RelativeLayout relativelunboview;
    ImageView iv_lunbo;
    /**
     * Decides whether handleArgs appends the stored newsclickid: MyTask sets it false for the
     * first page, and onLoad sets it true for later pages.
     */
    private boolean isshownewidfalg = false;
    /**
     * Banner header row, inflated for every category but added to the list only for categoryId 99.
     */
    View Header;
    /**
     * Holds one flag, which SpecailTask sets to true once a non-empty banner answer has been
     * handed to checkdate.
     */
    List<Boolean> blist;
    /**
     * True while the fragment is resumed; SpecailTask also clears it when there is no banner data.
     */
    boolean isRunning;
    /**
     * Creates the fragment with its categoryId stored in the arguments, which survive re-creation;
     * every later read of categoryId goes through getArguments.
     */
    public static PositiveEnergyListFragment newInstance(int categoryId) {
        PositiveEnergyListFragment fragment = new PositiveEnergyListFragment();
        fragment.setArguments(arguments(categoryId));
        return fragment;
    }

    /**
     * Weak cache of the inflated root, so a second onCreateView returns the same view, with its
     * list and loaded data, instead of inflating and fetching again.
     */
    protected WeakReference<View> mRootView;

    /**
     * On the first call, or after the cached view was collected, this inflates the layout, binds
     * the views, sets up the footer and header, starts the first-page load and caches the root.
     * Otherwise it first detaches the cached root from its old parent, because a view that still
     * has a parent cannot be added to the new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null || mRootView.get() == null) {
            View view = X2C.inflate(getActivity(), R.layout.positiveenergy_list_frgment, container, false);
            apiManager = new NewsApiManager();
            apiManager.init(getActivity());
            progressBarLoadingNews = (ProgressBar) view.findViewById(R.id.progressBarLoadingNews);
            emptyTextView = (LinearLayout) view.findViewById(R.id.news_list_empty);
            emptyTextView1 = (LinearLayout) view.findViewById(R.id.news_list_empty1);
            newsListView = (ListView) view.findViewById(R.id.newsListViewFragment);
            imvnetworkfail = (ImageView) view.findViewById(R.id.imvnetworkfail);
            imvnodata = (ImageView) view.findViewById(R.id.imvnodata);
            // The loading footer stays hidden until a scroll reaches the bottom.
            loadmoreView = inflater.inflate(R.layout.load_more, null);
            loadmoreView.setVisibility(View.GONE);
            // Dark mode swaps the two empty-state images, but only when the app-wide gray mode is
            // off; in gray mode the layout's own images stay.
            if (!Config.isappgray) {
                if(CommonUtils.getDarkModeStatus(getActivity())){
                    imvnetworkfail.setBackgroundResource(R.drawable.networkfailg);
                    imvnodata.setBackgroundResource(R.drawable.nodatag);
                }
            }
            // The footer is added before any adapter is set and is not selectable, so taps on the
            // loading row do nothing.
            newsListView.addFooterView(loadmoreView, null, false);
            newsListView.setOnScrollListener(this);
            Header = inflater.inflate(R.layout.news_special_header, null);

            // Only categoryId 99 shows the banner. For every other category, banner, iv_lunbo,
            // relativelunboview, specialApiManager and blist stay null, so later banner code is
            // guarded by this same test or by a null check.
            if (getArguments().getInt("categoryId") == 99) {
                //轮播图
                newsListView.addHeaderView(Header, null, true);
                newsListView.setHeaderDividersEnabled(false);
                relativelunboview = (RelativeLayout) view.findViewById(R.id.relativelunboview);
                iv_lunbo = (ImageView) view.findViewById(R.id.iv_lunbo);
                banner = (Banner) (view.findViewById(R.id.banner));
                specialApiManager = new SpecialApiManager();
                specialApiManager.init(getActivity());
                blist = new ArrayList();
                blist.add(false);
                // AsyncTask.execute runs tasks one after another, so this banner fetch runs before
                // the news task that getData starts below.
                new SpecailTask().execute();
                // Returning false consumes no touch, so the header handles touches as if no
                // listener were set.
                Header.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
            // Shows the progress bar and starts MyTask for pageNum, which is 1 at this point.
            getData();
            myApp = (MainApplication) getActivity().getApplication();
            // Cached last, after all setup, so a later call reuses a view that is fully wired.
            mRootView = new WeakReference<>(view);
        }else {
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }

        return mRootView.get();
    }

    /**
     * Sets the flag that the background callbacks check before touching views.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttatched = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        // banner exists only for categoryId 99, so the same test guards each call on it.
        if (getArguments().getInt("categoryId") == 99) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        // Stopping autoplay here keeps the banner from turning pages while the fragment is not in
        // front.
        if (getArguments().getInt("categoryId") == 99) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Clears both flags; callbacks from onLoad, MyTask and SpecailTask that arrive after this
     * return without touching views.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        isAttatched = false;
        isRunning = false;
    }

    /**
     * Public no-argument constructor, which Android uses to re-create the fragment; the category
     * comes back from the saved arguments.
     */
    public PositiveEnergyListFragment() {
    }

    /**
     * Wraps the category id in a Bundle under the key categoryId, the key that every getArguments
     * read in this class uses.
     */
    public static Bundle arguments(int cateId) {
        return new Bundler().putInt("categoryId", cateId).get();
    }

    /**
     * Left empty because paging is decided in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // adapter is null until MyTask shows a first page, so no paging is tried before that, or
        // after an empty first page.
        if (adapter != null) {
            // Loading starts only when scrolling stops.
            if (scrollState == SCROLL_STATE_IDLE) {
                // 到底了
                if (newsListView.getLastVisiblePosition() >= adapter.getCount() - 1) {
                    //load more
                    loadmoreView.setVisibility(View.VISIBLE);
                    // getLastVisiblePosition counts the header (for categoryId 99) and the footer,
                    // while adapter.getCount counts news rows only. With 15 rows and no header,
                    // the test needs position 14, the last row. With the header, that row sits at
                    // position 15, so the test already passes at 14, the next-to-last row. Each
                    // idle stop at the bottom posts its own call, delayed 500 ms while the footer
                    // shows.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLoad();
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Appends the next page to the list already shown. It runs where the scroll handler posts it,
     * on the main thread; the API is called on a worker thread and the answer is posted back.
     */
    public void onLoad() {
        // pageNum counts pages already requested, so at pageNum == totalPages the last page is on
        // screen. With totalPages 3, the next two calls ask for pages 2 and 3, and the call after
        // that ends here. The footer is then removed so no loading row shows; refreshview puts it
        // back.
        if (pageNum >= totalPages) {
            ToastUtils.showShort(getResources().getString(R.string.no_more_data));
            flag_loading = false;
            loadmoreView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            emptyTextView1.setVisibility(View.GONE);
            newsListView.removeFooterView(loadmoreView);
            return;
        } else {
            // Raised before the request so that handleArgs asks for the next page.
            pageNum++;
        }

        // Later pages carry the stored newsclickid if one is set; see handleArgs.
        isshownewidfalg = true;
        // The args are built here on the main thread, so the worker thread only makes the network
        // call.
        String args = handleArgs();
        new Thread(new Runnable() {
            @Override
            public void run() {
        // apiManager.getList blocks, so it runs on this worker thread rather than on the main
        // thread.
        String result = apiManager.getList(args);
        // Parsing and every view change happen back on the main thread.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // The answer can come after the fragment has left its activity.
        if (!isAttatched) return;
        Log.e("tyui", result);
        emptyTextView.setVisibility(View.GONE);
        try {
            // This local shadows the field; PositiveEnergyListFragment.this.newsItemBean below is
            // the list already shown.
            NewsItemBean newsItemBean = new Gson().fromJson(result, NewsItemBean.class);
            // An answer with no rows counts as a failed request. Config.networktimeoutnumber is a
            // static counter, so every instance adds to it; every third empty answer shows the
            // timeout toast and resets the count to 0.
            if (newsItemBean.data == null || newsItemBean.data.dataList == null || newsItemBean.data.dataList.size() == 0) {
                Config.networktimeoutnumber++;
                if (Config.networktimeoutnumber == 3) {
                    Config.networktimeoutnumber = 0;
                    ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                }
            } else {
                Log.e("tyui1", newsItemBean.data.dataList.size() + "");
                // A new row is appended only when getcount finds neither its newsId nor its title
                // among the first 50 rows already shown. A row that repeats only something past
                // row 50 is still added.
                for (int i = 0; i < newsItemBean.data.dataList.size(); i++) {
                    if (getcount(newsItemBean.data.dataList.get(i).newsId, newsItemBean.data.dataList.get(i).title) == 0) {
                        PositiveEnergyListFragment.this.newsItemBean.data.dataList.add(newsItemBean.data.dataList.get(i));
                    }

                }
                // Redraws the list once, after every row of the page has been appended.
                adapter.notifyDataSetChanged();
            }
            // Reached after any successful parse, whether or not rows were added; pageNum keeps
            // the value raised above, so an empty page is not asked for again.
            flag_loading = false;
            loadmoreView.setVisibility(View.GONE);
            // Only a parsed answer with an empty dataList ends paging here; a missing data or
            // dataList only counts toward the timeout toast above.
            if (newsItemBean != null && newsItemBean.data != null && newsItemBean.data.dataList != null && newsItemBean.data.dataList.size() == 0) {
                newsListView.removeFooterView(loadmoreView);
                loadmoreView.setVisibility(View.GONE);
                newsListView.removeFooterView(loadmoreView);
                ToastUtils.showShort(getResources().getString(R.string.no_more_data));

            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tyui", e.getMessage());
            // The page was not shown, so the next load asks for it again.
            pageNum--;
        }
            }
        });
            }
        }).start();
    }

    /**
     * Public entry for a first-page load: shows the progress bar and starts MyTask. The null
     * checks skip the view changes when the views are not bound yet.
     */
    public void getData() {
        if (progressBarLoadingNews != null)
            progressBarLoadingNews.setVisibility(View.VISIBLE);
        if (emptyTextView != null)
            emptyTextView.setVisibility(View.GONE);
        new MyTask().execute();
    }

    /**
     * Builds the query string that both loaders send. For example, with pageNum 2, province_id 11,
     * city_id 0, district_id 0, no stored newsclickid and categoryId 5, the result is
     * ?pageNum=2&pageSize=15&provinceId=11&typeId=5&type=2.
     */
    public String handleArgs() {
        String argsString = "";
        argsString = argsString + "?pageNum=" + pageNum;
        argsString = argsString + "&pageSize=" + pageSize;

        // Both branches of the isReady test add the same region parameters. With a district id,
        // province, city and district are sent as stored, zeros included. Without one, either
        // province alone or province and city are sent, and a city with no province sends no
        // region at all.
        if (Prefs.getBoolean("isReady", false)) {
            long area_id = Prefs.getLong("city_id", 0L);
            long area_id_pro = Prefs.getLong("province_id", 0L);
            long area_id_dis = Prefs.getLong("district_id", 0L);
            if (area_id_dis == 0) {
                if (area_id == 0) {
                    if (area_id_pro != 0) {
                        argsString = argsString + "&provinceId=" + area_id_pro;
                    }
                } else {
                    if (area_id_pro != 0) {
                        argsString = argsString + "&provinceId=" + area_id_pro + "&cityId=" + area_id;
                    }
                }
            } else {
                argsString = argsString + "&provinceId=" + area_id_pro + "&cityId=" + area_id + "&districtId=" + area_id_dis;
            }

        } else {
            long area_id = Prefs.getLong("city_id", 0L);
            long area_id_pro = Prefs.getLong("province_id", 0L);
            long area_id_dis = Prefs.getLong("district_id", 0L);
            if (area_id_dis == 0) {
                if (area_id == 0) {
                    if (area_id_pro != 0) {
                        argsString = argsString + "&provinceId=" + area_id_pro;
                    }
                } else {
                    if (area_id_pro != 0) {
                        argsString = argsString + "&provinceId=" + area_id_pro + "&cityId=" + area_id;
                    }
                }
            } else {
                argsString = argsString + "&provinceId=" + area_id_pro + "&cityId=" + area_id + "&districtId=" + area_id_dis;
            }
        }

        // Appended only for onLoad requests; an empty stored newsclickid counts as not set.
        if (!(Prefs.getString("newsclickid", "")).equals("") && isshownewidfalg) {
            argsString = argsString + "&newsId=" + Prefs.getString("newsclickid", "");
        }

        // The banner category sends typeId with no value instead of 99.
        if (getArguments().getInt("categoryId") == 99) {
            argsString = argsString + "&typeId=";
        } else {
            argsString = argsString + "&typeId=" + getArguments().getInt("categoryId");
        }
        argsString = argsString + "&type=2";
        return argsString;
    }

    /**
     * Loads the first page in the background and binds a new adapter on the main thread.
     * doInBackground passes the bean on only when GoodCodeUtils.getReturnMsg accepts its code; any
     * other outcome, a parse exception included, returns null, which onPostExecute shows as a
     * failed load.
     */
    private class MyTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {

            // First-page requests never carry newsclickid; the flag is written on this background
            // thread, and handleArgs reads it right after on the same thread.
            isshownewidfalg = false;
            String args = handleArgs();
            LogUtilsW.d(PositiveEnergyListFragment.this, "新闻数据" + args);
            String result = apiManager.getList(args);
            LogUtilsW.d(PositiveEnergyListFragment.this, "新闻数据||" + result);
            try {
                // Gson returns null for a null input, so the null check below still runs before
                // bean is used.
                NewsItemBean bean = new Gson().fromJson(result, NewsItemBean.class);
                if (result == null) return null;
                if (GoodCodeUtils.getReturnMsg(bean.code)) {
                    return bean;
                }
                // Reached only when getReturnMsg rejects the code. The bean is kept in the field,
                // where getrefreshData returns it and getcount reads it, while the null returned
                // below makes onPostExecute show the empty view.
                newsItemBean = bean;
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Runs on the main thread. A null result shows emptyTextView1, clears the adapter and
         * shows a timeout toast; a bean with no rows shows the same empty view without the toast.
         */
        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            if (!isAttatched) return;
            progressBarLoadingNews.setVisibility(View.GONE);
            if (obj == null) {
                emptyTextView1.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                newsListView.setAdapter(null);
                ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                return;
            }
            NewsItemBean bean = (NewsItemBean) obj;
            if (bean == null || bean.data == null || bean.data.dataList == null || bean.data.dataList.size() == 0) {
                emptyTextView1.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                newsListView.setAdapter(null);
                return;
            }
            // totalPages is read only from the first page; onLoad never updates it.
            totalPages = bean.data.totalPages;
            emptyTextView.setVisibility(View.GONE);
            emptyTextView1.setVisibility(View.GONE);
            // Replacing both the bean and the adapter drops any rows that onLoad appended earlier,
            // which is how refreshview starts over from page 1.
            PositiveEnergyListFragment.this.newsItemBean = bean;
            adapter = new ExposureListViewAdapter(bean, getContext(), (MainApplication) (getActivity().getApplication()));
            newsListView.setAdapter(adapter);
        }


    }

    //轮播图
    private class SpecailTask extends AsyncTask {
        /**
         * Fetches the banner list with the fixed query ?type=tab2; any exception, from the network
         * or from parsing, yields null, which onPostExecute treats as having no banner.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                String args = "";
                args = args + "?type=tab2";
                String result = specialApiManager.getList(args);
                return new Gson().fromJson(result, SpecialItemBean.class);
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * With no items, the whole header and banner area is hidden and the banner gets an empty
         * list, so pages from an earlier fetch no longer show. Otherwise the area is shown and
         * checkdate decides which items reach the banner.
         */
        @Override
        protected void onPostExecute(Object obj) {

            super.onPostExecute(obj);
            if (!isAttatched) return;
            SpecialItemBean bean = (SpecialItemBean) (obj);
            specialItemBean = bean;
            if (bean == null || bean.data == null || bean.data.size() == 0) {
                Header.setVisibility(View.GONE);
                relativelunboview.setVisibility(View.GONE);
                isRunning = false;
                banner.stopAutoPlay();
                List urllist = new ArrayList();
                banner.update(urllist);
                return;
            } else {
                Header.setVisibility(View.VISIBLE);
                relativelunboview.setVisibility(View.VISIBLE);
            }
            // The banner itself is built later, from the image callbacks inside checkdate, not
            // here.
            checkdate(bean);
            // The flag means banner data arrived, not that the banner is ready.
            blist.set(blist.size() - 1, true);
        }
    }

    /*
    * 挨个加载数据并滤错
    * */
    private void checkdate(SpecialItemBean bean) {
        // Collects the items whose image rendered; it is filled from Glide callbacks, which run on
        // the main thread.
        final List<SpecialItemBean.SpecialItemDetail> data = new ArrayList<>();
        // Restarts the count of finished loads for this round; both callbacks compare nn against
        // bean.data.size().
        nn = 0;
        if (bean.data != null && bean.data.size() > 0) {
            // The worker thread only posts back to the main thread, so every Glide request below
            // starts from the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bean != null) {
                                // One Glide bitmap request per item. Requests finish in any order,
                                // so each success records its own index through finalI.
                                for (int i = 0; i < bean.data.size(); i++) {
                                    try {
                                        if (getActivity() != null) {
                                            final int finalI = i;

                                            // Glide.with(getActivity()) ties each request to the
                                            // activity's lifecycle; the getActivity check above
                                            // skips the item when the fragment has no activity.
                                            Glide.with(getActivity()).asBitmap().load(bean.data.get(i).imageUrl).into(new SimpleTarget<Bitmap>() {
                                                // A failed image leaves its item out of data but
                                                // still counts toward nn, so the banner is built
                                                // even when a failure is the last load to finish.
                                                // With three items where item 1 fails, the two
                                                // successes add items 0 and 2, and whichever
                                                // callback raises nn to 3 builds the banner from
                                                // those two.
                                                @Override
                                                public void onLoadFailed(Drawable errorDrawable) {
                                                    if (bean != null) {
                                                        nn++;
                                                        if (bean.data.size() == nn) {
                                                            // bean.data is replaced by the rendered items, so
                                                            // the banner URLs, titles and click positions all
                                                            // index the same filtered list.
                                                            bean.data = data;
                                                            if (bean.data != null && bean.data.size() > 0) {
                                                                iv_lunbo.setVisibility(View.GONE);
                                                                banner.setVisibility(View.VISIBLE);
                                                                //设置样式，里面有很多种样式可以自己都看看效果
                                                                banner.setBannerStyle(5);
                                                                //设置图片加载器
                                                                banner.setImageLoader(new GlideImageLoader());

                                                                List<String> urllist = new ArrayList<>();
                                                                List<String> titlelist = new ArrayList<>();

                                                                for (int i = 0; i < bean.data.size(); i++) {
                                                                    urllist.add(bean.data.get(i).imageUrl);
                                                                    titlelist.add(bean.data.get(i).title);

                                                                }
                                                                //设置图片集合
                                                                banner.setImages(urllist);
                                                                //设置标题集合（当banner样式有显示title时）
                                                                banner.setBannerTitles(titlelist);
                                                                //设置自动轮播
                                                                banner.isAutoPlay(true);
                                                                //设置轮播时间
                                                                banner.setDelayTime(3000);
                                                                //设置指示器位置（当banner模式中有指示器时）
                                                                banner.setIndicatorGravity(7);
                                                                banner.setOnBannerListener(new OnBannerListener() {
                                                                    @Override
                                                                    public void OnBannerClick(int position) {
                                                                        LogUtils.d(PositiveEnergyListFragment.this, "这是轮播");
                                                                        // locationType 1 opens SpecialActivity; any other
                                                                        // value opens NewsDetailActivity, with locationUrl
                                                                        // passed as the id.
                                                                        if (bean.data.get(position).locationType == 1) {
                                                                            //说明整个banner要跳转
                                                                            LogUtils.d(PositiveEnergyListFragment.this, "这是轮播1" + bean.data.get(position).locationUrl);
                                                                            Intent intent = new Intent(getActivity(), SpecialActivity.class);
                                                                            try {
                                                                                // The url extra joins a fixed page address, the
                                                                                // province name from getPeovince and the bannerName.
                                                                                // If getPeovince throws JSONException, both url
                                                                                // extras are left out and the activity still starts.
                                                                                intent.putExtra("url", "https://topics.example/zt/zgtZt/topice.html" + "?" + getPeovince() + "&" + bean.data.get(position).bannerName);
                                                                                intent.putExtra("url2", bean.data.get(position).locationUrl);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            Map<String, String> map = new HashMap<>();
                                                                            map.put("special_name", bean.data.get(position).bannerName);
                                                                            // Records an analytics event carrying the banner
                                                                            // name before the activity starts.
                                                                            MobclickAgent.onEvent(getActivity(), "10051", map);
                                                                            intent.putExtra("typename", bean.data.get(position).bannerName);
                                                                            intent.putExtra("type", 2);
                                                                            startActivity(intent);
                                                                        } else {
                                                                            //单点跳转
                                                                            Map<String, String> map = new HashMap<>();
                                                                            // The jump goes through the host activity, cast to
                                                                            // MainTabsActivity.
                                                                            map.put("id", bean.data.get(position).locationUrl);
                                                                            ((MainTabsActivity) (getActivity())).jumpNextActivity(NewsDetailActivity.class, map);
                                                                        }
                                                                    }
                                                                });
                                                                //banner设置方法全部调用完毕时最后调用
                                                                banner.start();
                                                            }
                                                        }
                                                        super.onLoadFailed(errorDrawable);
                                                    }
                                                }

                                                // On success the bitmap is drawn into iv_lunbo, and
                                                // the item counts as rendered only after the next
                                                // layout.
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    if (bean != null) {
                                                        iv_lunbo.setImageBitmap(resource);
                                                        // A bitmap of the same size as the last brings no layout by itself
                                                        iv_lunbo.requestLayout();
                                                        ViewTreeObserver vto = iv_lunbo.getViewTreeObserver();
                                                        // Each success adds its own listener, which reads
                                                        // the drawing cache once the view has been laid out
                                                        // with the new bitmap.
                                                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                            @Override
                                                            public void onGlobalLayout() {
                                                                iv_lunbo.setDrawingCacheEnabled(true);

                                                                // A null cache, as for a view with no size, leaves
                                                                // the item out of the banner, but it still counts in
                                                                // nn.
                                                                Bitmap temp_bitmap = iv_lunbo.getDrawingCache();
                                                                nn++;
                                                                if (temp_bitmap != null) {
                                                                    // finalI is checked against the current size because
                                                                    // bean.data may already have been replaced by the
                                                                    // shorter filtered list.
                                                                    if (bean.data.size() > finalI) {
                                                                        bean.data.get(finalI).position = finalI;
                                                                        data.add(bean.data.get(finalI));
                                                                    }
                                                                    // Sorting by the stored position after each add
                                                                    // keeps data in server order even though loads
                                                                    // finish out of order; if items 2 and then 0 render,
                                                                    // data becomes 0, 2.
                                                                    Collections.sort(data, new Comparator<SpecialItemBean.SpecialItemDetail>() {
                                                                        @Override
                                                                        public int compare(SpecialItemBean.SpecialItemDetail o1, SpecialItemBean.SpecialItemDetail o2) {
                                                                            // Only the sign of the difference is returned, so
                                                                            // the result is -1, 0 or 1.
                                                                            int i = o1.position - o2.position;
                                                                            if (i > 0) {
                                                                                return 1;
                                                                            } else if (i < 0) {
                                                                                return -1;
                                                                            }
                                                                            return 0;
                                                                        }
                                                                    });
                                                                }
                                                                // Every item counts, rendered or not, so the
                                                                // last one to finish builds the banner.
                                                                    if (bean.data.size() == nn) {
                                                                        // Same build steps as in the failure callback above;
                                                                        // only the indicator gravity value differs.
                                                                        bean.data = data;
                                                                        if (bean.data != null && bean.data.size() > 0) {
                                                                            iv_lunbo.setVisibility(View.GONE);
                                                                            banner.setVisibility(View.VISIBLE);
                                                                            //设置样式，里面有很多种样式可以自己都看看效果
                                                                            banner.setBannerStyle(5);
                                                                            //设置图片加载器
                                                                            banner.setImageLoader(new GlideImageLoader());

                                                                            List<String> urllist = new ArrayList<>();
                                                                            List<String> titlelist = new ArrayList<>();

                                                                            for (int i = 0; i < bean.data.size(); i++) {
                                                                                urllist.add(bean.data.get(i).imageUrl);
                                                                                titlelist.add(bean.data.get(i).title);

                                                                            }
                                                                            //设置图片集合
                                                                            banner.setImages(urllist);
                                                                            LogUtilsW.d(PositiveEnergyListFragment.this, "轮播图" + titlelist);
                                                                            //设置标题集合（当banner样式有显示title时）
                                                                            banner.setBannerTitles(titlelist);
                                                                            //设置自动轮播
                                                                            banner.isAutoPlay(true);
                                                                            //设置轮播时间
                                                                            banner.setDelayTime(3000);
                                                                            //设置指示器位置（当banner模式中有指示器时）
                                                                            banner.setIndicatorGravity(6);
                                                                            banner.setOnBannerListener(new OnBannerListener() {
                                                                                @Override
                                                                                public void OnBannerClick(int position) {
                                                                                    LogUtils.d(PositiveEnergyListFragment.this, "这是轮播2" + bean.data.get(position).locationType);
                                                                                    if (bean.data.get(position).locationType == 1) {
                                                                                        //说明整个banner要跳转
                                                                                        Intent intent = new Intent(getActivity(), SpecialActivity.class);
                                                                                        LogUtils.d(PositiveEnergyListFragment.this, "这是轮播2" + bean.data.get(position).locationUrl);
                                                                                        try {
                                                                                            intent.putExtra("url", "https://topics.example/zt/zgtZt/topice.html" + "?" + getPeovince() + "&" + bean.data.get(position).bannerName);
                                                                                            intent.putExtra("url2", bean.data.get(position).locationUrl);
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                        Map<String, String> map = new HashMap<>();
                                                                                        map.put("special_name", bean.data.get(position).bannerName);
                                                                                        MobclickAgent.onEvent(getActivity(), "10051", map);
                                                                                        intent.putExtra("typename", bean.data.get(position).bannerName);
                                                                                        intent.putExtra("type", 2);
                                                                                        startActivity(intent);
                                                                                    } else {
                                                                                        //单点跳转
                                                                                        Map<String, String> map = new HashMap<>();
                                                                                        map.put("id", bean.data.get(position).locationUrl);
                                                                                        ((MainTabsActivity) (getActivity())).jumpNextActivity(NewsDetailActivity.class, map);
                                                                                    }
                                                                                }
                                                                            });
                                                                            //banner设置方法全部调用完毕时最后调用
                                                                            banner.start();
                                                                        }
                                                                    }
                                                                // Removed after one call, so later layouts of
                                                                // iv_lunbo do not count this item in nn again.
                                                                iv_lunbo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();


                                    }
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Lets the host pause the banner; banner is null outside categoryId 99, hence the check.
     */
    public void stoplunbo() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Lets the host resume banner autoplay; the null check has the same reason as in stoplunbo.
     */
    public void startlunbo() {
        if (banner != null) {
            banner.startAutoPlay();
        }

    }

    /**
     * Reads the whole city.json asset into one string, sizing the buffer by available() and
     * decoding it as UTF-8; returns null on an IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("city.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Looks up the stored province_id in city.json and returns its regionName. The id is compared
     * as text, so with no stored province the key is the string "0", and unless a region has that
     * id the result is the empty string.
     */
    private String getPeovince() throws JSONException {
        String json = loadJSONFromAsset();
        String area_id_pro = String.valueOf(Prefs.getLong("province_id", 0L));
        // A malformed file throws JSONException to the caller, the banner click handler, which
        // catches it.
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = (JSONObject) jsonArray.get(i);
            String regionId = jsonObj.getString("regionId");
            int level = jsonObj.getInt("level");
            String regionName = jsonObj.getString("regionName");
            String regionShortName = jsonObj.getString("regionShortName");
            String regionSuperiorCode = jsonObj.getString("regionSuperiorCode");
            // Each entry must have all five keys, since getString and getInt throw JSONException
            // when one is missing.
            if (area_id_pro.equals(regionId)) {
                return regionName;
            }

        }
        return "";
    }

    /**
     * Starts the list over from page 1. For categoryId 99 it also fetches the banner again, hiding
     * the banner and showing iv_lunbo until checkdate rebuilds it.
     */
    public void refreshview() {
        Log.e("oooooo", "22");


        pageNum = 1;
        number = 0;
        // onLoad removes the footer after the last page; the new first page needs it again.
        newsListView.removeFooterView(loadmoreView);
        newsListView.addFooterView(loadmoreView, null, false);
        getData();
        if (getArguments().getInt("categoryId") == 99) {
            banner.stopAutoPlay();
            banner.setVisibility(View.GONE);
            iv_lunbo.setVisibility(View.VISIBLE);
            specialItemBean = null;
            new SpecailTask().execute();
        }
    }

    /**
     * Returns the bean last stored by MyTask, including rows onLoad appended; null until MyTask
     * stores one.
     */
    public NewsItemBean getrefreshData() {
        return newsItemBean;
    }

    /**
     * Removes repeats within one list: an item is kept only when getcount finds neither its newsId
     * nor its title among the first 50 items already kept. For ids a, b, a with titles x, y, z,
     * the third item is dropped because its id matches the first.
     */
    private List<NewsItemBean.NewsItemDetail> checkdate(List<NewsItemBean.NewsItemDetail> newsList) {
        List<NewsItemBean.NewsItemDetail> data = new ArrayList<>();
        for (int i = 0; i < newsList.size(); i++) {
            if (getcount(newsList.get(i).newsId, newsList.get(i).title, data) == 0) {
                data.add(newsList.get(i));
            }
        }
        return data;
    }

    /**
     * Returns how many of the first 50 entries of data match newsId plus how many match title, so
     * an entry matching both counts twice and the result runs from 0 to 100. Callers only test for
     * 0, and a null or empty list gives 0.
     */
    private int getcount(String newsId, String title, List<NewsItemBean.NewsItemDetail> data) {
        int count = 0;
        if (data != null && data.size() != 0) {
            if (data.size() > 50) {
                for (int i = 0; i < 50; i++) {
                    // Stored entries need non-null newsId and title, since equals is called on
                    // them.
                    if (data.get(i).newsId.equals(newsId)) {
                        count++;
                    }
                    if (data.get(i).title.equals(title)) {
                        count++;
                    }

                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).newsId.equals(newsId)) {
                        count++;
                    }
                    if (data.get(i).title.equals(title)) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Same count as above, but against the rows already shown in newsItemBean. It expects
     * newsItemBean and its data to be non-null, which holds once MyTask has shown a first page,
     * the only time onLoad runs.
     */
    private int getcount(String newsId, String title) {
        int count = 0;
        if (newsItemBean.data.dataList != null && newsItemBean.data.dataList.size() != 0) {
            if (newsItemBean.data.dataList.size() > 50) {
                for (int i = 0; i < 50; i++) {
                    if (newsItemBean.data.dataList.get(i).newsId.equals(newsId)) {
                        count++;
                    }
                    if (newsItemBean.data.dataList.get(i).title.equals(title)) {
                        count++;
                    }
                }
            } else {
                for (int i = 0; i < newsItemBean.data.dataList.size(); i++) {
                    if (newsItemBean.data.dataList.get(i).newsId.equals(newsId)) {
                        count++;
                    }
                    if (newsItemBean.data.dataList.get(i).title.equals(title)) {
                        count++;
                    }
                }
            }

        }

        return count;
    }

    /**
     * Image loader that the banner calls for each page; checkdate installs a new one on every
     * build.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads the URL through CommonUtils, then adjusts the image for the app mode: in gray
            // mode a saturation of 0 shows it in grayscale; otherwise dark mode dims it to 70
            // percent opacity.
            CommonUtils.setImage(context, imageView, (String) path);
            if (Config.isappgray) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                imageView.setColorFilter(new ColorMatrixColorFilter(cm));
            } else {
                if(CommonUtils.getDarkModeStatus(getActivity())){
                    imageView.setAlpha(0.7f);
                }
            }
        }

    }

}
