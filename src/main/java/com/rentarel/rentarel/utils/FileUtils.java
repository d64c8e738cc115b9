/*
 * File helpers built on the app cache directory. getDir creates named subdirectories, writeFile
 * copies a stream into a file and always closes the stream, and getSize, deleteDir and
 * convertFileSize let the cache be measured, emptied and shown as text.
 */
package com.rentarel.rentarel.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件与缓存目录的工具
 */
public class FileUtils {

    //应用的缓存目录
    public static File getAppCacheDir() {
        return UIUtils.getContext().getCacheDir();
    }

    public static String getCacheDir() {
        return getAppCacheDir().getAbsolutePath();
    }

    //缓存目录下名为name的子目录,不存在时创建
    public static String getDir(String name) {
        File dir = new File(getAppCacheDir(), name);
        // The result of mkdirs is ignored; it is false when the directory already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 把输入流写入path
     *
     * @param recreate 文件已存在时是否重新写入
     */
    public static boolean writeFile(InputStream in, String path, boolean recreate) {
        File file = new File(path);
        // With recreate false, an existing file is kept and the call still returns true, after
        // closing the input it did not read.
        if (file.exists() && !recreate) {
            IOUtils.close(in);
            return true;
        }
        // Creates missing parent directories so that FileOutputStream can open the file.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on every path, so callers must not reuse the stream they
            // passed in.
            IOUtils.close(out);
            IOUtils.close(in);
        }
    }

    public static long getSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a plain file, so its length is used; a directory adds up the
        // sizes of its children recursively.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }

    //删除目录中的内容,目录本身保留
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Each child directory is emptied first, so its delete can succeed. The top
                // directory passed in is never deleted.
                deleteDir(f);
                f.delete();
            }
        }
    }

    public static String convertFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Uses 1024 steps with two decimals; for example 1536 gives "1.50KB" and 1023 gives
        // "1023B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
