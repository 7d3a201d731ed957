/*
 * Wraps a Retrofit-built AppInterface behind a lazily created singleton and forwards most calls
 * directly to it along with the caller's callback. downloadExhibition does more: it fetches the
 * exhibition list, takes each map's pic_url value, and hands the list to a background thread that
 * ensures each image sits in the image loader's disk cache. When every image is available, the
 * thread compares the new list with the one AppUtils saved before, resets the welcome display if
 * their lengths or any entries differ, and saves the new list.
 */
package com.ixdenix.android.yuanqing.net;

import android.graphics.Bitmap;

import com.ixdenix.android.yuanqing.models.NewsInfo;
import com.ixdenix.android.yuanqing.sp.AppUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Description: App 服务类
 */
public class AppService {

	/**
	 * Key read from each exhibition map to get the image address.
	 */
	public static final String PIC_URL        = "pic_url";
	public static final String FILE_PATH = "path";

	// 注册
	public static final int TYPE_REGISTER = 1;
	// 忘记密码
	public static final int TYPE_RESET_PWD = 2;
	// 添加关注
	public static final int TYPE_ADD_OBSERVED = 3;
	// 用户绑定
	public static final int TYPE_ASSOCIATED = 4;

	/**
	 * Created on the first getInstance call and reused on every call after that.
	 */
	private static AppService INSTANCE;

	private AppInterface appInterface;

	private AppService() {
		// Built once per AppService, so every request from the singleton goes through the same
		// proxy.
		appInterface = ServiceBuilder.getInstance().build(AppInterface.class);
	}

	public static AppService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AppService();
		}
		return INSTANCE;
	}

	/**
	 * 获取首页轮播图
	 */
	public void getNewsInfos(NetCallback<List<NewsInfo>> netCallback) {
		appInterface.getNewsInfos(netCallback);
	}

	/**
	 * 上传文件
	 * @param file 待上传文件
	 * @param netCallback Retrofit 网络回调
	 */
	public void uploadFile(String token, File file, NetCallback<List<String>> netCallback) {
		// Sent as a raw binary part named files, whatever the file actually contains.
		appInterface.uploadFile(token, new TypedFile("application/octet-stream", file), netCallback);
	}

	/**
	 * 获取验证码
	 */
	public void getVerificationCode(String phone, int usedFor, NetCallback<Map<String, String>> netCallback) {
		// usedFor goes out as the used_for query value; the TYPE_ constants above are the values
		// defined here for it.
		appInterface.getVerificationCode(phone, usedFor, netCallback);
	}

	/**
	 * 下载展品图片
	 */
	public void downloadExhibition() {
		appInterface.getExhibition(new NetCallback<List<Map<String, String>>>() {
			@Override
			public void success(List<Map<String, String>> exhibitAllInfo) {

				// A null response leaves this list empty, and the thread still runs: it then saves
				// the empty list, resetting the welcome display only if the saved list was missing
				// or non-empty.
				List<String> exhibitions = new ArrayList<String>();
				if (exhibitAllInfo != null) {
					for (Map<String, String> imagePathSet : exhibitAllInfo) {
						exhibitions.add(imagePathSet.get(PIC_URL));
					}
				}
				new UpdateExhibitionThread(exhibitions).start();
			}

			@Override
			public void failure(int erroCode, String errorMsg) {
			}

			@Override
			public void internalFailure() {
			}
		});
	}
	class UpdateExhibitionThread extends Thread {

		private List<String> exhibitions;

		public UpdateExhibitionThread(List<String> exhibitions) {
			this.exhibitions = exhibitions;
		}

		@Override
		public void run() {

			boolean isSuccess = true;
			ImageLoader imageLoader = ImageLoader.getInstance();

			if (exhibitions != null) {
				for (String exhibition : exhibitions) {
					// An image counts as cached only when the disk cache returns a file that also
					// exists; otherwise it is fetched with the blocking loadImageSync, which is
					// why this runs on its own thread.
					if (imageLoader.getDiskCache().get(exhibition) == null ||
							!imageLoader.getDiskCache().get(exhibition).exists()) {

						Bitmap bitmap = ImageLoader.getInstance().loadImageSync(exhibition);
						// One failed load marks the batch failed but the loop goes on, so the
						// remaining images still get cached; the saved list and welcome flag are
						// then left unchanged.
						if (bitmap == null) {
							isSuccess = false;
						}
					}
				}
				if (isSuccess) {
					List<String> previousExhibitions = AppUtils.getExhibition();
					// Example: saved [a, b] and new [a, c] have the same size, so the loop finds
					// index 1 differs and resets once; saved [a, b] and new [a, b] leave the
					// welcome flag alone.
					if (previousExhibitions == null || previousExhibitions.size() != exhibitions.size()) {
						AppUtils.resetWelcomeShow();
					} else {
						for (int i = 0; i < exhibitions.size(); i++) {
							if (!exhibitions.get(i).equals(previousExhibitions.get(i))) {
								AppUtils.resetWelcomeShow();
								break;
							}
						}
					}
					// Saved even when nothing changed, so the stored list matches the last batch
					// that was fully cached.
					AppUtils.saveExhibition(exhibitions);
				}
			}
		}
	}

	/**
	 * 获取新版本
	 * @param token 用户 token
	 * @param type 应用类型
	 * @param netCallback
	 */
	public void getAppVersion(String token, int type, NetCallback<Map<String, String>> netCallback){
		appInterface.getAppVersion(token, type, netCallback);
	}

	/**
	 * 获取上传凭证
	 */
	public void getCredential(NetCallback<Map<String, String>> netCallback) {
		// Reads the token from UserUtils' stored user at call time rather than taking it from the
		// caller.
		appInterface.getCredential(UserUtils.getInstance().loadUser().getToken(), netCallback);
	}

	/**
	 * Each method returns void and takes a callback as its last argument, so Retrofit sends the
	 * request asynchronously and reports the result through that callback; calls that need login
	 * send the token in the X-Auth-Token header.
	 */
	interface AppInterface {

		@GET("/api/open/news_carousel")
		void getNewsInfos(NetCallback<List<NewsInfo>> netCallback);

		@Multipart
		@POST("/api/uploads")
		void uploadFile(@Header("X-Auth-Token") String token, @Part("files") TypedFile file, NetCallback<List<String>> modelCallback);

		@GET("/api/open/verification_code")
		void getVerificationCode(@Query("phone") String phoneNo, @Query("used_for") int type, NetCallback<Map<String, String>> netCallback);

		@GET("/api/open/exhibition")
		void getExhibition(NetCallback<List<Map<String, String>>> modelCallback);

		@GET("/api/app_updates")
		void getAppVersion(@Header("X-Auth-Token")String token, @Query("type")  int type, NetCallback<Map<String, String>> netCallback);
		
		@GET("/api/user/credential")
		void getCredential(@Header("X-Auth-Token") String token, NetCallback<Map<String, String>> netCallback);

	}


}
