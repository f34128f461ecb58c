/*
 * Fixed path of a logo image under the external storage root.
 */
package com.ixnenex.common.storage;

import android.os.Environment;

public class StorageConstants {
    public static final String LOGO_PATH = Environment.getExternalStorageDirectory() + "/ixnenex/images/logo.png";
}
