package com.ixnenex.common.util;

import android.graphics.Bitmap;

import com.b.a.b.c_2;
import com.ixnenex.R;

public class ImageOptions {

    protected c_2 sharedOptions;

    protected c_2 roundedOptions;
    protected c_2 plainOptions;

    protected c_2 coverOptions;

    protected c_2 hdOptions;

    /**
     * Holder idiom: the single instance is created on the first getInstance() call.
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
     * from the plain one only by the extra .a(true) in the chain.
     */
    public c_2 getOptions(boolean rounded) {
        if (rounded) {
            if (roundedOptions == null) {
                roundedOptions = new c_2.a_2().b(true).c(true)
                        .a(Bitmap.Config.ARGB_8888).a(
                                com.b.a.b.a.d.EXACTLY).a(true).a();
            }

            return roundedOptions;

        } else {
            if (plainOptions == null) {
                plainOptions = new c_2.a_2().b(true).c(true)
                        .a(Bitmap.Config.ARGB_8888).a(
                                com.b.a.b.a.d.EXACTLY).a();
            }

            return plainOptions;

        }
    }

    /**
     * The album, HD and cover sets share every setting except the resource passed to .a(...) and
     * .b(...). That resource is the only difference between them, so edit them together.
     */
    public c_2 getAlbumSmallOptions() {
        if (sharedOptions == null) {
            sharedOptions = new c_2.a_2()
                    .b(true)
                    .c(true)
                    .a(Bitmap.Config.ARGB_8888)
                    .a(
                            com.b.a.b.a.d.EXACTLY)
                    .a(R.drawable.default_album_small)
                    .b(R.drawable.default_album_small)
                    .a(new com.b.a.b.c.b_2(2000, true, false, false)).a();
        }
        return sharedOptions;
    }
    
    public c_2 getHdOptions() {
        if (hdOptions == null) {
            hdOptions = new c_2.a_2()
                    .b(true)
                    .c(true)
                    .a(Bitmap.Config.ARGB_8888)
                    .a(
                            com.b.a.b.a.d.EXACTLY)
                    .a(R.drawable.hd)
                    .b(R.drawable.hd)
                    .a(new com.b.a.b.c.b_2(2000, true, false, false)).a();
        }
        return hdOptions;
    }

    public c_2 getPlayerCoverOptions() {
        if (coverOptions == null) {
            coverOptions = new c_2.a_2()
                    .b(true)
                    .c(true)
                    .a(Bitmap.Config.ARGB_8888)
                    .a(
                            com.b.a.b.a.d.EXACTLY)
                    .a(R.color.player_default_cover)
                    .b(R.color.player_default_cover)
                    .a(new com.b.a.b.c.b_2(2000, true, false, false)).a();
        }
        return coverOptions;
    }

}
