/*
 * Checks whether tracks are available offline or marked as favourites, and queues downloads, by
 * asking the IxnenexHifi singleton about each track id. A null list makes every check return false
 * and starts no downloads. An empty list passes every check.
 */
package com.ixnenex.modules.player.util;

import android.text.TextUtils;

import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;

import java.util.ArrayList;

public class MusicAvailabilityHelper {

    /**
     * A track counts as local only when the SDK reports a non-empty local path for its id.
     */
    public static boolean isLocallyPlayable(CDMusicInfo musicInfo) {
        return musicInfo != null &&
               !TextUtils.isEmpty(IxnenexHifi.getInstance().getMusicLocalPath(musicInfo.getMusicId()));
    }

    public static boolean allLocallyPlayable(ArrayList<CDMusicInfo> musicInfos) {
        if (musicInfos == null) {
            return false;
        }
        for (CDMusicInfo musicInfo : musicInfos) {
            // Uses isDownloadedOrLocal, so a track that is only in the download list also passes.
            if (!isDownloadedOrLocal(musicInfo)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDownloadedOrLocal(CDMusicInfo musicInfo) {
        return musicInfo != null &&
               (IxnenexHifi.getInstance().isInDownloadList(musicInfo.getMusicId()) ||
                isLocallyPlayable(musicInfo));
    }

    public static boolean allInMyLove(ArrayList<CDMusicInfo> musicInfos) {
        if (musicInfos == null) {
            return false;
        }
        for (CDMusicInfo musicInfo : musicInfos) {
            // Example: with three tracks where the second is not a favourite, this returns false
            // after two lookups.
            if (!IxnenexHifi.getInstance().isInMyLove(musicInfo.getMusicId())) {
                return false;
            }
        }
        return true;
    }

    public static void startMissingDownloads(ArrayList<CDMusicInfo> musicInfos) {
        if (musicInfos == null) {
            return;
        }
        for (CDMusicInfo musicInfo : musicInfos) {
            // Decides by the local path alone, without consulting the download list.
            if (TextUtils.isEmpty(IxnenexHifi.getInstance().getMusicLocalPath(musicInfo.getMusicId()))) {
                IxnenexHifi.getInstance().startDownload(musicInfo.getMusicId());
            }
        }
    }

}
