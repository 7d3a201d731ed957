/*
 * Sets up process-wide services when the app starts and offers a version check. onCreate stores
 * the instance for getInstance, initialises the Baidu map SDK, configures the shared ImageLoader
 * with memory and disk caching, and prepares both toast managers. checkVersion runs only for a
 * logged-in user. It asks AppService for the latest version, saves the returned version_code and
 * url through AppUtils, and broadcasts ACTION_NEW_VERSION_DETECTED. Failures are ignored.
 */
package com.ixdenix.android.yuanqing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.ixdenix.android.yuanqing.base.Constants;
import com.ixdenix.android.yuanqing.net.AppService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.AppUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.MapToastManager;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

public class MainApplication extends Application {
	private static MainApplication INSTANCE;

	@Override
	public void onCreate() {
		super.onCreate();
		// INSTANCE is assigned before any other setup, so getInstance returns null only before
		// onCreate has run.
		INSTANCE = this;
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(this);
		//imageloader
		initImageLoader(getApplicationContext());
		 
		ToastManager.initManager(this);
		MapToastManager.initManager(this);
	}

	public static MainApplication getInstance() {
		return INSTANCE;
	}

	private void initImageLoader(Context context) {

		//设置缓存的详细参数
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
		// Both limits are 100 * 1024 * 1024 = 104,857,600 bytes, one for the disk cache and one
		// for the LRU memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			context).defaultDisplayImageOptions(options).diskCacheSize(
			100 * 1024 * 1024).memoryCache(
			new LruMemoryCache(100 * 1024 * 1024)).build(); // 100MB
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public void checkVersion() {
		if (UserUtils.getInstance().isLogin()) {
			// The token comes from a clone of the stored user. DEVICE_ANDROID (2) tells the server
			// which platform is asking.
			AppService.getInstance().getAppVersion(UserUtils.getInstance().loadUser().clone().getToken(), Constants.DEVICE_ANDROID, new NetCallback<Map<String, String>>() {

				@Override
				public void success(Map<String, String> responseData) {
					String newVersionCode = responseData.get("version_code");
					String url = responseData.get("url");
					// If the response lacks either key, Map.get yields null and that null is saved
					// as is.
					AppUtils.saveNetAppInfo(newVersionCode, url);
					// the update screen compares the versions itself, whichever the answer is
					sendBroadcast(new Intent(Constants.ACTION_NEW_VERSION_DETECTED));
				}

				// Neither failure path saves anything or broadcasts, so receivers only hear about
				// successful checks.
				@Override
				public void failure(int errorCode, String errorMsg) {

				}

				@Override
				public void internalFailure() {

				}

			});
		}

	}
}
