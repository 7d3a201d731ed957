/*
 * Downloads an installer package from a URL passed in the start intent, shows progress in
 * status-bar notification 0, then offers and launches the install. onStartCommand sets the target
 * file, builds the first notification and starts a worker thread. That thread runs
 * downloadUpdateFile, which writes the file and updates the percentage, and then posts
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler. The handler rewrites the notification for
 * the result and stops the service. targetFile, url, notification and contentintent are fields
 * shared by all these steps, so each new start call overwrites them.
 */
package com.ixdenix.android.yuanqing.setting.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.main.MainActivity;
import com.ixdenix.android.yuanqing.tools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownLoadService extends Service {

	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	
	private File targetFile = null; // 更新文件存储路径
	private Notification notification = null;
	private Intent myIntent = null; // 更新程序Intent
	private PendingIntent contentintent = null; // 更新程序PendingIntent
	private NotificationManager notificationManager;
	private String url;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("service", "start1");
		// With no intent there is no url, so no notification or download is started.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		targetFile = FileUtils.getNewFile();// 设置下载文件存放的目录

		Log.e("service", "start1");
		url = intent.getStringExtra("url");

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();// 创建Notification对象，用于实现状态栏提示

		// 设置点击Notification后打开的Activity
		myIntent = new Intent(FileDownLoadService.this, MainActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping the progress notification opens MainActivity. The same contentintent is reused
		// by every progress update and by the failure message.
		contentintent = PendingIntent.getActivity(FileDownLoadService.this, 0, myIntent, 0);

		notification.icon = R.drawable.download_icon;
		notification.tickerText = getString(R.string.app_name) + "开始下载";
		notification.setLatestEventInfo(FileDownLoadService.this, "JXYQ", "0%", contentintent);
		notificationManager.notify(0, notification);

		// The download runs off the main thread because network I/O on the main thread throws
		// NetworkOnMainThreadException.
		Thread th = new Thread(new updateRunnable()); // 创建线程进行安装文件下载
		th.start();// 启动线程
		// 每次调用startService都会回调这个函数
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class updateRunnable implements Runnable { // 线程类
		Message message = updateHandler.obtainMessage();

		public void run() {
			Log.e("service", "start3");
			try {
				if (!targetFile.exists()) {
					targetFile.createNewFile();
				}

				long downloadedSize = downloadUpdateFile(url, targetFile);// 实现文件的下载，返回下载的字节数
				// A zero-byte result is reported as a failure, the same as an exception.
				if (downloadedSize > 0) {
					updateHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
				} else {
					updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the service, so
	 * notification changes, startActivity and stopSelf run there and not on the worker.
	 */
	private Handler updateHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// FLAG_AUTO_CANCEL removes the notification when it is tapped, and the tap then
				// fires the install intent built below.
				notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_NO_CLEAR;
				// 点击安装
				// 安装程序
				Uri uri = Uri.fromFile(targetFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				contentintent = PendingIntent.getActivity(FileDownLoadService.this, 0, installIntent, 0);

				notification.defaults = Notification.DEFAULT_SOUND;
				notification.setLatestEventInfo(FileDownLoadService.this, getString(R.string.app_name), "下载完成,点击安装。",
						contentintent);
				notificationManager.notify(0, notification);

				File apkfile = targetFile;
				// A missing file ends handling here, before the direct launch and before stopSelf
				// at the end.
				if (!apkfile.exists()) {
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
				// Besides the tappable notification, the installer screen is opened right away.
				startActivity(i);
				break;

			case DOWNLOAD_FAIL:
				notification.setLatestEventInfo(FileDownLoadService.this, getString(R.string.app_name), "下载失败",
						contentintent);
				// The old notification is cancelled, then posted again under the same id with the
				// failure text.
				notificationManager.cancel(0);
				notificationManager.notify(0, notification);
				break;

			default:
				break;
			}
			// Reached after either result, so the service stops once each download is handled.
			stopSelf();
		}
	};

	/**
	 * Streams the response body into saveFile, overwriting it, and returns the number of bytes
	 * written. A 404 throws, and any I/O error propagates; the caller turns both into
	 * DOWNLOAD_FAIL. The finally block closes the connection and both streams even on failure.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {

		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength gives -1 when the server sends no length. This value is the divisor
			// for the percentage below.
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is checked here. For other error codes of 400 or above, getInputStream
			// throws an IOException.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// false means truncate, so an earlier partial file is replaced.
			fos = new FileOutputStream(saveFile, false);
			byte[] buffer = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加6才发送
				if ((downloadCount == 0) || totalSize * 100.0 / updateTotalSize - 6 > downloadCount) {
					downloadCount += 6;
					/***** 更改状态栏图标左侧的百分比显示,更新进度显示 *****/
					notification.setLatestEventInfo(FileDownLoadService.this, getString(R.string.app_name) + "正在下载",
							downloadCount + "%", contentintent);
					notificationManager.notify(0, notification);
				}
			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}
}
