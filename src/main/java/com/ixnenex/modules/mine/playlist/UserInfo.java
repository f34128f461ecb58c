/*
 * Holds the user's name, avatar URL and id, all set once by the constructor; there are no setters,
 * so a different user means a new instance.
 */
package com.ixnenex.modules.mine.playlist;

/**
 * The signed-in user as the mine tab shows it.
 */
public class UserInfo {
    private String userName;
    private String avatarUrl;
    private String userId;

    public UserInfo(String userName, String avatarUrl, String userId) {
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserId() {
        return userId;
    }
}
