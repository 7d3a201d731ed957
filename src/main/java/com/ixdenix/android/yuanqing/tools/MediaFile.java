/*
 * Decides whether a path names an image by its extension, compared without regard to case against
 * a fixed list.
 */
package com.ixdenix.android.yuanqing.tools;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaFile {

    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * 是否为支持的图片文件, judged by the extension of path; null is not.
     */
    public static boolean isSupportImageType(String path) {
        if (path == null) {
            return false;
        }
        // Only the text after the last dot counts, so photo.tar.PNG yields png and matches.
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Locale.US keeps lower-casing the same whatever the device locale is.
        return IMAGE_TYPES.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
