package com.ixdenix.android.yuanqing.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixdenix.android.yuanqing.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * 拍照或裁剪用的新图片文件 (not created yet).
     */
    public static File getNewPicFile() {
        return new File(getDir(Environment.DIRECTORY_PICTURES), "IMG_" + getTimeName() + ".jpg");
    }

    /**
     * 下载用的新文件 (not created yet).
     */
    public static File getNewFile() {
        return new File(getDir(Environment.DIRECTORY_DOWNLOADS), getTimeName() + ".apk");
    }

    /**
     * 录音文件的目录
     */
    public static File getAudioCachePath() {
        return getDir("audio");
    }

    /**
     * The file path of a file:// or content:// uri (the MediaStore DATA column), or null.
     */
    public static String getPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
            return path;
        }
        return null;
    }

    /**
     * The folder of that type under the app's external files dir, or under yuanqing/ of the
     * external storage when that dir is not available; made if missing.
     */
    private static File getDir(String type) {
        File dir = MainApplication.getInstance().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "yuanqing/" + type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String getTimeName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
