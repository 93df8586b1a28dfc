/*
 * Builds the personal settings tab: it inflates the layout, binds the views, shows the app
 * version, adds a pull-to-refresh header and wires click handlers for about, update check, cache
 * clearing, a dial choice, the privacy and terms pages and several placeholder entries. onAttach
 * must store mActivity before onCreateView runs init, because init reaches the application through
 * it. onActivityCreated attaches the listeners after init has bound the views. The update check
 * shows a progress dialog, waits one second and then runs an XUpdate check. Its checker fetches
 * the same version JSON again with OkHttp and compares version codes, and its prompter keeps the
 * update entity and proxy in fields and opens a custom dialog.
 */
package com.talvenex.sunshine.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.model.DaoMaster;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.ui.ForeignToolsShowWeb;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.CProgressDialogUtils;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.GlideCacheUtil;
import com.talvenex.sunshine.utils.JsonUtil;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.talvenex.sunshine.utils.UpdateVersion;
import com.talvenex.sunshine.widgets.DarkDialog;
import com.talvenex.sunshine.widgets.TimeConfirmDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.pixplicity.easyprefs.library.Prefs;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tapadoo.alerter.Alerter;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateChecker;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.zhangyue.we.x2c.X2C;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every view field below is filled by ButterKnife.bind in init and is null before that call.
 */
public class PersonWodeFragment extends Fragment {

    /**
     * The inflated layout, set in onCreateView; ButterKnife binds against it and
     * handleRefreshLoadMore looks the refresh layout up in it.
     */
    public View root;
    /**
     * Set in onAttach and null until then; init uses it to reach MainApplication, and the update
     * callbacks use it for strings and the progress dialog.
     */
    Activity mActivity;


    /**
     * Application and database handles taken from MainApplication in init.
     */
    MainApplication myApp;
    DaoSession daoSession;
    DaoMaster master;

    /**
     * Counts taps on the version label; the fifth tap shows the version code and resets the count
     * to 0.
     */
    int self_count = 0;

    /**
     * Holds the dialog returned by CommonUtils.showShareAllDialog when an update prompt is shown.
     */
    private TimeConfirmDialog dialog;

    @BindView(R.id.person_app_version)
    TextView tvAppVersion;
    @BindView(R.id.person_btn_about_us)
    LinearLayout btnAboutUs;                    //关于我们
    @BindView(R.id.person_btn_check_update)
    LinearLayout btnCheckUpdate;                //检查更新
    @BindView(R.id.person_btn_share_app)
    LinearLayout person_btn_share_app;                //分享APP
    @BindView(R.id.person_btn_clean_cache)
    LinearLayout btnCleanCache;                 //清楚缓存
    @BindView(R.id.person_btn_business_cooperation)
    LinearLayout person_btn_business_cooperation;     // 商务合作
    @BindView(R.id.person_check_user_protocol)
    TextView tvUserProtocol;                    //用户协议
    @BindView(R.id.person_check_privacy_info)
    TextView tvPrivacyInfo;                     //隐私条款

    @BindView(R.id.person_btn_language)
    LinearLayout person_btn_language;     //语言切换
    @BindView(R.id.person_btn_feedback)
    LinearLayout person_btn_feedback;     //意见反馈
    @BindView(R.id.person_btn_history)
    LinearLayout person_btn_history;     //浏览历史

