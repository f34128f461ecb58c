/*
 * Scans the device's shared audio library in the background and hands the songs to a caller's
 * callback on the main thread. One loader instance is built lazily through the holder class and
 * uses the application context. Each loadLocalMusic call cancels any scan still running and starts
 * a new ScanTask. The task queries MediaStore and turns each row into a LocalMusic, then its
 * onPostExecute passes the list to the callback given to execute.
 */
package com.ixnenex.modules.mine.playlist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.ixnenex.application.CDApplication;

import java.util.ArrayList;

public class LocalMusicLoader {
    private Context context;
    /**
     * The scan started most recently, kept so that the next request can cancel it.
     */
    private ScanTask task;

    public interface LoadCallback {
        void onLoaded(ArrayList<LocalMusic> list);
    }

    private static class SingletonHolder {
        private static final LocalMusicLoader INSTANCE = new LocalMusicLoader();
    }

    public static final LocalMusicLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LocalMusicLoader() {
        this.context = CDApplication.getInstance();
    }

    /**
     * 异步扫描本地音乐，取消上一次未完成的扫描
     */
    public void loadLocalMusic(LoadCallback callback) {
        // cancel(true) may interrupt the running query; a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so the earlier callback is never called.
        if (task != null) {
            task.cancel(true);
        }
        task = new ScanTask();
        task.execute(callback);
    }

    public class ScanTask extends AsyncTask<LoadCallback, Void, ArrayList<LocalMusic>> {
        private LoadCallback callback;

        @Override
        protected void onPostExecute(ArrayList<LocalMusic> musics) {
            deliverResult(musics);
        }

        /**
         * Runs on the main thread from onPostExecute; when the callback is null the result is
         * dropped.
         */
        protected void deliverResult(ArrayList<LocalMusic> musics) {
            super.onPostExecute(musics);
            if (callback != null) {
                callback.onLoaded(musics);
            }
        }

        @Override
        protected ArrayList<LocalMusic> doInBackground(LoadCallback... cbs) {
            return queryMusic(cbs);
        }

        protected ArrayList<LocalMusic> queryMusic(LoadCallback... cbs) {
            // The callback arrives as the first execute argument and is stored in the field so
            // deliverResult can reach it; loadLocalMusic always passes exactly one, possibly null.
            callback = cbs[0];
            ArrayList<LocalMusic> musics = new ArrayList<LocalMusic>();
            ContentResolver musicResolver = context.getContentResolver();
            // A null projection fetches every column, and with no selection every row comes back,
            // ordered by the title_key column.
            Cursor musicCursor = musicResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    "title_key");
            if (null != musicCursor) {
                try {
                    if (musicCursor.moveToFirst()) {
                        do {

                            int id = musicCursor.getInt(musicCursor
                                    .getColumnIndexOrThrow("_id"));
                            String songTitle = musicCursor.getString(musicCursor
                                    .getColumnIndexOrThrow("title"));
                            String album = musicCursor.getString(musicCursor
                                    .getColumnIndexOrThrow("album"));
                            int albumId = musicCursor.getInt(musicCursor
                                    .getColumnIndex("album_id"));
                            String artist = musicCursor.getString(musicCursor
                                    .getColumnIndexOrThrow("artist"));
                            String path = musicCursor.getString(musicCursor
                                    .getColumnIndexOrThrow("_data"));
                            int duration = musicCursor.getInt(musicCursor
                                    .getColumnIndexOrThrow("duration"));
                            long size = musicCursor.getLong(musicCursor
                                    .getColumnIndexOrThrow("_size"));
                            String cover = AlbumArtUtils.getAlbumArtUri(context, id, albumId).toString();
                            musics.add(new LocalMusic(songTitle, cover, artist, album, path, id, albumId, duration, size));
                        } while (musicCursor.moveToNext());
                    }
                } finally {
                    // Closing in finally releases the cursor even when a missing column makes
                    // getColumnIndexOrThrow throw partway through the scan.
                    musicCursor.close();
                }
            } else {
                // A null cursor gives a null result instead of an empty list, so callbacks must
                // tell a failed query (null) apart from a library with no songs (empty).
                musics = null;
            }

            return musics;
        }
    }
}
