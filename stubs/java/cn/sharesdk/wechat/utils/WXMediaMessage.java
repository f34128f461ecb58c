// Stand-in for the WeChat SDK's WXMediaMessage as used by ShareSDK (not served by any registry): a message from WeChat carrying one media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
