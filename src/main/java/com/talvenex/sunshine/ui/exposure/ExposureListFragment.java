/*
 * Shows a paged news list for one category, filtered by the province, city and district ids kept
 * in preferences. For category 99 it also shows a header holding an image banner of special
 * topics. onCreateView builds the views once and calls getData, which fetches page 1 in MyTask and
 * installs a new adapter. Scrolling to the end calls onLoad after 500 ms; it fetches the next page
 * on a worker thread and appends only items whose id and title do not match the list already
 * shown. handleArgs builds every news query from pageNum, pageSize, the stored region and the
 * newsId flag. Async callbacks check isAttatched before touching views.
 */
package com.talvenex.sunshine.ui.exposure;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.api.special.SpecialApiManager;
import com.talvenex.sunshine.bean.NewsItemBean;
import com.talvenex.sunshine.bean.SpecialItemBean;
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
 * The fragment is also the list's scroll listener; onScrollStateChanged drives paging, and
 * onScroll is left empty.
 */
public class ExposureListFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * The category id goes into the arguments bundle through arguments(). Every later
     * getArguments().getInt("categoryId") call reads it from there.
     */
    public static ExposureListFragment newInstance(int categoryId) {
        ExposureListFragment fragment = new ExposureListFragment();
        fragment.setArguments(arguments(categoryId));
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built, and data requested, only when no root is cached or the weak reference
        // has been cleared. Otherwise the old view is reused as it is, with no reload.
        if (mRootView == null || mRootView.get() == null) {
            View view = X2C.inflate(getActivity(), R.layout.exposure_list_frgment, container, false);


            apiManager = new NewsApiManager();
            apiManager.init(getActivity());
            progressBarLoadingNews = (ProgressBar) view.findViewById(R.id.progressBarLoadingNews);
            emptyTextView = (LinearLayout) view.findViewById(R.id.news_list_empty);
            emptyTextView1 = (LinearLayout) view.findViewById(R.id.news_list_empty1);
            newsListView = (ListView) view.findViewById(R.id.newsListViewFragment);
            imvnetworkfail = (ImageView) view.findViewById(R.id.imvnetworkfail);
            imvnodata = (ImageView) view.findViewById(R.id.imvnodata);
            // The footer is inflated without a parent and starts hidden. onScrollStateChanged
            // shows it while a further page loads.
            loadmoreView = inflater.inflate(R.layout.load_more, null);
            loadmoreView.setVisibility(View.GONE);
            // The dark-mode variants of the failure and no-data images are used only when the gray
            // mode flag is off.
            if (!Config.isappgray){
                if (CommonUtils.getDarkModeStatus(getActivity())) {
                    imvnetworkfail.setBackgroundResource(R.drawable.networkfailg);
                    imvnodata.setBackgroundResource(R.drawable.nodatag);
                }
            }
            // The footer is added as not selectable. onLoad and the load-more callback remove it
            // again once no pages remain.
            newsListView.addFooterView(loadmoreView, null, false);
            newsListView.setOnScrollListener(this);
            // The header is inflated for every category, but it is attached to the list only in
            // the branch below.
            Header = inflater.inflate(R.layout.news_special_header, null);

            // Only category id 99 gets the header and the banner. banner, iv_lunbo and
            // relativelunboview stay null for every other category, which is why the later banner
            // calls repeat this check.
            if (getArguments().getInt("categoryId") == 99) {
                // 头部
                newsListView.addHeaderView(Header, null, true);
                newsListView.setHeaderDividersEnabled(false);
                // These banner views are looked up in the fragment's own layout, not in the
                // inflated Header view.
                relativelunboview = (RelativeLayout) view.findViewById(R.id.relativelunboview);
                iv_lunbo = (ImageView) view.findViewById(R.id.iv_lunbo);
                banner = (Banner) view.findViewById(R.id.banner);
                //专题轮播
                specialApiManager = new SpecialApiManager();
                specialApiManager.init(this.getActivity());
                // blist starts with one false entry. SpecailTask sets the last entry to true once
                // banner data with at least one item arrives.
                blist = new ArrayList<>();
                blist.add(false);
                // The banner request starts here and runs alongside the list request that getData
                // starts just below. The two finish in either order.
                new SpecailTask().execute();
                // Returning false consumes no touch, so events on the header still reach the
                // list's own handling.
                Header.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });


            }
            getData();

            myApp = (MainApplication) getActivity().getApplication();

            // Only a weak reference to the root is kept, so a root collected by the GC sends the
            // next onCreateView back through the full build path.
            mRootView = new WeakReference<View>(view);
        } else {
            // A view can have just one parent. The reused root is removed from its old container
            // first, because the framework adds the returned view to the new one.
            final ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }

        return mRootView.get();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // isAttatched is what the delayed load, the worker-thread callbacks and both AsyncTasks
        // check before they touch views or resources.
        isAttatched = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        // Banner autoplay follows the fragment's resume and pause. The category check keeps these
        // calls off the null banner of other categories.
        if (getArguments().getInt("categoryId") == 99) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        if (getArguments().getInt("categoryId") == 99) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // isAttatched is cleared here, so results that arrive after detaching are dropped.
        isAttatched = false;
        isRunning = false;
    }

    /**
     * isRunning is set true on resume and false on pause, on detach, and when the banner comes
     * back empty.
     */
    boolean isRunning;
    NewsApiManager apiManager;
    ExposureListViewAdapter adapter;
    ProgressBar progressBarLoadingNews;
    LinearLayout emptyTextView;
    LinearLayout emptyTextView1;
    TextView emptyView;
    ListView newsListView;
    ImageView imvnetworkfail;
    ImageView imvnodata;
    LinearLayout ll_point_container;
    View loadmoreView;
    /**
     * pageSize is sent as the page size on every news request, whether from getData or from
     * onLoad.
     */
    int pageSize = 15;
    /**
     * The bundle holds a single int under "categoryId", the key that onCreateView, onResume,
     * onPause, handleArgs and refreshview all read.
     */
    public static Bundle arguments(int categoryId) {
        return new Bundler()
                .putInt("categoryId", categoryId)
                .get();
    }

    /**
     * flag_loading is reset to false whenever a load-more attempt ends, and also when no pages
     * remain.
     */
    boolean flag_loading = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // List positions count the header and footer, but adapter.getCount counts only news items.
        // With 15 items and the header attached, the check passes once position 14 is the last one
        // visible.
        if (adapter != null && scrollState == SCROLL_STATE_IDLE && newsListView.getLastVisiblePosition() >= adapter.getCount() - 1) {
            loadmoreView.setVisibility(View.VISIBLE);
            // The Handler is created on the UI thread, so the delayed onLoad runs there too. Each
            // idle stop at the end of the list posts one more call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have left the screen meanwhile; a detached fragment has no resources
                    if (isAttatched) onLoad();
                }
            }, 500);

        }
    }
    /**
     * pageNum is the page the next request asks for. getData uses it as it stands, and onLoad
     * raises it by one first.
     */
    int pageNum = 1;
    public void onLoad() {
        // totalPages comes from the first-page response. With totalPages 3, the calls that move
        // pageNum to 2 and then to 3 fetch pages, and the next call sees 3 >= 3, shows the
        // no-more-data toast and removes the footer.
        if (pageNum >= totalPages) {
            ToastUtils.showShort(getResources().getString(R.string.no_more_data));
            flag_loading = false;
            loadmoreView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            emptyTextView1.setVisibility(View.GONE);
            newsListView.removeFooterView(loadmoreView);
            return;
        } else {
            // The page number is raised before handleArgs runs, so the query names the new page.
            pageNum++;
        }
        // This flag makes handleArgs add the stored clicked news id. getData clears it again, so
        // only load-more requests carry the id.
        isshownewidfalg = true;
        String handleArgs = handleArgs();
        // The request runs on a worker thread and its answer is shown on the UI thread, unless the
        // fragment was detached meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
        // apiManager.getList runs on this worker thread. The arguments string was built on the UI
        // thread before the thread started.
        String responseJson = apiManager.getList(handleArgs);
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAttatched) return;
        Log.e("tyui",""+responseJson);
            emptyTextView.setVisibility(View.GONE);
            try {
                // A failed parse or a null response throws inside this try block. The catch below
                // only logs, so flag_loading and the footer keep their current state in that case.
                NewsItemBean newsItemBean = new Gson().fromJson(responseJson, NewsItemBean.class);
                if (newsItemBean.data != null && newsItemBean.data.dataList != null && newsItemBean.data.dataList.size() != 0) {
                    Log.e("tyui1",""+newsItemBean.data.dataList.size());
                    for (int i =0;i<newsItemBean.data.dataList.size();i++){
                        // getcount checks each new item against the first 50 items of the list
                        // already shown. A count of 0 means neither its newsId nor its title
                        // matched.
                        int count = getcount(newsItemBean.data.dataList.get(i).newsId,newsItemBean.data.dataList.get(i).title);
                        if (count==0) {
                            // New items are appended to the list inside the fragment's
                            // newsItemBean, the bean that onPostExecute handed to the current
                            // adapter.
                            ExposureListFragment.this.newsItemBean.data.dataList.add(newsItemBean.data.dataList.get(i));
                        }
                    }
                    // The adapter is refreshed once per page, after all new items are in, not once
                    // per item.
                    adapter.notifyDataSetChanged();
                } else {
                    // A response with no usable list is counted in the shared static counter. Only
                    // the third such response shows a timeout toast and resets the counter:
                    // responses 1 and 2 stay silent, and response 3 shows the toast.
                    Config.networktimeoutnumber = Config.networktimeoutnumber + 1;
                    if(Config.networktimeoutnumber==3){
                        Config.networktimeoutnumber = 0;
                        ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
                    }
                }
                flag_loading = false;
                loadmoreView.setVisibility(View.GONE);
                // An explicitly empty list, where data and dataList exist with size 0, removes the
                // footer and tells the user no more data exists. A missing data or dataList only
                // raises the timeout counter above.
                if(newsItemBean.data != null && newsItemBean.data.dataList != null && newsItemBean.data.dataList.size() == 0){
                    newsListView.removeFooterView(loadmoreView);
                    loadmoreView.setVisibility(View.GONE);
                    newsListView.removeFooterView(loadmoreView);
                    ToastUtils.showShort(getResources().getString(R.string.no_more_data));
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("tyui",e.getMessage());
            }
                    }
                });
            }
        }).start();
    }


    /**
     * totalPages starts at 1, so onLoad refuses to load more until a first page has set the real
     * count.
     */
    int totalPages = 1;
    /**
     * getData always asks for the page in pageNum. refreshview sets that to 1 first, but a call
     * right after some onLoad calls would request the current later page.
     */
    public void getData() {
        if (progressBarLoadingNews != null){
            progressBarLoadingNews.setVisibility(View.VISIBLE);
        }
        if (emptyTextView != null){
            emptyTextView.setVisibility(View.GONE);
        }
        // Clears the newsId flag so the first page is requested without the id. The arguments are
        // built here on the UI thread, where onLoad changes the flag and the page number too.
        isshownewidfalg = false;
        // handleArgs runs here on the UI thread. MyTask receives only the finished string.
        new MyTask().execute(handleArgs());
    }

    /**
     * MyTask loads the page getData asked for and swaps in a fresh adapter, so a refresh replaces
     * the list instead of appending to it.
     */
    private class MyTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            String handleArgs = (String) objects[0];
            String responseJson = apiManager.getList(handleArgs);
            NewsItemBean newsItemBean = null;
            try {
                final Gson gson = new Gson();
                // When responseJson is null, Gson returns null here, so the null check below must
                // come before newsItemBean.code is read.
                newsItemBean = gson.fromJson(responseJson, NewsItemBean.class);
                LogUtilsW.d(ExposureListFragment.this, "友盟注册没有效果=88》》" + Config.devicetoken + "||");
                if (responseJson == null) {
                    return null;
                }
                // The bean is passed on only when GoodCodeUtils accepts its code. For any other
                // code the bean is still stored in the field, but null is returned, so the UI
                // shows the failure state.
                if (GoodCodeUtils.getReturnMsg(newsItemBean.code)) {
                    return newsItemBean;
                }
                ExposureListFragment.this.newsItemBean = newsItemBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Results that arrive after detaching are dropped before any view is touched.
            if (!isAttatched) return;

            progressBarLoadingNews.setVisibility(View.GONE);
            // A null result covers a null response, a rejected code and a parse exception. All
            // three show the failure layout and a timeout toast, and clear the adapter.
            if (o == null) {
                emptyTextView1.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                newsListView.setAdapter(null);
                ToastUtils.showShort(getResources().getString(R.string.app_network_timeout));
            } else {
                NewsItemBean newsItemBean = (NewsItemBean) o;
                // A successful response with an empty list shows the same failure layout, without
                // the toast.
                if (newsItemBean != null && newsItemBean.data != null && newsItemBean.data.dataList != null && newsItemBean.data.dataList.size() != 0) {
                    // totalPages is set only from a non-empty first page. onLoad compares pageNum
                    // against it.
                    totalPages = newsItemBean.data.totalPages;
                    emptyTextView.setVisibility(View.GONE);
                    emptyTextView1.setVisibility(View.GONE);
                    ExposureListFragment.this.newsItemBean = newsItemBean;
                    LogUtilsW.d(ExposureListFragment.this, "新闻数据2" + newsItemBean.data.dataList.get(0).intro);
                    // The adapter gets the same bean object that the field now holds, which is
                    // what lets onLoad append to it later.
                    adapter = new ExposureListViewAdapter(newsItemBean, ExposureListFragment.this.getContext(), (MainApplication) ExposureListFragment.this.getActivity().getApplication());
                    newsListView.setAdapter(adapter);
                    }else{
                        emptyTextView1.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.GONE);
                        newsListView.setAdapter(null);
                    }
            }
        }

    }

    /**
     * This bean is the one list shared by MyTask, onLoad, both getcount overloads and
     * getrefreshData. It stays null until a response has been parsed.
     */
    NewsItemBean newsItemBean;
    MainApplication myApp;
    /**
     * The query starts with pageNum and pageSize, then adds region ids, the optional newsId, the
     * type id and type=1. With pageNum 2, province 11, city 0, district 0, category 5, the flag on
     * and a stored id n1, the result is
     * ?pageNum=2&pageSize=15&provinceId=11&newsId=n1&typeId=5&type=1.
     */
    public String handleArgs() {
        String handleArgs = "?pageNum=" + pageNum;
        handleArgs += "&pageSize=" + pageSize;
        // Both branches add the same region parameters from the same preferences. They differ only
        // in what they log.
        if (Prefs.getBoolean("isReady", false)) {
            long cityId = Prefs.getLong("city_id", 0);
            long provinceId = Prefs.getLong("province_id", 0);
            long districtId = Prefs.getLong("district_id", 0);
            LogUtils.d(this, "provinceId||" + provinceId + "||" + cityId + "||" + districtId);
            // A non-zero district sends all three ids, even if province or city is 0. Otherwise a
            // non-zero city is sent only together with a non-zero province, and a lone province is
            // sent by itself. With all three at 0, no region is sent.
            if (districtId == 0) {
                if (cityId == 0) {
                    if (provinceId != 0) {
                        handleArgs += "&provinceId=" + provinceId;
                    }
                } else {
                    if (provinceId != 0) {
                        handleArgs += "&provinceId=" + provinceId + "&cityId=" + cityId;
                    }
                }
            } else {
                handleArgs += "&provinceId=" + provinceId + "&cityId=" + cityId + "&districtId=" + districtId;
            }
        } else {
            long cityId = Prefs.getLong("city_id", 0);
            long provinceId = Prefs.getLong("province_id", 0);
            long districtId = Prefs.getLong("district_id", 0);
            LogUtils.d(this, "provinceId22||" + provinceId + "||" + cityId + "||" + districtId);
            LogUtils.d(this, "provinceId22||" + Config.cityProvinceId + "||" + Config.cityCityId + "||" + Config.cityDistrictId);
            if (districtId == 0) {
                if (cityId == 0) {
                    if (provinceId != 0) {
                        handleArgs += "&provinceId=" + provinceId;
                    }
                } else {
                    if (provinceId != 0) {
                        handleArgs += "&provinceId=" + provinceId + "&cityId=" + cityId;
                    }
                }
            } else {
                handleArgs += "&provinceId=" + provinceId + "&cityId=" + cityId + "&districtId=" + districtId;

            }
        }
        // newsId is added only when a clicked id is stored and the flag is set, which is the case
        // during onLoad and not during getData.
        String newsid = Prefs.getString("newsclickid", "");
        if (!(newsid.equals(""))) {
            if (isshownewidfalg) {
                handleArgs += "&newsId=" + Prefs.getString("newsclickid", "");
            }
        }

        // For category 99, typeId is sent with an empty value. Every other category sends its own
        // id.
        if (getArguments().getInt("categoryId") == 99) {
            handleArgs += "&typeId=";
        } else {
            handleArgs += "&typeId=" + getArguments().getInt("categoryId");
        }
        handleArgs += "&type=" + 1;

        return handleArgs;
    }

    View Header;

    //获取地址文件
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
     * The stored province_id is turned into a string and compared with each entry's regionId. The
     * first match returns its regionName, and no match returns an empty string. Every entry must
     * carry all five keys read below, or getString and getInt throw JSONException to the caller.
     */
    private String getPeovince() throws JSONException {
        String peovince = "";
        String json = loadJSONFromAsset();
        // province_id
        String peo = String.valueOf(Prefs.getLong("province_id", 0));
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            //获取到集合中的每一个子项 对象
            JSONObject object = (JSONObject) array.get(i);
            //城市id
            String regionId = object.getString("regionId");
            //级别
            int level = object.getInt("level");
            //名字
            String regionName = object.getString("regionName");
            // name缩写
            String regionShortName = object.getString("regionShortName");
            //上级id
            String regionSuperiorCode = object.getString("regionSuperiorCode");
            if (peo.equals(regionId)) {
                peovince = regionName;
                return peovince;
            }
        }
        return peovince;
    }




    /**
     * isshownewidfalg is set true by onLoad and false by getData, each just before it calls
     * handleArgs.
     */
    private boolean isshownewidfalg = false;

    private RelativeLayout relativelunboview;
    ImageView iv_lunbo;
    private Banner banner;

    private SpecialApiManager specialApiManager;
    private SpecialItemBean specialItemBean;
    private SolveClickTouchConflictLayout touchleftandright;
    private TextView tv_special;
    /**
     * number is reset to 0 by refreshview.
     */
    private int number = 0;
    List<Boolean> blist;


    /**
     * SpecailTask fetches the banner items with the fixed query ?type=tab1. Any exception,
     * including a null or malformed response, yields null, which onPostExecute treats as an empty
     * banner.
     */
    private class SpecailTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                String urlargs = "";
                urlargs += "?type=tab1";
                String responseJson = specialApiManager.getList(urlargs);
                SpecialItemBean specialItemBean = new Gson().fromJson(responseJson, SpecialItemBean.class);
                LogUtilsW.d(ExposureListFragment.this, "轮播图+" + specialItemBean);
                return specialItemBean;
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A result that arrives after detaching is dropped. The banner views are not touched
            // then.
            if (!isAttatched) return;

            // The field is overwritten even when the result is null, which clears the previous
            // banner data.
            SpecialItemBean data = (SpecialItemBean) o;
            specialItemBean = data;
            // With no items, the header and banner area are hidden and the placeholder is shown.
            // Autoplay is stopped, and the banner is updated with empty lists so no old slides
            // remain.
            if (data == null || data.data == null || data.data.size() == 0) {
                Header.setVisibility(View.GONE);
                relativelunboview.setVisibility(View.GONE);
                isRunning = false;
                iv_lunbo.setBackgroundResource(R.drawable.tongplaceholder);
                banner.stopAutoPlay();
                List images = new ArrayList();
                List titles = new ArrayList();
                banner.update(images);
                banner.update(titles);
            } else {
                Header.setVisibility(View.VISIBLE);
                relativelunboview.setVisibility(View.VISIBLE);
                // checkdate receives the new bean, filters out items whose images do not render,
                // and then starts the banner.
                checkdate(specialItemBean);
                blist.set(blist.size() - 1, true);
            }

        }
    }

    /**
     * nn counts banner images that are finished, whether laid out or failed to load. The banner is
     * built when nn reaches the number of items.
     */
    private int nn=0;
    /**
     * Each item's image is loaded through Glide into iv_lunbo. Items whose bitmap renders are
     * collected in correctdata, and when every image has finished, the banner gets only those
     * items, in their original order.
     */
    private void checkdate(SpecialItemBean specialItemBean) {
        List<SpecialItemBean.SpecialItemDetail> correctdata = new ArrayList<>();
        List<Integer> selectdata = new ArrayList<>();
        nn=0;
        if(specialItemBean.data != null&& specialItemBean.data.size() > 0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread only posts back to the UI thread. The loop and the Glide
                    // calls run on the UI thread, where into() must be called.
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Inside these callbacks specialItemBean is the method's parameter,
                            // not the field, so clearing the field in refreshview does not reach a
                            // check already running.
                            if(specialItemBean != null){
                                for(int i=0 ;i<specialItemBean.data.size();i++){
                                    try {

                                        if(getActivity() != null) {
                                            // finalI fixes the loop index for the callbacks, which
                                            // run later and in any order.
                                            int finalI = i;
                                            //Glide获取网络图片，只保留能正常显示的图片
                                            Glide.with(getActivity())
                                                    .asBitmap()
                                                    .load(specialItemBean.data.get(finalI).imageUrl)
                                                    .into(new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                            if(specialItemBean != null){
                                                                // The bitmap goes into the placeholder view only to
                                                                // test that it renders. The banner itself loads
                                                                // images again through GlideImageLoader.
                                                                iv_lunbo.setImageBitmap(resource);
                                                                // A bitmap of the same size as the last brings no layout by itself
                                                                iv_lunbo.requestLayout();
                                                                // The drawing cache is read only after the next
                                                                // layout pass, so it reflects the new bitmap.
                                                                iv_lunbo.getViewTreeObserver().addOnGlobalLayoutListener(
                                                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                            @Override
                                                                            public void onGlobalLayout() {
                                                                                iv_lunbo.setDrawingCacheEnabled(true);
                                                                                Bitmap ivBitmap = iv_lunbo.getDrawingCache();

                                                                                // Every item's layout pass raises the counter,
                                                                                // whether or not its cache came back usable.
                                                                                nn=nn+1;

                                                                                // A non-null drawing cache is the test for an image
                                                                                // that renders. An item failing the test is counted
                                                                                // but not kept.
                                                                                if(ivBitmap != null ){
                                                                                        /*
                                        图片是正常的才进来的成员变量
                                         */
                                                                                    if (specialItemBean.data.size() > finalI) {
                                                                                        specialItemBean.data.get(finalI).position = finalI;
                                                                                        correctdata.add(specialItemBean.data.get(finalI));
                                                                                    }
                                                                                    //排序
                                                                                    Collections.sort(correctdata, new Comparator<SpecialItemBean.SpecialItemDetail>() {
                                                                                        @Override
                                                                                        public int compare(SpecialItemBean.SpecialItemDetail lhs, SpecialItemBean.SpecialItemDetail rhs) {
                                                                                            int diff =lhs.position - rhs.position;
                                                                                            if(diff > 0){
                                                                                                return 1;
                                                                                            }else if (diff < 0){
                                                                                                return -1;
                                                                                            }else{
                                                                                                return 0;
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                    //所有图片都处理完后再赋值
                                                                                    if(specialItemBean.data.size() == nn){
                                                                                        specialItemBean.data = correctdata;
                                                                                        if(specialItemBean!=null&&specialItemBean.data!=null&& specialItemBean.data.size()>0){
                                                                                            iv_lunbo.setVisibility(View.GONE);
                                                                                            banner.setVisibility(View.VISIBLE);
                                                                                            //设置banner样式
                                                                                            banner.setBannerStyle(5);
                                                                                            //设置图片加载器
                                                                                            banner.setImageLoader(new GlideImageLoader());
                                                                                            //设置图片集合
                                                                                            final List<String> images = new ArrayList<>();
                                                                                            final List<String> titles = new ArrayList<>();

                                                                                            // Titles and images are added in the same loop, so
                                                                                            // index i of each list refers to the same item.
                                                                                            for(int ii=0;ii< specialItemBean.data.size();ii++){
                                                                                                images.add(specialItemBean.data.get(ii).imageUrl);
                                                                                                titles.add(specialItemBean.data.get(ii).title);
                                                                                            }

                                                                                            banner.setImages(images);
                                                                                            LogUtilsW.d(ExposureListFragment.this,  "轮播图"  +titles);
                                                                                            banner.setBannerTitles(titles);
                                                                                            //设置轮播时间
                                                                                            banner.isAutoPlay(true);
                                                                                            // Slides change every 3000 ms while autoplay is
                                                                                            // running.
                                                                                            banner.setDelayTime(3000);
                                                                                            banner.setIndicatorGravity(6);
                                                                                            //设置点击事件
                                                                                            banner.setOnBannerListener(new OnBannerListener() {
                                                                                                @Override
                                                                                                public void OnBannerClick(int position) {
                                                                                                    // The click position indexes the filtered and sorted
                                                                                                    // data, the same list the images came from.
                                                                                                    LogUtils.d(ExposureListFragment.this, "这是轮播2" + specialItemBean.data.get(position).locationType);
                                                                                                    // locationType 1 opens SpecialActivity with a url
                                                                                                    // built from the province name and the banner name,
                                                                                                    // plus locationUrl as url2, and records an analytics
                                                                                                    // event. Any other type opens the news detail with
                                                                                                    // locationUrl as its id.
                                                                                                    if(specialItemBean.data.get(position).locationType == 1) {
                                                                                                        Intent intent = new Intent(getActivity(), SpecialActivity.class);
                                                                                                        LogUtils.d(ExposureListFragment.this, "这是轮播2"+specialItemBean.data.get(position).locationUrl);
                                                                                                        try {
                                                                                                            // getPeovince reads the region file. Its
                                                                                                            // JSONException is caught below, and then the intent
                                                                                                            // starts without the url extras.
                                                                                                            intent.putExtra("url", "https://topics.example/zt/zgtZt/topice.html?" + getPeovince() + "&" + specialItemBean.data.get(position).bannerName);
                                                                                                            intent.putExtra("url2", specialItemBean.data.get(position).locationUrl);
                                                                                                        } catch (JSONException e) {
                                                                                                            e.printStackTrace();
                                                                                                        }
                                                                                                        Map<String, String> map = new HashMap<>();
                                                                                                        map.put("special_name", specialItemBean.data.get(position).bannerName);
                                                                                                        MobclickAgent.onEvent(getActivity(), "10051", map);
                                                                                                        intent.putExtra("typename", specialItemBean.data.get(position).bannerName);
                                                                                                        intent.putExtra("type",2);
                                                                                                        startActivity(intent);


                                                                                                    }else{
                                                                                                        Map<String, String> map = new HashMap<>();

                                                                                                        map.put("id", specialItemBean.data.get(position).locationUrl);

                                                                                                        ((MainTabsActivity) getActivity()).jumpNextActivity(NewsDetailActivity.class, map);
                                                                                                    }

                                                                                                }
                                                                                            });
                                                                                            banner.start();
                                                                                        }


                                                                                    }
                                                                                }
                                                                                // The listener removes itself after its first call,
                                                                                // so each bitmap is checked and counted once.
                                                                                iv_lunbo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                            }
                                                                        });
                                                            }

                                                        }


                                                        @Override
                                                        public void onLoadFailed(Drawable errorDrawable) {
                                                            if(specialItemBean != null) {
                                                                nn = nn + 1;
                                                                //加载失败的图片也要计数，全部处理完后再显示轮播
                                                                if (specialItemBean.data.size() == nn) {
                                                                    // Failed items were never added to correctdata, so
                                                                    // they drop out of the banner here.
                                                                    specialItemBean.data = correctdata;
                                                                    if (specialItemBean != null && specialItemBean.data != null && specialItemBean.data.size() > 0) {
                                                                        iv_lunbo.setVisibility(View.GONE);
                                                                        banner.setVisibility(View.VISIBLE);
                                                                        //设置banner样式
                                                                        banner.setBannerStyle(5);
                                                                        //设置图片加载器
                                                                        banner.setImageLoader(new GlideImageLoader());
                                                                        //设置图片集合
                                                                        final List<String> images = new ArrayList<>();
                                                                        final List<String> titles = new ArrayList<>();

                                                                        for (int ii = 0; ii < specialItemBean.data.size(); ii++) {
                                                                            images.add(specialItemBean.data.get(ii).imageUrl);
                                                                            titles.add(specialItemBean.data.get(ii).title);
                                                                        }

                                                                        banner.setImages(images);
                                                                        banner.setBannerTitles(titles);
                                                                        //设置轮播时间
                                                                        banner.isAutoPlay(true);
                                                                        banner.setDelayTime(3000);
                                                                        // The indicator gravity set here differs from the
                                                                        // one used when the last callback is a successful
                                                                        // layout.
                                                                        banner.setIndicatorGravity(7);
                                                                        //设置点击事件
                                                                        banner.setOnBannerListener(new OnBannerListener() {
                                                                            @Override
                                                                            public void OnBannerClick(int position) {
                                                                                LogUtils.d(ExposureListFragment.this, "这是轮播");
                                                                                if(specialItemBean.data.get(position).locationType == 1) {
                                                                                    LogUtils.d(ExposureListFragment.this, "这是轮播1"+specialItemBean.data.get(position).locationUrl);
                                                                                    Intent intent = new Intent(getActivity(), SpecialActivity.class);
                                                                                    try {
                                                                                    intent.putExtra("url", "https://topics.example/zt/zgtZt/topice.html?" + getPeovince() + "&" + specialItemBean.data.get(position).bannerName);
                                                                                        intent.putExtra("url2", specialItemBean.data.get(position).locationUrl);
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    Map<String, String> map = new HashMap<>();
                                                                                    map.put("special_name", specialItemBean.data.get(position).bannerName);
                                                                                    MobclickAgent.onEvent(getActivity(), "10051", map);

                                                                                intent.putExtra("typename", specialItemBean.data.get(position).bannerName);
                                                                                intent.putExtra("type", 2);
                                                                                startActivity(intent);
                                                                                }else{
                                                                                    Map<String, String> map = new HashMap<>();

                                                                                    map.put("id", specialItemBean.data.get(position).locationUrl);

                                                                                    ((MainTabsActivity) getActivity()).jumpNextActivity(NewsDetailActivity.class, map);
                                                                                }

                                                                            }
                                                                        });
                                                                        banner.start();
                                                                    }
                                                                }
                                                            }
                                                            // The base class's failure handling still runs after
                                                            // the counting above.
                                                            super.onLoadFailed(errorDrawable);
                                                        }


                                                    });
                                        }
                                    }catch (Exception e){
                                        // A failure while starting one item's load is only logged.
                                        // That item never raises nn.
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

    //实现ImageLoader
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(final Context context, Object path, ImageView imageView) {
            String url = (String)path;
            CommonUtils.setImage(context,imageView,url);

            // Saturation 0 turns every banner image gray in gray mode. Otherwise, in dark mode,
            // the images are dimmed to 0.7 alpha.
            if (Config.isappgray){
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
                imageView.setColorFilter(colorMatrixColorFilter);
            }else{
                if (CommonUtils.getDarkModeStatus(getActivity())) {
                    imageView.setAlpha((float) 0.7);
                }
            }
        }
    }

    /**
     * banner is set only for category 99, so both autoplay helpers do nothing for other
     * categories.
     */
    public void stoplunbo(){
        if(banner != null){
            banner.stopAutoPlay();
        }
    }
    public void startlunbo(){
        if(banner != null){
            banner.startAutoPlay();
        }
    }



    /**
     * mRootView holds the cached root that onCreateView reuses. It is kept as a weak reference
     * only.
     */
    protected WeakReference<View> mRootView;
    /**
     * isAttatched is true between onAttach and onDetach.
     */
    boolean isAttatched = false;
    /**
     * The list restarts at page 1 with a new adapter. For category 99 the banner also goes back to
     * the placeholder and is fetched and filtered again.
     */
    public void refreshview() {
        pageNum = 1;
        number = 0;
        getData();
        if (getArguments().getInt("categoryId") == 99) {
            banner.stopAutoPlay();
            banner.setVisibility(View.GONE);
            iv_lunbo.setVisibility(View.VISIBLE);
            // The field is cleared before the new request, and SpecailTask sets it again when the
            // result arrives.
            specialItemBean = null;
            new SpecailTask().execute();
        }

    }

    /**
     * This returns the bean shared with the adapter, or null before any page has been parsed.
     */
    public NewsItemBean getrefreshData() {
        return newsItemBean;
    }


    /**
     * onScroll is empty because paging is driven only by the scroll-state change to idle.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    /**
     * Items are kept in order, and any item whose id or title matches an earlier kept one is
     * skipped. From A(id1,"x"), B(id2,"x") and C(id1,"y"), only A is kept: B matches A's title,
     * and C matches A's id.
     */
    private List<NewsItemBean.NewsItemDetail> checkdate(List<NewsItemBean.NewsItemDetail> data) {
        List<NewsItemBean.NewsItemDetail> correctdata = new ArrayList<>();
        for(int i =0 ;i<data.size();i++){
        int count = getcount(data.get(i).newsId,data.get(i).title,correctdata);
                 if(count == 0){
                     correctdata.add(data.get(i));
                 }
        }
        return correctdata;
    }

    /**
     * The count grows by one for each id match and one for each title match, so one list item can
     * add 2. Only the first 50 items are compared when the list is longer. A null or empty list
     * returns 0, because the size check guards the whole if/else.
     */
    private int getcount(String newsId, String title, List<NewsItemBean.NewsItemDetail> correctdata) {
        int i = 0;
        int count = 0;
        if(correctdata != null && correctdata.size()!=0)
        if(correctdata.size()>50){
            for (i =0 ;i<50;i++){
                if(correctdata.get(i).newsId.equals(newsId)){
                    count++;
                }
                if(correctdata.get(i).title.equals(title)){
                    count++;
                }
            }

        }else{
            for (i =0 ;i<correctdata.size();i++){
                if(correctdata.get(i).newsId.equals(newsId)){
                    count++;
                }
                if(correctdata.get(i).title.equals(title)){
                    count++;
                }
            }

        }
        return count;
    }

    /**
     * This compares against the shown list in newsItemBean, which must already hold data from the
     * first page. As with the other overload, only the first 50 items are checked, and an empty
     * list gives 0.
     */
    private int getcount(String newsId, String title) {
        int i = 0;
        int count = 0;
        if( this.newsItemBean.data.dataList != null &&this.newsItemBean.data.dataList.size()!=0){
            if(  this.newsItemBean.data.dataList.size()>50){
                for (i =0 ;i<50;i++){
                    if( this.newsItemBean.data.dataList.get(i).newsId.equals(newsId)){
                        count++;
                    }
                    if( this.newsItemBean.data.dataList.get(i).title.equals(title)){
                        count++;
                    }
                }

            }else{
                for (i =0 ;i<this.newsItemBean.data.dataList.size();i++){
                    if(this.newsItemBean.data.dataList.get(i).newsId.equals(newsId)){
                        count++;
                    }
                    if( this.newsItemBean.data.dataList.get(i).title.equals(title)){
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
