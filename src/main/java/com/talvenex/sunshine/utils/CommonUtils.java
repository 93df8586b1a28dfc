/*
 * Gathers static helpers for screen units, resources, device and network checks, image loading and
 * the app's dialogs. Two pieces of static state tie the methods together. The first is
 * progressDialog, opened by showDialog and closed by closeDialog, including from the download
 * listener. The second is the stored update dialog, entity and proxy, which showShareAllDialog
 * writes so the permission callbacks can act later. The update flow runs from showShareAllDialog
 * to the confirm button, which calls per on MainTabsActivity. From there either getget starts the
 * download or colose drops the prompt.
 */
package com.talvenex.sunshine.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.widgets.TimeConfirmDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 公共工具：尺寸、字符串、日志、机型、网络、图片加载、已安装应用的判断，以及应用里的各种弹窗
 * （隐私协议、商务合作、分享、升级提示、进度框）。
 */
public class CommonUtils {

    // 进度框（分享中等），closeDialog 关闭
    private static ProgressDialog progressDialog;

    // 当前的升级提示框，以及它要下载的版本；存储权限的回调（getget/colose）用到
    private static TimeConfirmDialog updateDialog;
    /**
     * updateEntity and updateProxy are written only by showShareAllDialog and stay set after the
     * prompt closes, so a later getget downloads the version from the most recent prompt.
     */
    private static UpdateEntity updateEntity;
    private static IUpdateProxy updateProxy;

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // density is pixels per dp, and adding 0.5 before the int cast rounds to the nearest
        // pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px, where plain
        // truncation would give 27.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 取字符串资源；没有 init 的 API 对象传入的 context 为 null，这时用应用的 context
     */
    public static String getStr(Context context, int resId) {
        if (context == null) {
            context = MainApplication.getContext();
        }
        return context.getResources().getString(resId);
    }

