/*
 * Shares a web page to WeChat through its open SDK. It registers the app id, then wraps the url,
 * title, description and a resized thumbnail into a web page message. The message goes to a chat
 * or to Moments depending on flag.
 */
package com.talvenex.sunshine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WxShareAndLoginUtils {

    // 与 WXEntryActivity 使用的 AppID 相同
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 分享网页到微信
     *
     * @param url         网页地址
     * @param title       标题
     * @param description 描述
     * @param thumbId     缩略图资源
     * @param flag        0 微信好友，1 朋友圈
     */
    public static void WxUrlShare(Context context, String url, String title, String description, int thumbId, int flag) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 缩略图不能超过微信的大小限制，缩到 150x150
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), thumbId);
        // The fixed 150x150 size ignores the source aspect ratio, so a non-square image is
        // stretched.
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 150, 150, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 0 picks the chat session; any other value, not just 1, shares to Moments.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