    /**
     * The last update entity and proxy passed to showPrompt, kept after the prompt opens.
     */
    UpdateEntity updateEntity1;
    IUpdateProxy updateProxy1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root must be assigned before init runs, since ButterKnife.bind and findViewById both
        // read it.
        root = X2C.inflate(getActivity(), R.layout.fragment_person_indeximmersive, container, false);
        init();
        return root;
    }

    @Override
    public void onAttach(Activity context) {
        mActivity = context;
        super.onAttach(context);
    }

    public void init() {
        // permitAll turns off every StrictMode thread check, so disk or network work on this
        // thread is not reported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            //在主线程里面调用
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        // Binding must come before the setText below, or tvAppVersion would still be null.
        ButterKnife.bind(this, root);

        myApp = (MainApplication) mActivity.getApplication();
        daoSession = myApp.getDaoSession();
        master = myApp.getDaoMaster();

        // A version name of 1.2.0, for example, is shown as "V1.2.0".
        tvAppVersion.setText("V" + AppUtils.getAppVersionName());
        handleRefreshLoadMore();
    }

    /*
     *  设置下拉刷新
     * */
    public void handleRefreshLoadMore() {
        // Sets a classic header pushed 120 pixels down from the top and blocks touches on the
        // content while a refresh runs.
        RefreshLayout refreshLayout = root.findViewById(R.id.refreshLayout);
        ClassicsHeader mClassicsHeader = new ClassicsHeader(getContext());// 创建刷新头部
        mClassicsHeader.setPadding(0, 120, 0, 0);
        refreshLayout.setRefreshHeader(mClassicsHeader);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    //在主线程里面调用
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                }
                // A refresh calls this method again, which installs a fresh header and listener on
                // the same layout, and then ends the refresh at once as successful.
                handleRefreshLoadMore();
                refreshLayout.finishRefresh(true);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Handlers are attached here, after onCreateView has already bound the views in init.
        super.onActivityCreated(savedInstanceState);
        bindEventHandlers();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Attaches one click listener per bound view; it must run after ButterKnife.bind, or every
     * field here is null.
     */
    public void bindEventHandlers() {
        btnAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message text is made selectable and left-aligned, and the dialog is scaled
                // to 0.9 of the width; its single confirm button dismisses it.
                final DarkDialog dialogconfirm = new DarkDialog(getActivity());
                ((TextView) dialogconfirm.dialog.getWindow().findViewById(R.id.txt_msg)).setTextIsSelectable(true);
                ((TextView) dialogconfirm.dialog.getWindow().findViewById(R.id.txt_msg)).setGravity(Gravity.LEFT);
                dialogconfirm.setScaleWidth(0.9);
                dialogconfirm.setCancelable(true)
                        .setTitle(getString(R.string.person_about_us))
                        .setMessage(getResources().getString(R.string.about_us_text))
                        .setLeftButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogconfirm.dialog.dismiss();
                            }
                        }).show();
            }
        });
        btnCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        });
        person_btn_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Alerter.create(getActivity())
                        .setTitle("分享APP")
                        .setText("暂未开通，敬请期待")
                        .show();
            }
        });
        btnCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Config.downimgurl is used as the preference key here and as the image URL below.
                // The lookup runs on a new thread because Glide's get() blocks until the cached
                // file is found. With onlyRetrieveFromCache, a missing entry ends in an
                // ExecutionException, which is printed and ignored.
                Prefs.putString(Config.downimgurl, "0");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            File f = Glide.with(Config.activity).downloadOnly().load(Config.downimgurl).onlyRetrieveFromCache(true).submit().get();
                            f.delete();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                // The toast and the full Glide cache clear run at once, without waiting for the
                // background deletion to finish.
                Prefs.putString("cleanwebview", "2");
                ToastUtils.showShort(getResources().getString(R.string.person_clean_cache_success));
                GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
            }
        });
        person_btn_business_cooperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The span is handed to CommonUtils.showChoiceDialogSw; clicking it opens the
                // dialer with the number filled in. ACTION_DIAL does not place the call itself.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:10000000000");
                        intent.setData(data);
                        startActivity(intent);
                    }
                };
                CommonUtils.showChoiceDialogSw(getActivity(), span);
            }
        });

        tvAppVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self_count++;
                // For example, taps one to four do nothing; the fifth shows the version code and
                // starts the count again from zero.
                if (self_count >= 5) {
                    ToastUtils.showLong("当前的versionCode是" + AppUtils.getAppVersionCode());
                    self_count = 0;
                }
            }
        });
        // Enlarges the touch area of both small links by 400 on every side, through CommonUtils.
        CommonUtils.viewIncreasedClickedArea(tvPrivacyInfo, 400, 400, 400, 400);
        CommonUtils.viewIncreasedClickedArea(tvUserProtocol, 400, 400, 400, 400);
        tvPrivacyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // The page address goes under the "url" key to jumpNextActivity, which opens
                // ForeignToolsShowWeb. The cast throws ClassCastException if the host activity is
                // not a MainTabsActivity.
                params.put("url", "http://app-host.example/privacyY.html");
                ((MainTabsActivity) getActivity()).jumpNextActivity(ForeignToolsShowWeb.class, params);
            }
        });
        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("url", "http://app-host.example/serviceY.html");
                ((MainTabsActivity) getActivity()).jumpNextActivity(ForeignToolsShowWeb.class, params);
            }
        });
        person_btn_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Language switching, feedback and history below only show a banner saying the
                // feature is not yet available.
                Alerter.create(getActivity())
                        .setTitle("语言切换")
                        .setText("暂未开通，敬请期待")
                        .show();
            }
        });

        person_btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alerter.create(getActivity())
                        .setTitle("意见反馈")
                        .setText("暂未开通，敬请期待")
                        .show();
            }
        });
        person_btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alerter.create(getActivity())
                        .setTitle("浏览历史")
                        .setText("暂未开通，敬请期待")
                        .show();
            }
        });
    }

    /**
     * Shows the progress dialog, then runs the XUpdate check after 1000 ms on the Handler of the
     * calling thread. The dialog is cancelled only in the OkHttp callbacks below.
     */
    public void checkUpdate() {
        CProgressDialogUtils.showProgressDialog(mActivity, getResources().getString(R.string.searching));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // XUpdate checks the given update URL with a DefaultUpdateChecker subclass whose
                // onBeforeCheck only calls super; onAfterCheck starts the separate request.
                XUpdate.newBuild(getActivity())
                        .updateUrl("https://app-host.example/appYg_files/android_version.json")
                        .updateChecker(new DefaultUpdateChecker() {
                            @Override
                            public void onBeforeCheck() {
                                super.onBeforeCheck();
                            }

                            @Override
                            public void onAfterCheck() {
                                super.onAfterCheck();
                                // onAfterCheck fetches the same JSON asynchronously, and OkHttp
                                // runs these callbacks on a background thread.
                                OkHttpClient client = new OkHttpClient.Builder().build();
                                Request request = new Request.Builder().url("https://app-host.example/appYg_files/android_version.json").get().build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // A network failure is reported to the user as "no new
                                        // version".
                                        CProgressDialogUtils.cancelProgressDialog();
                                        ToastUtils.showLong(mActivity.getString(R.string.info_check_has_no_new_version));
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            // The installed version code is compared with
                                            // VersionCode from the JSON: 12 against 13 reports a
                                            // new version, while 13 against 13 reports none. Any
                                            // exception, such as a null body, bad JSON or a null
                                            // parse result, falls into the catch, which also
                                            // reports none and cancels the dialog.
                                            String result = response.body().string();
                                            final UpdateVersion json = JsonUtil.fromJson(result, UpdateVersion.class);
                                            if (AppUtils.getAppVersionCode() < json.VersionCode) {
                                                ToastUtils.showLong(mActivity.getString(R.string.info_check_has_new_version));
                                            } else {
                                                ToastUtils.showLong(mActivity.getString(R.string.info_check_has_no_new_version));
                                            }
                                            CProgressDialogUtils.cancelProgressDialog();
                                        } catch (Exception e) {
                                            ToastUtils.showLong(mActivity.getString(R.string.info_check_has_no_new_version));
                                            CProgressDialogUtils.cancelProgressDialog();
                                        }
                                    }
                                });
                            }
                        })
                        .updatePrompter(new IUpdatePrompter() {
                            @Override
                            public void showPrompt(UpdateEntity updateEntity, IUpdateProxy iUpdateProxy, PromptEntity promptEntity) {
                                // Stores the entity and proxy, builds the update text with
                                // Config.activity, and puts the version name into the title
                                // format. The ignorable flag, entity and proxy then go to
                                // CommonUtils.showShareAllDialog, whose result is kept in dialog.
                                updateEntity1 = updateEntity;
                                updateProxy1 = iUpdateProxy;
                                LogUtilsW.d(PersonWodeFragment.this, "|||" + Config.activity);
                                String targetContent = UpdateUtils.getDisplayUpdateInfo(Config.activity, updateEntity);
                                View.OnClickListener listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                };
                                String title = String.format("是否升级到%s版本？", updateEntity.getVersionName());
                                dialog = CommonUtils.showShareAllDialog(Config.activity, title, targetContent, updateEntity.isIgnorable(), updateEntity, iUpdateProxy);
                            }
                        })
                        .update();
            }
        }, 1000);
    }
}
