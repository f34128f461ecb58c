package com.ixnenex.common.util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Sums file lengths recursively. A path that does not exist, or a folder that cannot be
     * listed, gives 0; a regular file gives its own length.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file.exists()) {
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return file.isFile() ? file.length() : 0;
            }
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    /**
     * Sizes in megabytes with one decimal, e.g. 1572864 gives "1.5M". Any positive size under 0.1
     * MB shows "0.1M", so only 0 or less gives "0.0M".
     */
    public static String formatSize(long size) {
        String sizeStr = "0.0M";
        if (size > 0) {
            final float M = 1024 * 1024;
            DecimalFormat df = new DecimalFormat("0.0");
            if (size / M < 0.1) {
                sizeStr = "0.1M";
            } else {
                sizeStr = df.format(size / M) + "M";
            }
            return sizeStr;
        }
        return sizeStr;
    }

    /**
     * check whether the folder exists if not exist,create it.
     */
    public static boolean createDirectory(String fullPath) {
        if (fullPath != null) {
            File folder = new File(fullPath);
            // Returns true when the path already exists, without creating anything.
            return folder.exists() || folder.mkdirs();
        }
        return false;
    }

    /**
     * delete the file.
     * 
     * @param file
     *            the file to be deleted.
     * @return true if file deleted ok.
     */
    public static boolean deleteFile(File file) {
        boolean deleted = false;
        try {
            deleted = file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /*
     * create a zero length file.
     */
    public static boolean createFile(String filePath) {
        // Creates missing parent folders first. Returns false if the file already exists.
        boolean created = false;
        File newFile = new File(filePath);
        File parentFile = newFile.getParentFile();
        if (!parentFile.exists()) {
            createDirectory(parentFile.getAbsolutePath());
        }

        try {
            created = newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return created;
    }
}
