/*
 * Each share method wraps one media object in a WXMediaMessage and hands it to send, which builds
 * the request and gives it to the IWXAPI passed in at construction. Image and web page messages
 * also get a thumbnail through setThumb; text messages carry none.
 */
package com.tencent.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Sends text, images and web links to WeChat. timeline true sends to Moments, false to a chat.
 * WeChat's answer comes back through ShareMgr.
 */
public class WXShare {
    /**
     * Thumbnail width in pixels; the height follows the source's aspect ratio.
     */
    static final int THUMB_SIZE = 150;

    private Activity mContext;
    private IWXAPI mWxApi;

    public WXShare(Activity context, IWXAPI wxApi) {
        mContext = context;
        mWxApi = wxApi;
    }

    public void shareTextMessage(boolean timeline, String text) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        // The text goes into both the text object and the message description.
        msg.description = text;
        send(timeline, "text", msg);
    }

    /** Shares the picture saved at path; the bitmap gives its thumbnail. */
    public void shareImgMessage(boolean timeline, Bitmap bitmap, String path) {
        WXImageObject image = new WXImageObject();
        // The picture is referenced by its file path, not sent as bytes, so the file must still
        // exist when WeChat reads it.
        image.imagePath = path;
        WXMediaMessage msg = new WXMediaMessage(image);
        setThumb(msg, bitmap);
        send(timeline, "img", msg);
    }

    public void shareWebPage(boolean timeline, String url, String title, String description, Bitmap thumb) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        setThumb(msg, thumb);
        send(timeline, "webpage", msg);
    }

    private void setThumb(WXMediaMessage msg, Bitmap bitmap) {
        if (bitmap != null) {
            // Example: a 600x400 bitmap gives 150 x (150*400/600) = 150x100. The inner max avoids
            // dividing by a zero width, and the outer max keeps very wide images (3000x1 gives 0)
            // at least 1 px high.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                    Math.max(1, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true);
            msg.setThumbImage(thumb);
        }
    }

    private void send(boolean timeline, String type, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type name followed by the millisecond clock, so two requests differ unless the same
        // type is sent twice within one millisecond.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }
}
