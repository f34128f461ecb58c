/*
 * Carries the result of an update check: a numeric update level mapped to UpdateType, plus tip
 * text, a link and the new version string, all exposed through plain getters and setters.
 */
package com.ixnenex.cardreamsdk.model;

public class CDUpdateInfo {
    public enum UpdateType {
        UpdateType_None     (0), //不用升级
        UpdateType_Tip      (1), //提醒升级
        UpdateType_Force    (2); //强制升级
        
        private int value;

        UpdateType(int value) {
            this.value = value;
        }
        
        /**
         * Scans the three constants in order; an int with no match, such as 3 or -1, returns null
         * rather than throwing.
         */
        public static UpdateType getInstance(int value) {
            UpdateType result = null;
            for (UpdateType type : values()) {
                if (type.getValue() == value) {
                    result = type;
                    break;
                }
            }
            return result;
        }

        public int getValue() {
            return this.value;
        }
    }
    
    private UpdateType type;
    private String tip;
    private String linkUrl;
    private String newVersion;
    
    public CDUpdateInfo(int type, String tip, String linkUrl, String newVersion){
        super();
        // Maps the raw int through getInstance, so an unknown level leaves type null, and callers
        // of getType must handle that.
        this.type = UpdateType.getInstance(type);
        this.tip = tip;
        this.linkUrl = linkUrl;
        this.newVersion = newVersion;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getTip() {
        return tip;
    }

    public UpdateType getType() {
        return type;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType(UpdateType type) {
        this.type = type;
    }
}
