/*
 * Shows the ShareSDK one-key share panel and reads the login stored by a third-party platform. The
 * platform name comes from APP_LOGIN_PLATFORM in the IXNENEX_PREFERENCE file. syncLogin and
 * getLoginUser load that platform's stored data and widen QQ avatar URLs; syncLogin then posts a
 * sticky LoginEvent, while getLoginUser returns a UserInfo. Both fail, with false or null, when no
 * platform is stored, the auth is not valid, there is no data, or the user id is empty.
 */
package com.ixnenex.common.util;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.ixnenex.common.storage.StorageConstants;
import com.ixnenex.common.model.AppConfig;
import com.ixnenex.common.model.LoginExtraInfo;
import com.ixnenex.modules.mine.event.LoginEvent;
import com.ixnenex.modules.mine.playlist.UserInfo;
import com.google.gson.Gson;

import java.io.File;

public class ShareHelper {

    public static void shareWithoutMusic(Context ctx, String title, String desc, String shareUrl,
            String imgPath) {
        // An empty music URL makes shareContent skip setMusicUrl.
        shareContent(ctx, title, desc, shareUrl, imgPath, "");
    }

    public static void shareContent(Context ctx, String title, String desc, String shareUrl,
            String imgPath, String musicUrl) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl 跳转链接

        if (TextUtils.isEmpty(shareUrl)) {
            // An empty URL is replaced by the default before it serves as both the title link and
            // the share link.
            shareUrl = AppConfig.DEFAULT_SHARE_URL;
        }
        oks.setTitleUrl(shareUrl);

        // text是分享文本
        oks.setText(desc);

        // A given image path is used only if that file exists, and a missing given path does not
        // fall back to the logo. With no path, the logo file is used if present; otherwise the
        // share has no image.
        if (!TextUtils.isEmpty(imgPath)) {
            File imgFile = new File(imgPath);

            if (imgFile.exists()) {
                oks.setImagePath(imgPath);
            }
        } else {
            File defaultImageFile = new File(StorageConstants.LOGO_PATH);
            if (defaultImageFile.exists()) {
                oks.setImagePath(StorageConstants.LOGO_PATH);
            }
        }

        // 分享链接
        oks.setUrl(shareUrl);

        if (!TextUtils.isEmpty(musicUrl)) {
            oks.setMusicUrl(musicUrl);
        }

        oks.show(ctx);
    }

    public static boolean syncLogin(Context ctx) {
        String platformName = getLoginPlatform(ctx);

        if (TextUtils.isEmpty(platformName)) {
            return false;
        }

        Platform platform = ShareSDK.getPlatform(ctx, platformName);

        if (!platform.isAuthValid()) {
            return false;
        }

        PlatformDb db = platform.getDb();
        if (db == null) {
            return false;
        }

        String profileUrl = db.getUserIcon();
        // The unionid value is read by key from the platform store and passed into LoginExtraInfo
        // as it is.
        String unionID = db.get("unionid");
        LoginExtraInfo extraInfo = new LoginExtraInfo(platformName, unionID);

        // QQ avatar URLs ending in "/40" lose their last three characters and gain "/100", so
        // ".../40" becomes ".../100".
        if (platformName.compareTo(QQ.NAME) == 0 && profileUrl.endsWith("/40")) {

            profileUrl = profileUrl.substring(0, profileUrl.length() - 3) + "/100";
        }

        String userId = db.getUserId();
        String userName = db.getUserName();

        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        Gson gson = new Gson();
        // The extra info becomes JSON and then Base64 with DEFAULT flags, which wraps lines and
        // ends with a newline. postSticky keeps the event for subscribers that register later.
        EventBus.getDefault().postSticky(new LoginEvent(userName, profileUrl, userId,
                new String(Base64.encode(gson.toJson(extraInfo).getBytes(), Base64.DEFAULT))));

        return true;
    }

    /**
     * Runs the same checks and avatar rewrite as syncLogin, but returns the user instead of
     * posting an event.
     */
    public static UserInfo getLoginUser(Context ctx) {
        String platformName = getLoginPlatform(ctx);

        if (TextUtils.isEmpty(platformName)) {
            return null;
        }

        Platform platform = ShareSDK.getPlatform(ctx, platformName);

        if (!platform.isAuthValid()) {
            return null;
        }

        PlatformDb db = platform.getDb();
        if (db == null) {
            return null;
        }

        String profileUrl = db.getUserIcon();

        if (platformName.compareTo(QQ.NAME) == 0 && profileUrl.endsWith("/40")) {

            profileUrl = profileUrl.substring(0, profileUrl.length() - 3) + "/100";
        }

        String userId = db.getUserId();
        String userName = db.getUserName();

        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        return new UserInfo(userName, profileUrl, userId);
    }

    public static String getLoginPlatform(Context ctx) {
        // A missing key gives "", which both login methods treat as not logged in.
        PrefsHelper prf = new PrefsHelper(ctx, "IXNENEX_PREFERENCE");
        return prf.getString("APP_LOGIN_PLATFORM", "");
    }
}
