package com.ixnenex.common.util;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.security.MessageDigest;

public class CacheUtils {

    /**
     * Adds the sizes of the data dir, the cache dir and the directory from the image loader's disk cache, and returns the
     * total as one formatted size string.
     */
    public static String getCacheSize() {
        String dataDir = AppDirectories.getDataDir();
        long dataSize = FileUtils.getFolderSize(new File(dataDir));
        String cacheDir = AppDirectories.getCacheDir();
        long cacheSize = FileUtils.getFolderSize(new File(cacheDir));
        long imageSize = FileUtils.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        return FileUtils.formatSize(dataSize + cacheSize + imageSize);

    }

    /**
     * Hex MD5 of the string's bytes in the platform default charset. It gives 32 lowercase chars,
     * or null if hashing throws, including on null input.
     */
    public static String md5(String string) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String md5 = null;
        try {
            //创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");

            //使用指定的字节数组更新摘要
            md.update(string.getBytes());

            //完成哈希计算，返回一个用于保存哈希值的字节数组
            byte[] byteDigests = md.digest();

            char[] md5Chars = new char[16 * 2];	// 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要32 个字符
            int k = 0;								// 表示转换结果中对应的字符位置

            for (int i = 0; i < 16; i++) {			// 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
                byte byte0 = byteDigests[i];		// 取第 i 个字节
                // The byte is widened to int before the shift, so & 0xf is what drops the sign
                // bits. For example, 0xA5 gives 'a'.
                md5Chars[k++] = hexDigits[byte0 >>> 4 & 0xf];	// 取字节中高 4 位的数字转换，>>> 表示无符号右移
                md5Chars[k++] = hexDigits[byte0 & 0xf];			// 取字节中低 4 位的数字转换
            }
            md5 = new String(md5Chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Deletes files recursively but keeps every directory, including empty subfolders.
     */
    private static void clearDirectory(File file){
        if(file != null && file.exists()&&file.isDirectory()){
            File[] children = file.listFiles();
            for (File child : children) {
                if(child.isDirectory()){
                    clearDirectory(child);
                }else{
                    FileUtils.deleteFile(child);
                }
            }
        }
    }

    /**
     * Empties the data and cache dirs, keeping their folders, then calls ImageLoader.getInstance().clearDiskCache().
     */
    public static void clearAppCache() {
        String dataDir = AppDirectories.getDataDir();
        String cacheDir = AppDirectories.getCacheDir();
        clearDirectory(new File(dataDir));
        clearDirectory(new File(cacheDir));
        ImageLoader.getInstance().clearDiskCache();
    }
}
