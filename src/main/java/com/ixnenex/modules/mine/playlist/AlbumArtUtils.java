/*
 * Picks a cover-art content URI for one track. It opens the track's own artwork URI as a probe and
 * falls back to the album artwork URI built from the album id, closing the probe stream before
 * returning.
 */
package com.ixnenex.modules.mine.playlist;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class AlbumArtUtils {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * 优先使用歌曲自带的封面，读取不到时回退到专辑封面
     */
    public static Uri getAlbumArtUri(Context context, long musicId, long albumId) {
        Uri uri = Uri.parse("content://media/external/audio/media/" + musicId + "/albumart");
        if (uri != null) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream( uri);
                // A null stream or zero available bytes counts as no track artwork, the same as an
                // exception.
                if (in == null || in.available() <= 0) {
                    uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        }
        return uri;
    }
}
