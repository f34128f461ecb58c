// Stand-in for ShareSDK's OnekeyShare (not served by any registry): sharing is not rebuilt; show() displays in the app what would be shared.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * show(context) opens an AlertDialog titled with the share title whose message lists the set
 * fields, one per line ("text: ...", "titleUrl: ...", "url: ...", "imagePath: ...",
 * "musicUrl: ..."). When the context is not an Activity the same message goes to a long Toast.
 */
public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String musicUrl;

    public OnekeyShare() {
    }

    /**
     * The call is ignored in this stub. In ShareSDK it makes authorization skip the installed
     * client's single sign-on.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void show(Context context) {
        StringBuilder message = new StringBuilder();
        appendLine(message, "text", text);
        appendLine(message, "titleUrl", titleUrl);
        appendLine(message, "url", url);
        appendLine(message, "imagePath", imagePath);
        appendLine(message, "musicUrl", musicUrl);
        String heading = title != null ? title : "Share";

        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle(heading)
                    .setMessage(message.toString())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            Toast.makeText(context, heading + "\n" + message, Toast.LENGTH_LONG).show();
        }
    }

    private static void appendLine(StringBuilder message, String label, String value) {
        if (value == null) {
            return;
        }
        if (message.length() > 0) {
            message.append('\n');
        }
        message.append(label).append(": ").append(value);
    }
}
