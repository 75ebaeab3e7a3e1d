// Stand-in for the WeChat SDK (com.tencent.mm.opensdk): an image message body (a local file).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