    /**
     * 接口请求日志
     */
    public static void tongLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 系统是否处于深色（夜间）模式
     */
    public static boolean getDarkModeStatus(Context context) {
        // uiMode packs several fields; masking keeps only the night bits, so other parts such as
        // the UI type do not affect the comparison.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 小米（MIUI）状态栏字体颜色：darkmode 为 true 时黑色字体
     */
    public static void setXiaomiStatusBar(Window window, boolean darkmode) {
        try {
            // The vendor class and its flag are reached by reflection. On devices without them the
            // lookup throws, the exception is printed, and the code falls through to the standard
            // flag below.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 新版 MIUI 使用系统的浅色状态栏标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (darkmode) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * 魅族（Flyme）状态栏字体颜色：darkmode 为 true 时黑色字体
     */
    public static void setMeizuStatusBar(Window window, boolean darkmode) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields exist only on some builds. If either is missing, getDeclaredField throws
            // and the window attributes are left unchanged.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The dark-icon bit is a static field, read with a null instance, while meizuFlags
            // belongs to this window's attributes object.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Writing lp back through setAttributes is what makes the window apply the changed
            // flags.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扩大 view 的点击区域（单位 px），通过父布局的 TouchDelegate
     */
    public static void viewIncreasedClickedArea(final View view, final int top, final int bottom, final int left, final int right) {
        // The view must already sit in a parent View, since the delegate is installed on the
        // parent.
        final View parent = (View) view.getParent();
        // Posted so the hit rect is measured after the pending layout pass; before layout it would
        // be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // Example: a hit rect of left 100, top 200, right 150, bottom 250, widened by 20
                // px on every side, becomes 80, 180, 170, 270.
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds a single TouchDelegate, so enlarging a second child of the same
                // parent replaces the first child's delegate.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * 日期（"yyyy年MM月dd日 HH:mm:ss"，定位提示"今天不再提醒"时保存的格式）是否是今天
     */
    public static boolean isToday(String date_str) {
        try {
            // The text must match the pattern exactly; unparseable text returns false rather than
            // throwing. A new SimpleDateFormat is built on each call, using the default locale and
            // time zone.
            Date date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").parse(date_str);
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            Calendar now = Calendar.getInstance();
            // Year and day-of-year are compared together, so the same calendar date in another
            // year does not count as today.
            return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 是否只由字母、数字、汉字组成
     */
    public static boolean isLetterDigitOrChinese(String str) {
        // The regex needs at least one character, so an empty string returns false, and a null
        // string throws.
        return str.matches("^[a-z0-9A-Z\u4e00-\u9fa5]+$");
    }

    /**
     * 网络类型：0 无网络，1 WiFi，2 移动网络，3 其他
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives 0; Ethernet, VPN and any other
        // type fall through to 3.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 3;
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        // Needs a drawable with a positive intrinsic size. A colour drawable reports -1, and
        // createBitmap rejects sizes below 1.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds before draw makes the drawable fill the whole bitmap instead of drawing into
        // its previous, possibly empty, bounds.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 加载网络图片
     */
    public static void setImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载本地图片资源（启动页顶部图）
     */
    public static void setTtImage(Activity activity, ImageView imageView, int resId) {
        Glide.with(activity).load(resId).into(imageView);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isWeChatAppInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isSinaInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    private static boolean isInstalled(Context context, String packageName) {
        // Scans the full installed-package list for an exact package name match; with no match, or
        // an empty list, the result is false.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示进度框
     */
    public static void showDialog(Activity activity, String msg) {
        // Any earlier dialog is dismissed first, so this class holds one progress dialog at a
        // time. Closing it is left to closeDialog, which the download listener in getget also
        // calls.
        closeDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 关闭进度框
     */
    public static void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 首次启动的隐私协议弹窗。
     *
     * @param clickListener1 查看服务协议
     * @param clickListener2 不同意
     * @param clickListener3 同意
     * @param service        文中《服务协议》的点击
     * @param privacy        文中《隐私政策》的点击
     */
    public static AlertDialog showChoiceDialog(Activity activity, View.OnClickListener clickListener1, View.OnClickListener clickListener2,
                                               View.OnClickListener clickListener3, ClickableSpan service, ClickableSpan privacy) {
        // start is captured before each title is appended, so each caller span covers exactly that
        // title and no neighbouring text.
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("感谢您使用阳光！我们非常重视您的个人信息和隐私保护。在使用本应用前，请您仔细阅读");
        int start = text.length();
        text.append("《服务协议》");
        text.setSpan(service, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("和");
        start = text.length();
        text.append("《隐私政策》");
        text.setSpan(privacy, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述协议。");

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("服务协议和隐私政策")
                .setMessage(text)
                .setNeutralButton("查看服务协议", null)
                .setNegativeButton("不同意", null)
                .setPositiveButton("同意", null)
                .setCancelable(false)
                .create();
        // getButton returns null until the dialog has been shown, so the listeners can only be
        // attached after show().
        dialog.show();
        // 按钮点击交给调用方，是否关闭由调用方决定
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(clickListener1);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(clickListener2);
        // After these listeners the message view gets LinkMovementMethod; without it the two title
        // spans would draw but never receive taps.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(clickListener3);
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    /**
     * 商务合作弹窗，span 为电话号码的点击
     */
    public static void showChoiceDialogSw(Activity activity, ClickableSpan span) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("商务合作请联系：");
        int start = text.length();
        text.append("10000000000");
        // Only the number carries the caller's span, so a tap on the label text does nothing.
        text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("商务合作")
                .setMessage(text)
                .setPositiveButton("知道了", null)
                .create();
        // The message view exists only once the dialog is shown, so the link movement method is
        // set afterwards.
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 网页请求定位：弹窗询问用户是否允许该网址获取位置，按用户的选择答复网页（不记住选择）
     */
    public static void showGeolocationDialog(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
        // One listener serves both buttons: which tells them apart, so the page is granted
        // location only for the positive button. Passing false for retain means the page will ask
        // again next time.
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
            }
        };
        // The dialog is not cancelable, so back and outside taps cannot close it; the page gets
        // its answer from one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("位置信息")
                .setMessage(origin + " 请求获取您的位置，是否允许？")
                .setNegativeButton("不允许", answer)
                .setPositiveButton("允许", answer)
                .setCancelable(false)
                .show();
    }

    /**
     * 分享面板：微信、朋友圈、QQ、QQ空间、微博、系统分享
     */
    public static TimeConfirmDialog showShareDialog(Activity activity, View.OnClickListener weChat, View.OnClickListener weChatPyq,
                                                    View.OnClickListener qq, View.OnClickListener qzone,
                                                    View.OnClickListener sina, View.OnClickListener system) {
        // The six caller listeners are attached without dismissing the panel, so a share handler
        // that should close it must use the returned dialog. Only the cancel button dismisses it
        // here.
        final TimeConfirmDialog dialog = new TimeConfirmDialog(activity, 0, 0, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.dialog_share_wechat).setOnClickListener(weChat);
        dialog.findViewById(R.id.dialog_share_wechat_moments).setOnClickListener(weChatPyq);
        dialog.findViewById(R.id.dialog_share_qq).setOnClickListener(qq);
        dialog.findViewById(R.id.dialog_share_qzone).setOnClickListener(qzone);
        dialog.findViewById(R.id.dialog_share_sina).setOnClickListener(sina);
        dialog.findViewById(R.id.dialog_share_system).setOnClickListener(system);
        dialog.findViewById(R.id.dialog_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 启动时自动检查到新版本的升级提示
     */
    public static TimeConfirmDialog showShareDialog(Activity activity, String title, String content, boolean ignorable,
                                                    UpdateEntity entity, IUpdateProxy proxy) {
        // Delegates straight to showShareAllDialog, so both update paths share one stored dialog
        // and the same static download state.
        return showShareAllDialog(activity, title, content, ignorable, entity, proxy);
    }

    /**
     * "我的"页面手动检查更新的升级提示。
     * 立即升级：先申请存储权限（MainTabsActivity.per，允许后回调 getget 下载，拒绝回调 colose 关闭）；
     * 可忽略的版本（非强制更新）才有"以后再说"。
     */
    public static TimeConfirmDialog showShareAllDialog(final Activity activity, String title, String content, boolean ignorable,
                                                       UpdateEntity entity, IUpdateProxy proxy) {
        // Dismisses any update prompt still open, so a second check replaces the first instead of
        // stacking two.
        colose();
        final TimeConfirmDialog dialog = new TimeConfirmDialog(activity, 0, 0, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.dialog_update);
        ((TextView) dialog.findViewById(R.id.dialog_update_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_update_content)).setText(content);
        View cancel = dialog.findViewById(R.id.dialog_update_cancel);
        // For a forced update (ignorable false) the later button is hidden, leaving confirm as the
        // only button wired here.
        cancel.setVisibility(ignorable ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colose();
            }
        });
        dialog.findViewById(R.id.dialog_update_ok).setOnClickListener(new View.OnClickListener() {
            // The cast requires activity to be a MainTabsActivity; any other activity throws
            // ClassCastException on this tap.
            @Override
            public void onClick(View v) {
                ((MainTabsActivity) activity).per();
            }
        });
        // These statics are what colose and getget read later, after the permission result comes
        // back.
        updateDialog = dialog;
        updateEntity = entity;
        updateProxy = proxy;
        dialog.show();
        return dialog;
    }

    /**
     * 关闭升级提示（拒绝存储权限时）
     */
    public static void colose() {
        // The null check makes repeated calls harmless, for example colose at the start of getget
        // after the cancel button has already closed the prompt.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * 存储权限已允许（请求码 2000）：关闭升级提示并下载新版本，下载完成后安装
     */
    public static void getget(final Activity activity) {
        colose();
        // Requires showShareAllDialog to have run earlier in this process, since updateProxy and
        // updateEntity are set only there.
        updateProxy.startDownload(updateEntity, new OnFileDownloadListener() {
            @Override
            public void onStart() {
                // onStart opens the shared progress dialog that onProgress then updates, so the
                // listener relies on onStart arriving before the first onProgress.
                showDialog(activity, "正在下载新版本…");
            }

            @Override
            public void onProgress(float progress, long total) {
                // progress is a fraction: 0.456 becomes 45.6, which rounds to 46%.
                progressDialog.setMessage("正在下载新版本… " + Math.round(progress * 100) + "%");
            }

            @Override
            public boolean onCompleted(File file) {
                // The progress dialog is closed on both completion and error, so none stays open
                // once the download ends.
                closeDialog();
                // 返回 true 由 XUpdate 安装下载好的 apk
                return true;
            }

            @Override
            public void onError(Throwable throwable) {
                closeDialog();
                ToastUtils.showShort("新版本下载失败");
            }
        });
    }

    /**
     * 存储权限已允许（请求码 3000）：同 getget
     */
    public static void getget1(Activity activity) {
        getget(activity);
    }

    /**
     * 存储权限已允许（请求码 4000）：同 getget
     */
    public static void getget2(Activity activity) {
        getget(activity);
    }
}
