// Stand-in for the WeChat SDK's WXAppExtendObject as used by ShareSDK (not served by any registry): app-defined extra info sent from WeChat.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
