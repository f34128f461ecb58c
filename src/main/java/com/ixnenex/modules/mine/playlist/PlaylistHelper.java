/*
 * Builds Playlist models from the user's song lists held by the SDK, and opens the screens for
 * creating a list or for adding a song to one. Both screens get their title through the
 * INTENT_PARAM_TITLE extra.
 */
package com.ixnenex.modules.mine.playlist;

import android.content.Context;
import android.content.Intent;

import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.cardreamsdk.model.CDMyMusicListInfo;
import com.ixnenex.modules.mine.activity.AddGedanActivity;
import com.ixnenex.modules.mine.activity.AddToGedanActivity;

import java.util.ArrayList;

public class PlaylistHelper {

    /**
     * 加载所有播放列表（从 SDK 获取）
     */
    public static ArrayList<Playlist> loadPlaylists() {
        ArrayList<Playlist> playlists = new ArrayList<>();

        // Items are fetched with a separate SDK call for each list id, so the cost grows with the
        // number of lists.
        for (CDMyMusicListInfo item : IxnenexHifi.getInstance().getMyMusicListInfo()) {
            ArrayList<CDMusicInfo> list = IxnenexHifi.getInstance().getMyMusicListItems(item.getId());
            // The cover is the first song's album image, so a list holding songs A then B uses A's
            // image; a null or empty list keeps the empty string.
            String cover = "";
            if (list != null && list.size() > 0) {
                cover = list.get(0).getAlbumImg();
            }
            // A null item list counts as zero songs and is still passed on as null.
            playlists.add(new Playlist(item.getId(), item.getTitle(), cover, list != null ? list.size() : 0, list));
        }

        return playlists;
    }

    /**
     * 打开新建播放列表界面
     */
    public static void openAddPlaylist(Context context) {
        Intent intent = new Intent(context, AddGedanActivity.class);
        intent.putExtra("INTENT_PARAM_TITLE",
                context.getResources().getString(R.string.fragment_title_addgedan));
        context.startActivity(intent);
    }

    /**
     * 打开添加歌曲到播放列表界面
     */
    public static void openAddToPlaylist(Context context, String musicId) {
        Intent intent = new Intent(context, AddToGedanActivity.class);
        intent.putExtra("INTENT_PARAM_TITLE",
                context.getResources().getString(R.string.fragment_title_addtogedan));
        // The song id travels as INTENT_PARAM_MUSICID so the target screen knows which song to
        // add.
        intent.putExtra("INTENT_PARAM_MUSICID", musicId);
        context.startActivity(intent);
    }
}
