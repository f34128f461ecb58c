/*
 * Singleton holding lazily built Universal Image Loader display option sets, one for each kind of
 * image. Each getter builds its set on the first call and stores it in a field, so later calls
 * return the same object. Every set caches in memory and on disk, decodes to ARGB_8888 and scales
 * EXACTLY. The album, HD and player-cover sets also show a placeholder while loading and on
 * failure, and fade the image in.
 */
package com.ixnenex.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixnenex.R;

public class ImageOptions {

    /**
     * Each option field stays null until its getter first runs.
     */
    protected DisplayImageOptions albumSmallOptions;

    protected DisplayImageOptions roundedOptions;
    protected DisplayImageOptions plainOptions;

    protected DisplayImageOptions coverOptions;

    protected DisplayImageOptions hdOptions;

    /**
     * Holder class, initialized by the JVM on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final ImageOptions instance = new ImageOptions();
    }

    public static final ImageOptions getInstance() {
        return InstanceHolder.instance;
    }

    private ImageOptions() {
    }

    /**
     * Each option set is built on the first call and reused afterwards. The rounded set differs
     * from the plain one only by the extra .resetViewBeforeLoading(true) in the chain.
     */
    public DisplayImageOptions getOptions(boolean rounded) {
        if (rounded) {
            if (roundedOptions == null) {
                // resetViewBeforeLoading(true) clears the target view before loading starts, so a
                // reused view does not keep showing its previous image while the new one loads.
                roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true).build();
            }

            return roundedOptions;

        } else {
            if (plainOptions == null) {
                plainOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build();
            }

            return plainOptions;

        }
    }

    /**
     * The album, HD and cover sets share every setting except the resource passed to .showImageOnLoading(...) and
     * .showImageOnFail(...). That resource is the only difference between them, so edit them together.
     */
    public DisplayImageOptions getAlbumSmallOptions() {
        if (albumSmallOptions == null) {
            // FadeInBitmapDisplayer(2000, true, false, false) fades over 2000 ms only for images
            // loaded from the network, not for images taken from the disk or memory cache.
            albumSmallOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageOnLoading(R.drawable.default_album_small)
                    .showImageOnFail(R.drawable.default_album_small)
                    .displayer(new FadeInBitmapDisplayer(2000, true, false, false)).build();
        }
        return albumSmallOptions;
    }
    
    public DisplayImageOptions getHdOptions() {
        if (hdOptions == null) {
            hdOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageOnLoading(R.drawable.hd)
                    .showImageOnFail(R.drawable.hd)
                    .displayer(new FadeInBitmapDisplayer(2000, true, false, false)).build();
        }
        return hdOptions;
    }

    public DisplayImageOptions getPlayerCoverOptions() {
        if (coverOptions == null) {
            // A color resource id is passed where a placeholder image resource is expected, so it
            // resolves to a flat color.
            coverOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageOnLoading(R.color.player_default_cover)
                    .showImageOnFail(R.color.player_default_cover)
                    .displayer(new FadeInBitmapDisplayer(2000, true, false, false)).build();
        }
        return coverOptions;
    }

}
