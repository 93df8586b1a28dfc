/*
 * Shows the exposure news screen: eight ExposureListFragment pages in a ViewPager under a
 * SmartTabLayout, a city title that opens a region picker grid, and prompts to switch city when a
 * new location arrives. The chosen place is kept in Prefs as city_name plus numeric province_id,
 * city_id and district_id. saveCity derives those ids from the bundled city.json, while
 * saveCityNew takes them from Config fields that the picker fills. After either save the title is
 * redrawn, pages that have views are refreshed and the tab at selectindex is re-highlighted.
 * Location prompts come from EventBus events or the Baidu listener and share one dialog field, so
 * a second prompt is not opened while one is held. onCreateView must run handleLayout, which
 * builds the pages, before handleEvents, and the root view is inflated once and then reused while
 * its weak reference still holds it.
 */
package com.talvenex.sunshine.ui.exposure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.city.CityListApi;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.bean.CityListItem;
import com.talvenex.sunshine.bean.ItemData;
import com.talvenex.sunshine.bean.TopData;
import com.talvenex.sunshine.model.I18nLanguage;
import com.talvenex.sunshine.service.LocationService;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.ui.somethingtosay.PositiveEnergyFragmentPagerAdapter;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.LanguageUtils;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.talvenex.sunshine.utils.StringUtils;
import com.talvenex.sunshine.widgets.DarkDialog;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.pixplicity.easyprefs.library.Prefs;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhangyue.we.x2c.X2C;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the tabbed exposure lists and the region picker overlay (find_doctor_newsCity),
 * which sits over the pager and is shown or hidden in place rather than opened as a separate
 * screen.
 */
public class ExposureIndexFragment extends Fragment {
    /**
     * Set in onAttach, at the same moment as isAttatched.
     */
    Activity mActivity;

    /**
     * Region picker state. level is the argument sent to getFindListByLevel while regionCode is
     * empty. The other fields go back to these defaults whenever the picker opens or its back
     * control is tapped, and they are copied into the Config city fields when a region is
     * confirmed.
     */
    String level = "1";
    String districtId = "";
    String provinceId = "";
    String cityId = "";
    String numberLeve = "0";
    String regionName = "全国";
    String regionCode = "";

    /**
     * Header row of the picker grid, holding the back control and the confirm row; it is inflated
     * without a parent so the grid can adopt it as a header.
     */
    View HeaderCity;
    String tag = "newsIndexFragment";
    WebView wv = null;
    RefreshLayout refreshLayout;
    ViewPager viewPager;
    SmartTabLayout viewPagerTab;
    LinearLayout btnChooseCity;
    RelativeLayout find_doctor_newsCity;
    LinearLayout searchNews;

    LinearLayout person_city_list_items;
    TextView city_list_itemsfanhui;
    private ImageView imgDownArrow;
    MainApplication myApp;
    /**
     * The eight pages in tab order, so index i here is tab i and page i everywhere selectindex or
     * getCurrentItem is used to look a page up.
     */
    private List<Fragment> list;
    NewsApiManager apiManager;
    /**
     * This field has the same name as its type; Java resolves a bare name to the variable first,
     * so calls such as CityListApi.getFindListByLevel go through this instance.
     */
    CityListApi CityListApi;
    private ConstraintLayout cdm;
    private LinearLayout linearnewstopbg;
    private ImageView imvnoshow;

