/*
 * Carries a signed-in user's name, avatar, id and token to whoever receives the event; all four
 * are fixed at construction.
 */
package com.ixnenex.modules.mine.event;

import com.ixnenex.application.CDApplication;
import com.ixnenex.common.util.DeviceUtils;

/**
 * A user signed in through a platform. The extra info (Base64 of the platform and union id) is
 * the token handed to the SDK login; the device id is this device's key, as in the guest login.
 */
public class LoginEvent {
    private String userName;
    private String userAvatar;
    private String userId;
    private String token;

    public LoginEvent(String userName, String userAvatar, String userId, String token) {
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userId = userId;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * The device key is not stored: it is looked up from the application instance on every call,
     * so the event can be built without a Context.
     */
    public String getDeviceId() {
        return DeviceUtils.getDeviceKey(CDApplication.getInstance());
    }
}
