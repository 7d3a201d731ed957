/*
 * Caches decoded bitmaps in a memory cache backed by a disk cache under external storage, keyed by
 * a hash of each URI's string form. One lazily created instance serves all callers. fetch checks
 * each valid URI in memory and then on disk, and starts a DownloadThread only for the misses. The
 * PendingLoad it builds holds the full request and the callback. When nothing is missing, the
 * callback instead receives loadCached's results at once.
 */
package com.baidu.android.pushservice.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.android.pushservice.util.HashUtil;

import java.util.ArrayList;
import java.util.List;

public class BitmapCache {
	public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/baidu/pushservice/imagecache/";
	private static BitmapCache sInstance;
	MemoryCache memoryCache;
	DiskCache diskCache;
	/**
	 * The same byte limit goes to the disk cache and to every DownloadThread: 1920 * 1080 =
	 * 2,073,600.
	 */
	private int maxBytes = 1920 * 1080;

	private BitmapCache() {
		memoryCache = new MemoryCache(20);
		diskCache = new DiskCache(IMAGE_CACHE_DIR, 1, maxBytes, memoryCache);
	}

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static BitmapCache getInstance() {
		if (sInstance == null) {
			sInstance = new BitmapCache();
		}
		return sInstance;
	}
    
        /**
         * Slot i of the result matches uris[i]. It stays null when the URI is invalid, hashes to
         * an empty string, or is in neither cache.
         */
        Bitmap[] loadCached(Uri... uris) {
		Bitmap[] ret = new Bitmap[uris.length];
		for (int i = 0; i < ret.length; i++) {
		    ret[i] = null;
                    if (!UriValidator.isValid(uris[i])){
                        continue;
                    }
			String hash = HashUtil.hash(uris[i].toString().getBytes(), false);
		    if (!TextUtils.isEmpty(hash)) {
			ret[i] = memoryCache.get(hash);
			if (ret[i] == null) {
			    ret[i] = diskCache.get(hash);
			}
		    }
		}
		return ret;
	}

	/**
	 * A null or empty uris array fails at once through onFailed, so notify must be non-null.
	 */
	public void fetch(Context context, DownloadThread.ImageLoadCallback notify, Uri... uris) {
		if (uris == null || uris.length < 1) {
			notify.onFailed();
			return;
		}
		List<Uri> needFetch = new ArrayList<Uri>();
		for (int i = 0; i < uris.length; i++) {
                    if (!UriValidator.isValid(uris[i])){
                        continue;
                    }
		    String hash = HashUtil.hash(uris[i].toString().getBytes(), false);
		    if (TextUtils.isEmpty(hash)) {
			continue;
		    }
		    if (memoryCache.get(hash) != null) {
			continue;
		    }
		    if (diskCache.get(hash) != null) {
			continue;
		    }
		    needFetch.add(uris[i]);
		}
		// The download covers only the missing URIs, but PendingLoad receives every requested URI
		// so the callback can report the whole set.
		if (!needFetch.isEmpty()) {
			new DownloadThread(maxBytes, new PendingLoad(this, needFetch, notify, uris),
					needFetch.toArray(new Uri[needFetch.size()])).start();
		} else {
			// everything already cached
			notify.onLoaded(loadCached(uris));
		}
	}
}
