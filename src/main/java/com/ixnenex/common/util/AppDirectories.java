/*
 * Builds every path from the external storage root plus a fixed folder name, and runs mkdirs on it
 * before returning it. Each subfolder getter goes through getRootDir, so the root is ensured again
 * on every call.
 */
package com.ixnenex.common.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, under the same root as StorageConstants.LOGO_PATH. Each
 * getter creates its folder if it is missing.
 */
public class AppDirectories {

    public static String getRootDir() {
        return ensure(Environment.getExternalStorageDirectory() + "/ixnenex");
    }

    public static String getDataDir() {
        return ensure(getRootDir() + "/data");
    }

    public static String getCacheDir() {
        return ensure(getRootDir() + "/cache");
    }

    public static String getImageDir() {
        return ensure(getRootDir() + "/images");
    }

    private static String ensure(String path) {
        // mkdirs also creates missing parent folders and leaves an existing folder as it is; its
        // result is not checked, and the path is returned in every case.
        new File(path).mkdirs();
        return path;
    }
}