    private TextView tv_special;
    /**
     * Baidu location callback that turns a fix into a place name comparable with the cached
     * city_name and offers to switch when they differ.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String address = location.getAddrStr();
            //这里得到定位的国家
            String country = location.getCountry();
            //这里得到定位的省
            String province = location.getProvince();
            //这里得到定位的地市
            String city = location.getCity();
            //这里得到定位的区县
            String	district = location.getDistrict();
            String street = location.getStreet();
            // Without a city name there is nothing to compare, so the fix is dropped with no
            // prompt.
            if(StringUtils.isEmpty(city)){
                return;
            }
            LogUtilsW.d(ExposureIndexFragment.this,"城市|"+province+"||"+city+"||"+district);
            // Cached chosen city; an empty string when none has been saved yet.
            String cachecity = Prefs.getString("city_name", "");
            String ThisLocation = "";
            // For the four municipalities the city field names the whole municipality, so the
            // location becomes the cached name when the city contains it, otherwise the district.
            // For example, city 北京市 with cache 北京 gives 北京; with cache 武汉 it gives the district.
            // Other cities use the city name. With an empty cache, contains("") is true, so the
            // location becomes empty, and the check below then stays silent because the cache is
            // empty.
            if(city.contains("北京")){
                if(city.contains(cachecity)){
                    ThisLocation = cachecity;
                }else{
                    ThisLocation = district;
                }
            }else{
                ThisLocation = city;
            }
            // These three checks run after the 北京 if/else, so for 天津, 重庆 and 上海 they replace the
            // plain city name that the else branch set.
            if(city.contains("天津")){
                if(city.contains(cachecity)){
                    ThisLocation = cachecity;
                }else{
                    ThisLocation = district;
                }
            }
            if(city.contains("重庆")){
                if(city.contains(cachecity)){
                    ThisLocation = cachecity;
                }else{
                    ThisLocation = district;
                }
            }
            if(city.contains("上海")){
                if(city.contains(cachecity)){
                    ThisLocation = cachecity;
                }else{
                    ThisLocation = district;
                }
            }
          // The prompt is offered only when a city is cached and the location does not contain it.
          // For example, cache 武汉 and location 武汉市 stay quiet, while location 长沙市 prompts.
          if(!StringUtils.isEmpty(cachecity) && !ThisLocation.contains(cachecity) && !StringUtils.isEquals(ThisLocation,cachecity)){
              // The dialog field is shared with the LocationEvent handler; while it is non-null,
              // further fixes open nothing. Cancel sets it back to null.
              if(null == dialog){
                  dialog = new DarkDialog(getContext());
                  // Effectively final copy, so the anonymous click listener can capture it.
                  String finalCityn = ThisLocation;
                  dialog.setCancelable(false).setTitle(getResources().getString(R.string.location_change))
                          .setMessage(getResources().getString(R.string.is_show)+ThisLocation+getResources().getString(R.string.is_show1))
                          .setLeftButton(getResources().getString(R.string.cancel_operation), new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  dialog.dialog.dismiss();
                                  dialog = null;
                              }
                          }).setRightButton(getResources().getString(R.string.switch_operation), new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          try {
                              // The 市 suffix is stripped before saving, e.g. 长沙市 becomes 长沙, so
                              // that saveCity can match the name against regionName or
                              // regionShortName in city.json. Any exception thrown by saveCity is
                              // swallowed here.
                              String newcity = finalCityn.replace("市","");
                              saveCity(newcity);
                          } catch (Exception e) {
                          }

                      }
                  }).show();
              }

            }

        }

    }
    View root=null;
    /**
     * Lets onCreateView reuse the inflated tree while it is still reachable instead of inflating
     * and rebuilding the pages again.
     */
    protected WeakReference<View> mRootView;
    private ImageView btnsearch;
    TextInputEditText searchBox;
    /**
     * Rebuilt from each successful picker load; CityItemBean holds the last response that was
     * shown.
     */
    CityListNewsAdapter cityadapter;
    CityListItem CityItemBean;
    StaggeredGridView cityList;
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    TextView tv_city;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        LogUtilsW.d(this,"第二个|1|");
        if (mRootView == null || mRootView.get() == null) {
            // EventBus rejects registering a subscriber that is already registered, so
            // unregistering first keeps a repeated onCreateView from failing.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().register(this);
            apiManager = new NewsApiManager();
            CityListApi = new CityListApi();
            // Config.ISImmerse selects between the immersive and non-immersive layout; both must
            // provide the same view ids that handleLayout looks up.
            if(Config.ISImmerse){
                root = X2C.inflate(getActivity(),R.layout.fragment_exposure_indeximmersive,container,false);
            }else{
                root = X2C.inflate(getActivity(),R.layout.fragment_exposure_indexnoimmersive,container,false);
            }
            myApp = ((MainApplication)getActivity().getApplication());
            mRootView = new WeakReference<>(root);
            cityList = (StaggeredGridView)root.findViewById(R.id.city_grid_view_newsCity);
            find_doctor_newsCity = (RelativeLayout)root.findViewById(R.id.find_doctor_newsCity);
            // The grid takes this header once, at creation; the picker tasks set adapters on the
            // grid later.
            HeaderCity = inflater.inflate(R.layout.activity_city_list_items, null);
            LogUtils.d(this,"数据"+HeaderCity);
            cityList.addHeaderView(HeaderCity);
            city_list_itemsfanhui = (TextView) HeaderCity.findViewById(R.id.city_list_itemsfanhui);
            person_city_list_items = (LinearLayout)HeaderCity.findViewById(R.id.person_city_list_items);
            // handleLayout assigns btnChooseCity, refreshLayout and the pager that handleEvents
            // and the picker listeners use, so it has to run first.
            handleLayout(root);
            handleEvents();
        } else {
            // onDestroyView unregistered this fragment, so a reused view needs the subscription
            // again.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().register(this);
            // 移除已被添加的view，因为root不能有2个父布局
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }

