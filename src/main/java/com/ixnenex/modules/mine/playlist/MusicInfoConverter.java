/*
 * Maps scanned LocalMusic tracks to the SDK's CDMusicInfo model, one at a time or as a list, and
 * marks each result as local.
 */
package com.ixnenex.modules.mine.playlist;

import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.util.TimeFormatter;

import java.util.ArrayList;

public class MusicInfoConverter {
    /**
     * 将 LocalMusic 转换为 CDMusicInfo
     */
    public static CDMusicInfo toCDMusicInfo(LocalMusic localMusic) {
        // Album and track ids become strings, the path fills two constructor slots and the
        // duration is formatted as text; the other fields get empty strings, zeros, false or null.
        CDMusicInfo item = new CDMusicInfo(String.valueOf(localMusic.getAlbumId()),String.valueOf(localMusic.getId()),"", 0, 0f,localMusic.getArtist(),localMusic.getPath(),localMusic.getPath(),
                TimeFormatter.getInstance().formatDuration(localMusic.getDuration()),localMusic.getCover(),
                "","",localMusic.getAlbum(),localMusic.getTitle(),"","", "","","",false,null);
        item.setLocal(true);
        return item;
    }

    /**
     * Output keeps input order. A null list throws NullPointerException.
     */
    public static ArrayList<CDMusicInfo> toCDMusicInfoList(ArrayList<LocalMusic> list) {
        ArrayList<CDMusicInfo> items = new ArrayList<>();
        for (LocalMusic local : list) {
            items.add(toCDMusicInfo(local));
        }
        return items;
    }
}