        return mRootView.get();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // Checked by the picker tasks before they touch views, since their results can arrive
        // after the fragment has left.
        isAttatched = true;
    }

    @Override
    public void onDestroyView() {
        // Paired with the register calls in onCreateView, so events stop reaching views that are
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    boolean isAttatched = false;

    @Override
    public void onDetach() {
        super.onDetach();
        isAttatched = false;
        // The view is not shown again once the fragment is gone, so it is not kept either
        if (Config.imageView == imvnoshow) Config.imageView = null;
    }


    /**
     * Derives a bare language code from the first row of the I18nLanguage table: a row whose name
     * is zh gives zh, and any other name gives en. With an empty table it falls back to the Prefs
     * language value: en or zh pass through, and anything else gives an empty string. Any
     * exception, such as a failing database query, gives zh. MyTask applies the same rules but
     * produces a query suffix instead.
     */
    private String getlanguage(){
        String xiamiLanguage = "";
        try{
            List<I18nLanguage> i18nLanguage =myApp.getDaoSession().getI18nLanguageDao().queryBuilder().list();
            if(i18nLanguage.size()>0){
                if(i18nLanguage.get(0).getLanguage_name().equals("zh")) {
                    xiamiLanguage = "zh";
                }else{
                    xiamiLanguage="en";
                }
            }else{
                LanguageUtils.getSystemLanguage();
                if(Prefs.getString("language", "not set").equals("en")){
                    xiamiLanguage="en";
                }else{
                    if(Prefs.getString("language", "not set").equals("zh")) {
                        xiamiLanguage = "zh";
                    }else{
                        xiamiLanguage = "";
                    }
                }
            }

        }catch (Exception e){
            xiamiLanguage = "zh";
        }
        return xiamiLanguage;
    }

    //更新

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(MainApplication.MessageEvent messageEvent) {
        // Main-thread handler for MessageEvent; it redraws the city title, refreshes the pages
        // that have views and re-highlights the current tab without clearing the style of the
        // others.
        LogUtilsW.d(this,"onMessageEvent||");
        // btnChooseCity is null until handleLayout has run, so the title update waits for the
        // views to exist.
        if (btnChooseCity != null) {
            // Names longer than three characters are cut to three plus an ellipsis, e.g. 呼和浩特
            // shows as 呼和浩...; an unset name shows 北京.
            String Root_title =  Prefs.getString("city_name", "北京").length() > 3 ? Prefs.getString("city_name", "北京").substring(0,3)+"..." : Prefs.getString("city_name", "北京");
            tv_city.setText(Root_title);
        }
        // Every page the pager has built (it holds only three views); one never built loads when first shown
        for (int i = 0; i < list.size(); i++) {
            if (((ExposureListFragment) (list.get(i))).isAttatched) ((ExposureListFragment) (list.get(i))).refreshview();
        }
        // Highlighting the selected tab means red text, or dark gray when Config.isappgray is set,
        // a bold weight, and the text_5 indicator made visible and brought above the label.
        TextView btn = (TextView)
                viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_4);
        if(Config.isappgray){
            btn.setTextColor(Color.parseColor("#5C5C5C"));
        }else{
            btn.setTextColor(Color.parseColor("#cb344d"));
        }
        btn.getPaint().setFakeBoldText(true); //加粗


        TextView btn4 = (TextView)
                viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_5);
        if(Config.isappgray){
            btn4.setBackgroundResource(R.drawable.txtselecth);
        }
        btn4.setVisibility(View.VISIBLE);
        btn4.bringToFront();
    }

    /**
     * Single prompt slot shared by both location handlers; null means no location prompt is open.
     */
    private DarkDialog dialog = null;


    /**
     * Main-thread handler for LocationEvent. Only code 1 prompts, and only while no dialog is held
     * and Config.islocationchangeflag is false. Cancel leads to a second dialog that can silence
     * prompts for the day and stop LocationService; switch saves the event's city with 市 removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainApplication.LocationEvent messageEvent) {
        LogUtilsW.d(this,"onMessageEvent|1|");
        if(null == dialog){
            if(messageEvent.getCode() == 1){
                LogUtilsW.d(this,"onMessageEvent|3|"+Config.islocationchangeflag);
                if(!Config.islocationchangeflag){
                    // Set before the dialog is built; nothing in this class resets it, so later
                    // events in the same process skip the prompt.
                    Config.islocationchangeflag = true;
                    LogUtilsW.d(this,"onMessageEvent|4|");
                    dialog = new DarkDialog(getContext());
                    dialog.setCancelable(false).setTitle(getResources().getString(R.string.location_change))
                            .setMessage(getResources().getString(R.string.is_show)+Config.dingweicityProvinceName+getResources().getString(R.string.is_show1))
                            .setLeftButton(getResources().getString(R.string.cancel_operation), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dialog.dismiss();
                                    dialog = null;
                                    // Follow-up dialog opened after the first one is dismissed.
                                    // Its cancel button just closes it; its confirm button records
                                    // the opt-out.
                                    DarkDialog dialogconfirm = new DarkDialog(getContext());
                                    dialogconfirm.setCancelable(false).setTitle(getResources().getString(R.string.info))
                                            .setMessage(getResources().getString(R.string.today_no_alert_location_change))
                                            .setLeftButton(getResources().getString(R.string.cancel_operation), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogconfirm.dialog.dismiss();
                                                }
                                            }).setRightButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ToastUtils.showShort(getResources().getString(R.string.today_no_alert_location_change));
                                            // noshowdate is stored as text in this pattern, so
                                            // anything reading it back has to parse the same form.
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                                            Date curDate = new  Date(System.currentTimeMillis());//获取当前时间
                                            Prefs.putString("noshowlocation", "true");
                                            Prefs.putString("noshowdate",formatter.format(curDate));
                                            // Stops the service that produces location events,
                                            // alongside the opt-out flags saved just above.
                                            Intent i = new Intent(getActivity(), LocationService.class);
                                            getActivity().stopService(i);
                                        }
                                    }).show();
                                }
                            }).setRightButton(getResources().getString(R.string.switch_operation), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                LogUtilsW.d(ExposureIndexFragment.this,"onMessageEvent|市|"+messageEvent.getCity());
                                // Uses the event's city rather than the name shown in the message,
                                // and strips 市 to match city.json names.
                                String newcity = messageEvent.getCity().replace("市","");
                                saveCity(newcity);
                            } catch (Exception e) {
                            }

                        }
                    }).show();

                }

            }
        }
    }

    /**
     * Reads the bundled city.json asset into one string, or returns null when opening or reading
     * it fails with an IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("city.json");
            // The buffer is sized from available() and filled by a single read, so the text holds
            // what the stream reported available when it was opened.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The asset bytes are decoded as UTF-8.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Saves a city name and resolves its ids. Six names matched by substring get fixed ids; any
     * other name is looked up in city.json. The title, the pages and the tab highlight are then
     * refreshed. saveCity declares only JSONException; a NumberFormatException from parseInt
     * passes through to the caller, and both dialog callers catch Exception.
     */
    public void saveCity(String citymme) throws JSONException {
        Prefs.putString("city_name", citymme);
        // The located full name (武汉市) only while it is still the city that was accepted
        if (Config.dingweicityProvinceName.replace("市","").equals(citymme)) Prefs.putString("city_name", Config.dingweicityProvinceName);

        String jsonStrcity = loadJSONFromAsset();
        JSONArray mJsonArray = new JSONArray(jsonStrcity);
        boolean flag_islocation = Prefs.getBoolean("isReady", false);
        boolean flag_home = false;
        boolean hubeiflag = false;
        // Substring checks, so 北京 and 北京市 both hit. The municipalities store city_id 0 with a
        // fixed province_id, while 广州 and 深圳 store their own city_id under a shared province_id.
        // flag_home set by any of them skips the file lookup.
        if(citymme.contains("北京")){
            Prefs.putLong("city_id", 0);
            Prefs.putLong("province_id", 1);
            hubeiflag = true;
            flag_home = true;
        }
        if(citymme.contains("天津")){
            Prefs.putLong("city_id", 0);
            Prefs.putLong("province_id", 2);
            hubeiflag = true;
            flag_home = true;
        }
        if(citymme.contains("重庆")){
            Prefs.putLong("city_id", 0);
            Prefs.putLong("province_id", 22);
            hubeiflag = true;
            flag_home = true;
        }
        if(citymme.contains("上海")){
            Prefs.putLong("city_id", 0);
            Prefs.putLong("province_id", 9);
            hubeiflag = true;
            flag_home = true;
        }
        if(citymme.contains("广州")){
            Prefs.putLong("city_id", 234);
            Prefs.putLong("province_id", 19);
            hubeiflag = true;
            flag_home = true;
        }
        if(citymme.contains("深圳")){
            Prefs.putLong("city_id", 236);
            Prefs.putLong("province_id", 19);
            hubeiflag = true;
            flag_home = true;
        }
        // Lookup for every other name. A candidate is an entry with non-zero level whose
        // regionName or regionShortName equals the name exactly. Each candidate's parent is found
        // by matching regionCode against the candidate's regionSuperiorCode, and a string of the
        // form provinceId R name R cityId is added.
        if(!flag_home){
            List mlist = new ArrayList();
            boolean flaghubei = false;
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject mapObject = (JSONObject)mJsonArray.get(i);

                String regionId = mapObject.getString("regionId");
                int level = mapObject.getInt("level");
                String regionName = mapObject.getString("regionName");
                String regionShortName = mapObject.getString("regionShortName");
                String regionSuperiorCode = mapObject.getString("regionSuperiorCode");

                if(level != 0){
                    if(citymme.equals(regionName) || citymme.equals(regionShortName)){
                        int num = 0;
                        for (int j = 0; j < mJsonArray.length(); j++) {

                            JSONObject mapObjectDiyiceng = (JSONObject)mJsonArray.get(j);

                            String regionCode = mapObjectDiyiceng.getString("regionCode");
                            String regionIdDiyiceng = mapObjectDiyiceng.getString("regionId");
                            String regionSuperiorCodeDiyiceng = mapObjectDiyiceng.getString("regionSuperiorCode");
                            String regionNameDiyiceng = mapObjectDiyiceng.getString("regionName");

                            if(regionCode.equals(regionSuperiorCode)){
                                // A level 3 match, such as a district, climbs one more step: the
                                // grandparent is the entry whose regionCode equals the parent's
                                // regionSuperiorCode, and it supplies the leading id and name. The
                                // candidate's own id becomes the last field.
                                if(level ==3){

                                    for (int k = 0; k < mJsonArray.length(); k++) {
                                        JSONObject mapObjectDieceng = (JSONObject)mJsonArray.get(k);

                                        String regionCodeDieceng = mapObjectDieceng.getString("regionCode");
                                        String regionIdDieceng = mapObjectDieceng.getString("regionId");


                                        String regionNameDieceng = mapObjectDieceng.getString("regionName");
                                        if(regionCodeDieceng.equals(regionSuperiorCodeDiyiceng)){
                                            mlist.add(regionIdDieceng+"R"+regionNameDieceng+"R"+regionId);
                                        }
                                    }

                                }else{
                                    // Level 1 keeps its own id and name with a trailing 0 for the
                                    // city. Other levels take the parent's id and name. For
                                    // example, a level 2 match with regionId 170 under a parent
                                    // with regionId 17 named 湖北省 adds 17R湖北省R170.
                                    mlist.add(level == 1 ? regionId+"R"+regionName+"R0" : regionIdDiyiceng+"R"+regionNameDiyiceng+"R"+regionId);
                                }

                                num++;
                            }
                         }

                        // A candidate whose parent cannot be found adds nothing and resets
                        // province_id to 0.
                        if(num == 0){
                            if(!hubeiflag){
                                Prefs.putLong("province_id", 0);
                            }
                        }
                        // Records that some entry matched by name, even if no id string was built
                        // from it.
                        flaghubei = true;
                    }
                }
            }

            // With several candidates, those whose middle field is exactly 北京, 上海, 天津 or 重庆 are
            // preferred and reduced to id R cityId. The first of them supplies province_id and
            // city_id. For example, the candidates 1R北京R33 and 17R湖北省R170 store 1 and 33.
            if(mlist.size()>1){

                List mlistbeijing = new ArrayList();
                for (int n = 0; n < mlist.size(); n++) {
                    Log.e("QQQQ",""+(String)mlist.get(n));

                    String[] arrayList = ((String)mlist.get(n)).split("R");

                    // The fields come from splitting on R, so arrayList[1] is the province-level
                    // name and arrayList[2] the candidate's own id.
                    if(arrayList[1].equals("北京") || arrayList[1].equals("上海") || arrayList[1].equals("天津") || arrayList[1].equals("重庆")){
                        mlistbeijing.add(arrayList[0]+"R"+arrayList[2]);
                    }
                }
                // None under a municipality: the first candidate, as when there is only one
                if(mlistbeijing.isEmpty()){
                    String[] first = ((String)mlist.get(0)).split("R");
                    mlistbeijing.add(first[0]+"R"+first[2]);
                }
                String[] arrayList = ((String)mlistbeijing.get(0)).split("R");
                Prefs.putLong("province_id", Integer.parseInt(arrayList[0]));
                Prefs.putLong("city_id", Integer.parseInt(arrayList[1]));
            }else if(!mlist.isEmpty()){
                // A single candidate stores its first and third fields directly; a level 1 match
                // therefore stores city_id 0.
                String[] arrayList = ((String)mlist.get(0)).split("R");
                Log.e("QQQQ1",""+(String)mlist.get(0));
                Prefs.putLong("province_id", Integer.parseInt(arrayList[0]));
                Prefs.putLong("city_id", Integer.parseInt(arrayList[2]));
            }
            // 未匹配到任何地区
            if(!flaghubei){
                // Only city_id is overwritten here; province_id keeps whatever it held before this
                // call.
                Prefs.putLong("city_id", 66666);
            }

        }
        if (btnChooseCity != null) {
            String Root_title =  Prefs.getString("city_name", "北京").length() > 3 ? Prefs.getString("city_name", "北京").substring(0,3)+"..." : Prefs.getString("city_name", "北京");
            tv_city.setText(Root_title);
        }
        // viewPager is null before handleLayout, so a save made that early only changes Prefs.
        if(viewPager != null){
            // Every page the pager has built (it holds only three views); one never built loads when first shown
            for (int i = 0; i < list.size(); i++) {
                if (((ExposureListFragment) (list.get(i))).isAttatched) ((ExposureListFragment) (list.get(i))).refreshview();
            }
            TextView btn = (TextView)
                    viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_4);
            if(Config.isappgray){
                btn.setTextColor(Color.parseColor("#5C5C5C"));
            }else{
                btn.setTextColor(Color.parseColor("#cb344d"));
            }
            btn.getPaint().setFakeBoldText(true); //加粗


            TextView btn4 = (TextView)
                    viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_5);

            if(Config.isappgray){
                btn4.setBackgroundResource(R.drawable.txtselecth);
            }
            btn4.setVisibility(View.VISIBLE);
            btn4.bringToFront();
        }
    }

    /**
     * Binds the header controls, the special topic link, search, the pager and its tabs, pull to
     * refresh and the picker header. It calls setpager, so the page list exists once it returns.
     */
    public void handleLayout(View view) {
        btnChooseCity = (LinearLayout)view.findViewById(R.id.btnChooseCity);
        imgDownArrow = (ImageView)view.findViewById(R.id.imgDownArrow);
        btnsearch = (ImageView) view.findViewById(R.id.btnsearch);
        linearnewstopbg = (LinearLayout)view.findViewById(R.id.linearnewstopbg);
        cdm = (ConstraintLayout)view.findViewById(R.id.cdm);
        tv_city = (TextView)view.findViewById(R.id.tv_city);
        String Root_title =  Prefs.getString("city_name", "北京").length() > 3 ? Prefs.getString("city_name", "北京").substring(0,3)+"..." : Prefs.getString("city_name", "北京");
        tv_special = (TextView)view.findViewById(R.id.tv_special);
        tv_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports an analytics event through MobclickAgent, then opens the special topic
                // screen.
                MobclickAgent.onEvent(Config.activity, "10050");
                Intent intent = new Intent(ExposureIndexFragment.this.getActivity(), SpecialActivity.class);
                try {
                    // The page address gets the current province name from getPeovince appended;
                    // if that lookup throws a JSONException, the url extra is left out and the
                    // screen is opened anyway.
                    intent.putExtra("url", "https://portal.example/zt/text/subject.html?"+getPeovince());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("typename", ExposureIndexFragment.this.getResources().getString(R.string.speciallist));
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // In English the special topic link is moved to the parent's right edge with pixel margins
        // of 25 at the top and 8 at the right.
        if(Prefs.getString("language", "not set").equals("en")){
            RelativeLayout.LayoutParams params = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,25,8,0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            tv_special.setLayoutParams(params);
        }
        tv_city.setText(Root_title);

        imvnoshow = (ImageView)view.findViewById(R.id.imvnoshow);
        // Shared through Config; onDetach clears it only if it still points at this view.
        Config.imageView = imvnoshow;


        searchNews = (LinearLayout) view.findViewById(R.id.searchNews);
        // The cast assumes the host is MainTabsActivity; any other host throws a
        // ClassCastException on tap.
        searchNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabsActivity)getActivity()).jumpNextActivity(SearchNewsActivity.class);
            }
        });

        viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout)view.findViewById(R.id.newsViewpagerTab);
        // 99 makes setpager open on page 0, which matches selectindex starting at 0 and the tab 0
        // highlight applied further down.
        setpager(99);

        // The body runs only when viewPagerTab reports exactly eight children. It clears all eight
        // tab styles, records the new index, loads a page that has no data yet, pauses or resumes
        // page 0 through stoplunbo and startlunbo, and highlights the clicked tab.
        this.viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {

            @Override
            public void onTabClicked(int position) {
                if (viewPagerTab.getChildCount() == 8) {
                    for (int i = 0; i < 8; i++) {
                        TextView btn = (TextView)
                                viewPagerTab.getTabAt(i).findViewById(R.id.text_4);
                        if(Config.isappgray){
                            btn.setTextColor(Color.parseColor("#333333"));
                        }else{
                            // Unselected tabs use light gray text in dark mode and near-black
                            // otherwise; gray mode forces near-black.
                            if(CommonUtils.getDarkModeStatus(getActivity())){
                                btn.setTextColor(Color.parseColor("#D8D8D8"));
                            }else{
                                btn.setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        btn.getPaint().setFakeBoldText(false);

                        TextView btn4 = (TextView)
                                viewPagerTab.getTabAt(i).findViewById(R.id.text_5);
                        btn4.setVisibility(View.INVISIBLE);
                     }
                    selectindex = position;
                    ExposureListFragment possitivelist =
                            ((ExposureListFragment) (list.get(position)));
                    // Pages other than 0 are fetched only when getrefreshData() is still null, so
                    // switching back to a loaded page reuses its data.
                    if(selectindex != 0){
                        if(possitivelist.getrefreshData() == null){
                            possitivelist.refreshview();
                        }
                        ((ExposureListFragment) (list.get(0))).stoplunbo();
                    }else{
                        ((ExposureListFragment) (list.get(0))).startlunbo();
                    }

                    TextView btn = (TextView)
                            viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_4);
                    if(Config.isappgray){
                        btn.setTextColor(Color.parseColor("#5C5C5C"));
                    }else{
                        btn.setTextColor(Color.parseColor("#cb344d"));
                    }
                    btn.getPaint().setFakeBoldText(true); //加粗

                    TextView btn4 = (TextView)
                            viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_5);

                    if(Config.isappgray){
                        btn4.setBackgroundResource(R.drawable.txtselecth);
                    }
                    btn4.setVisibility(View.VISIBLE);
                    btn4.bringToFront();
                 }
            }
        });
        // Runs for swipes and for any other change of the current page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The loop bound of eight matches the number of pages setpager creates; changing
                // the page count means changing it here and in the tab click handler.
                for (int i = 0; i < 8; i++) {
                    TextView btn = (TextView)
                            viewPagerTab.getTabAt(i).findViewById(R.id.text_4);
                    if(Config.isappgray){
                        btn.setTextColor(Color.parseColor("#333333"));
                    }else{
                        if(CommonUtils.getDarkModeStatus(getActivity())){
                            btn.setTextColor(Color.parseColor("#D8D8D8"));
                        }else{
                            btn.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                    btn.getPaint().setFakeBoldText(false);


                    TextView btn4 = (TextView)
                            viewPagerTab.getTabAt(i).findViewById(R.id.text_5);
                    btn4.setVisibility(View.INVISIBLE);
                }
                selectindex = position;
                ExposureListFragment possitivelist =
                        ((ExposureListFragment) (list.get(position)));
                if(selectindex != 0){
                    if(possitivelist.getrefreshData() == null){
                        possitivelist.refreshview();
                    }
                    ((ExposureListFragment) (list.get(0))).stoplunbo();
                }else{
                    ((ExposureListFragment) (list.get(0))).startlunbo();
                }

                TextView btn = (TextView)
                        viewPagerTab.getTabAt(position).findViewById(R.id.text_4);
                if(Config.isappgray){
                    btn.setTextColor(Color.parseColor("#5C5C5C"));
                }else{
                    btn.setTextColor(Color.parseColor("#cb344d"));
                }
                btn.getPaint().setFakeBoldText(true); //加粗

                TextView btn4 = (TextView)
                        viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_5);

                if(Config.isappgray){
                    btn4.setBackgroundResource(R.drawable.txtselecth);
                }
                btn4.setVisibility(View.VISIBLE);
                btn4.bringToFront();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // Initial highlight for page 0, the page setpager(99) opened.
        TextView btn = (TextView)
                viewPagerTab.getTabAt(0).findViewById(R.id.text_4);
        if(Config.isappgray){
            btn.setTextColor(Color.parseColor("#5C5C5C"));
        }else{
            btn.setTextColor(Color.parseColor("#cb344d"));
        }
        btn.getPaint().setFakeBoldText(true); //加粗

        TextView btn4 = (TextView)
                viewPagerTab.getTabAt(0).findViewById(R.id.text_5);

        if(Config.isappgray){
            btn4.setBackgroundResource(R.drawable.txtselecth);
        }
        btn4.setVisibility(View.VISIBLE);
        btn4.bringToFront();


        // Pull to refresh reloads the current page. The 120 px top padding shifts the header down
        // so it shows below the screen's top area.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.news_refresh_layout);
        ClassicsHeader header = new ClassicsHeader(getContext());
        header.setPadding(0,120,0,0);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ((ExposureListFragment)(list.get(viewPager.getCurrentItem()))).refreshview();
                // finishRefresh runs as soon as refreshview returns, so the header closes without
                // waiting for the page's data.
                refreshlayout.finishRefresh();
            }
        });
        // Back control of the picker: hides it, restores the default region state and re-enables
        // pull to refresh, which opening the picker had disabled.
        city_list_itemsfanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(ExposureIndexFragment.this,"返回||"+numberLeve+"==");
                find_doctor_newsCity.setVisibility(View.GONE);
                districtId = "";
                provinceId = "";
                cityId = "";
                numberLeve = "0";
                regionName = "全国";
                regionCode = "";
                refreshLayout.setEnableRefresh(true);
            }
        });
        // Confirm row: copies the picker state into Config and saves it through saveCityNew. With
        // the untouched defaults, numberLeve 0 makes saveCityNew store 全国 with all three ids set
        // to 0.
        person_city_list_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.cityDistrictId = districtId;
                Config.cityProvinceId = provinceId;
                Config.cityCityId = cityId;
                Config.cityNumberLeve = numberLeve;
                Config.cityRegionName = regionName;

                try {
                    saveCityNew(Config.cityRegionName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                find_doctor_newsCity.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
            }
        });

    }

    /**
     * Opening the picker disables pull to refresh so the gesture cannot reach the pager
     * underneath, resets the region state and loads the top level.
     */
    public void handleEvents() {
        btnChooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setEnableRefresh(false);
                districtId = "";
                provinceId = "";
                cityId = "";
                numberLeve = "0";
                regionName = "全国";
                regionCode = "";
                findDoctorCity();
                find_doctor_newsCity.setVisibility(View.VISIBLE);
            }
        });

    }

    PositiveEnergyFragmentPagerAdapter adapter;
    ItemData itemData;
    /**
     * Index of the highlighted tab; it is shared by the tab listeners and the three refresh
     * routines, and it is read by setpager when a page other than 99 is requested.
     */
    private int selectindex = 0;
    /**
     * Creates eight ExposureListFragment pages whose categoryId values are 99 and then 1 to 7,
     * wires them to the pager and tab strip, and labels the tabs. An Id of 99 opens page 0; any
     * other Id notifies the adapter and returns to selectindex.
     */
    private void setpager(int Id){
        list = new ArrayList<Fragment>();
        ExposureListFragment listFragment0 = new ExposureListFragment();

        Bundler bd0 = new Bundler();
        bd0.putInt("categoryId",99);
        listFragment0.setArguments(bd0.get());

        ExposureListFragment listFragment = new ExposureListFragment();
        Bundler bd = new Bundler();
        bd.putInt("categoryId",1);
        listFragment.setArguments(bd.get());


        ExposureListFragment listFragment1 = new ExposureListFragment();
        Bundler bd1 = new Bundler();
        bd1.putInt("categoryId",2);
        listFragment1.setArguments(bd1.get());

        ExposureListFragment listFragment2 = new ExposureListFragment();
        Bundler bd2 = new Bundler();
        bd2.putInt("categoryId",3);
        listFragment2.setArguments(bd2.get());

        ExposureListFragment listFragment3 = new ExposureListFragment();
        Bundler bd3 = new Bundler();
        bd3.putInt("categoryId",4);
        listFragment3.setArguments(bd3.get());

        ExposureListFragment listFragment4 = new ExposureListFragment();
        Bundler bd4 = new Bundler();
        bd4.putInt("categoryId",5);
        listFragment4.setArguments(bd4.get());


        ExposureListFragment listFragment5 = new ExposureListFragment();
        Bundler bd5 = new Bundler();
        bd5.putInt("categoryId",6);
        listFragment5.setArguments(bd5.get());

        ExposureListFragment listFragmentrender = new ExposureListFragment();
        Bundler bdrender = new Bundler();
        bdrender.putInt("categoryId",7);
        listFragmentrender.setArguments(bdrender.get());

        list.add(listFragment0);
        list.add(listFragment);
        list.add(listFragment1);
        list.add(listFragment2);
        list.add(listFragment3);
        list.add(listFragment4);

        list.add(listFragment5);
        list.add(listFragmentrender);
        adapter = new PositiveEnergyFragmentPagerAdapter(getChildFragmentManager(),list);
        viewPager.setAdapter(adapter);
        // Keeps the current page plus one neighbour on each side; pages further away lose their
        // views, which is why the refresh loops skip pages that are not attached.
        viewPager.setOffscreenPageLimit(1);
        // The tab views are created from the adapter here, so getTabAt can be called only after
        // this line.
        viewPagerTab.setViewPager(viewPager);

        TextView text_newest = (TextView)
                viewPagerTab.getTabAt(0).findViewById(R.id.text_4);
        text_newest.setText(getResources().getString(R.string.category_newest));
        TextView text_laolai = (TextView)
                viewPagerTab.getTabAt(1).findViewById(R.id.text_4);
        text_laolai.setText(getResources().getString(R.string.category_laolai));
        TextView text_food = (TextView)
                viewPagerTab.getTabAt(2).findViewById(R.id.text_4);
        text_food.setText(getResources().getString(R.string.category_food));

        TextView text_drug =(TextView)
                viewPagerTab.getTabAt(3).findViewById(R.id.text_4);
        text_drug.setText(getResources().getString(R.string.category_drug));
        TextView text_healthproducts = (TextView)
                viewPagerTab.getTabAt(4).findViewById(R.id.text_4);
        text_healthproducts.setText(getResources().getString(R.string.category_healthproducts));
        TextView text_mechanism = (TextView)
                viewPagerTab.getTabAt(5).findViewById(R.id.text_4);
        text_mechanism.setText(getResources().getString(R.string.category_mechanism));


        TextView text_cosmetic = (TextView)
                viewPagerTab.getTabAt(6).findViewById(R.id.text_4);
        text_cosmetic.setText(getResources().getString(R.string.category_cosmetic));
        TextView text_other = (TextView)
                viewPagerTab.getTabAt(7).findViewById(R.id.text_4);
        text_other.setText(getResources().getString(R.string.category_other));
        // Only 99 is passed in this class, so the else branch is not reached from here.
        if(Id==99){
            viewPager.setCurrentItem(0);
        }else{
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(selectindex);
        }
    }


    /**
     * Returns the regionName of the first city.json entry, at any level, whose regionId equals the
     * stored province_id. It returns an empty string when none matches. For example, province_id
     * 17 matches the entry whose regionId is the string 17.
     */
    private String getPeovince() throws JSONException {
        String jsonStrcity = loadJSONFromAsset();
        String provinceId = String.valueOf(Prefs.getLong("province_id", 0));
        JSONArray mJsonArray = new JSONArray(jsonStrcity);
        String nowPeovince = "";
        for (int i = 0; i < mJsonArray.length(); i++) {
            JSONObject mapObject = (JSONObject) mJsonArray.get(i);

            String regionId = mapObject.getString("regionId");
            int level = mapObject.getInt("level");
            String regionName = mapObject.getString("regionName");
            String regionShortName = mapObject.getString("regionShortName");
            String regionSuperiorCode = mapObject.getString("regionSuperiorCode");
            if(provinceId.equals(regionId) ){
                nowPeovince = regionName;
                break;
            }else{
                nowPeovince = "";
            }
        }
        return nowPeovince;

    }


    /**
     * Starts the region load after 100 ms on a Handler tied to the calling thread's looper.
     * regionCode is read when the delay ends, so it picks MyTaskCity for the top level when
     * regionCode is empty and MyTaskCityList otherwise.
     */
    public void findDoctorCity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (regionCode.equals("")) {
                    new MyTaskCity().execute();
                } else {
                    new MyTaskCityList().execute();
                }
            }
        }, 100);
    }
    /**
     * Returns a new list with the same elements in the same order; callers pass it a non-null
     * list, since they check data for null first.
     */
    private List<CityListItem.DataBean> checkdateCity(List<CityListItem.DataBean> oldList) {
        List<CityListItem.DataBean> newList = new ArrayList<>();

        for (int i = 0; i < oldList.size(); i++) {
            newList.add(oldList.get(i));

        }
        return newList;
    }

    /**
     * Loads the children of regionCode. Only the code "00000" counts as success; any other code, a
     * parse failure or a network failure clears the grid and shows the timeout toast. Nothing is
     * shown once the fragment is detached.
     */
    private class MyTaskCityList extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            CityListItem doctorItem = getDataCityList();
            if (doctorItem == null) {
                return null;
            }
            // Only a response whose code is exactly 00000 reaches onPostExecute as a result; every
            // other response is turned into the timeout path.
            if (doctorItem.code.equals("00000")) {
                return doctorItem;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The user may have left the screen before the answer came
            if (!isAttatched) return;
            if (result == null) {
                cityList.setAdapter(null);
                ToastUtils.showShort(ExposureIndexFragment.this.getResources().getString(R.string.app_network_timeout));
                return;
            }
            CityItemBean = (CityListItem) result;
            if (CityItemBean.data == null) {
                cityList.setAdapter(null);
                return;
            }

            // The response's list is replaced by a copy before it is handed to the adapter.
            CityItemBean.data = checkdateCity(CityItemBean.data);

            cityadapter = new CityListNewsAdapter(CityItemBean, getActivity(), numberLeve,ExposureIndexFragment.this);
            cityList.setAdapter(cityadapter);
        }
    }

    /**
     * Same flow as MyTaskCityList, but fetched through getFindListByLevel with the top-level argument.
     */
    private class MyTaskCity extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            CityListItem doctorItem = getDataCity();
            if (doctorItem == null) {
                return null;
            }
            if (doctorItem.code.equals("00000")) {
                return doctorItem;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The user may have left the screen before the answer came
            if (!isAttatched) return;
            if (result == null) {
                cityList.setAdapter(null);
                ToastUtils.showShort(ExposureIndexFragment.this.getResources().getString(R.string.app_network_timeout));
                return;
            }
            CityItemBean = (CityListItem) result;
            if (CityItemBean.data == null) {
                cityList.setAdapter(null);
                return;
            }

            CityItemBean.data = checkdateCity(CityItemBean.data);

            cityadapter = new CityListNewsAdapter(CityItemBean,  getActivity(), numberLeve,ExposureIndexFragment.this);
            cityList.setAdapter(cityadapter);
        }
    }

    /**
     * Fetches regions by level using handleArgsCity and parses the reply with Gson. Any exception,
     * whether from the network or from parsing, becomes null, and the calling task reports it as a
     * timeout.
     */
    private CityListItem getDataCity() {
        try {
            String args = handleArgsCity();
            String json = CityListApi.getFindListByLevel(args);

            Gson gson = new Gson();
            return gson.fromJson(json,
                    CityListItem.class);
        } catch (Exception e) {
            return null;
        }

    }
    /**
     * Sends level (1 unless changed) when no region is chosen, otherwise the chosen regionCode. So
     * MyTaskCity sends the level and MyTaskCityList sends a code.
     */
    private String handleArgsCity() {
        String result = "";
        if (regionCode.equals("")) {
            result += level;
        } else {
            result += regionCode;
        }
        return result;
    }

    /**
     * Same as getDataCity, but asks for the children of the code through
     * getFindListBySuperiorCode.
     */
    private CityListItem getDataCityList() {
        try {
            String args = handleArgsCity();
            String json = CityListApi.getFindListBySuperiorCode(args);

            Gson gson = new Gson();
            return gson.fromJson(json,
                    CityListItem.class);
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Records a region picked in the grid. Only numberLeve 1 commits at once: the state is copied
     * into Config, saved through saveCityNew, and the picker is closed. Other levels just update
     * the fields so that the confirm row can commit them later. districtId and cityId are not set
     * here, so they keep their values from the last reset.
     */
    public void modificationCity(String provinceId, String numberLeve, String regionName, String regionCode) {
        this.numberLeve = numberLeve;
        this.regionName = regionName;
        this.regionCode = regionCode;
        if (numberLeve.equals("1")) {
            this.provinceId = provinceId;
            Config.cityDistrictId = districtId;
            Config.cityProvinceId = this.provinceId;
            Config.cityCityId = cityId;
            Config.cityNumberLeve = this.numberLeve;
            Config.cityRegionName = this.regionName;
            try {
                saveCityNew(Config.cityRegionName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            find_doctor_newsCity.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);

        }
    }


    /**
     * Stores the name and then the ids by Config.cityNumberLeve: 3 parses all three ids, 2 parses
     * province and city and sets district to 0, 1 parses province only, and any other value sets
     * all three to 0. parseInt needs the parsed Config strings to hold decimal integers; it throws
     * NumberFormatException, which is not the declared JSONException.
     */
    public void saveCityNew(String citymme) throws JSONException {
        Prefs.putString("city_name", citymme);
        LogUtils.d(this,"问题"+Config.cityNumberLeve);
        if(Config.cityNumberLeve.equals("3")){
            Prefs.putLong("province_id", Integer.parseInt(Config.cityProvinceId));
            Prefs.putLong("city_id", Integer.parseInt(Config.cityCityId));
            Prefs.putLong("district_id", Integer.parseInt(Config.cityDistrictId));
        }else if(Config.cityNumberLeve.equals("2")){
            Prefs.putLong("province_id", Integer.parseInt(Config.cityProvinceId));
            Prefs.putLong("city_id", Integer.parseInt(Config.cityCityId));
            Prefs.putLong("district_id", 0);
        }else if(Config.cityNumberLeve.equals("1")){
            Prefs.putLong("province_id", Integer.parseInt(Config.cityProvinceId));
            Prefs.putLong("city_id", 0);
            Prefs.putLong("district_id", 0);
        }else{
            Prefs.putLong("province_id", 0);
            Prefs.putLong("city_id", 0);
            Prefs.putLong("district_id", 0);
        }
        if (btnChooseCity != null) {
            String Root_title =  Prefs.getString("city_name", "北京").length() > 3 ?  Prefs.getString("city_name", "北京").substring(0,3)+"..." : Prefs.getString("city_name", "北京");
            tv_city.setText(Root_title);
        }
        if(viewPager != null){
            // Every page the pager has built (it holds only three views); one never built loads when first shown
            for (int i = 0; i < list.size(); i++) {
                if (((ExposureListFragment) (list.get(i))).isAttatched) ((ExposureListFragment) (list.get(i))).refreshview();
            }
            TextView btn = (TextView)
                    viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_4);
            if(Config.isappgray){
                btn.setTextColor(Color.parseColor("#5C5C5C"));
            }else{
                btn.setTextColor(Color.parseColor("#cb344d"));
            }
            btn.getPaint().setFakeBoldText(true); //加粗
            TextView btn4 = (TextView)
                    viewPagerTab.getTabAt(selectindex).findViewById(R.id.text_5);
            if(Config.isappgray){
                btn4.setBackgroundResource(R.drawable.txtselecth);
            }
            btn4.setVisibility(View.VISIBLE);
            btn4.bringToFront();
        }
    }

    /**
     * Fetches the tops list for the stored province_id with a language suffix. A reply with code 0
     * or -1 is stored in Config.toplist; onPostExecute does nothing further with it.
     */
    private class MyTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Uses the same language rules as getlanguage, written as a query suffix; an unknown
            // language sends no suffix.
            String xiamiLanguage = "";
            try{
                List<I18nLanguage> i18nLanguage =((MainApplication)getActivity().getApplication()).getDaoSession().getI18nLanguageDao().queryBuilder().list();
                if(i18nLanguage.size()>0){
                    if(i18nLanguage.get(0).getLanguage_name().equals("zh")) {
                        xiamiLanguage ="?language=zh";
                    }else{
                        xiamiLanguage ="?language=en";
                    }
                }else{
                    LanguageUtils.getSystemLanguage();
                    if(Prefs.getString("language", "not set").equals("en")){
                        xiamiLanguage = "?language=en";
                    }else{
                        if(Prefs.getString("language", "not set").equals("zh")) {
                            xiamiLanguage = "?language=zh";
                        }else{
                            xiamiLanguage = "";
                        }
                    }
                }

            }catch (Exception e){
                xiamiLanguage = "?language=zh";
            }
            // For example, province_id 17 with language zh requests 17?language=zh, and an unset
            // province sends 0.
            String jsonString = apiManager.getTopsList(Prefs.getLong("province_id", 0)+xiamiLanguage);
            TopData itemData = null;

            try {
                Gson gson = new Gson();

                itemData = gson.fromJson(jsonString,
                        TopData.class);

            } catch (Exception e) {
                return null;
            }
            // Gson returns null for a null string, so a missing reply reaches this check rather
            // than the catch above.
            if (jsonString == null || itemData == null) {

                return null;
            } else {
                if (itemData.code == 0 || itemData.code == -1) {
                    Config.toplist = itemData.data;

                    return itemData;
                } else {
                    return null;
                }
            }


        }

        @Override
        protected void onPostExecute(final Object result) {
            super.onPostExecute(result);
        }
    }


}
