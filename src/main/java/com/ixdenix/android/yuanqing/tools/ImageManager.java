/*
 * Wraps the Universal Image Loader behind a singleton that is created on first use. displayImage
 * picks a placeholder drawable from the image type, then asks the library to load the URI into the
 * ImageView with memory and disk caching. A nested listener class maps load-failure reasons to
 * Chinese messages and writes them to the verbose log.
 */
package com.ixdenix.android.yuanqing.tools;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixdenix.android.yuanqing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageManager {

	private static final String LOG_TAG = ImageManager.class.getName();

	private static ImageManager mInstance;

	public static final int TYPE_AVATAR = 1;
	public static final int TYPE_SCAPE = 2;

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static ImageManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageManager();
		}
		return mInstance;
	}

	private ImageManager() {
	}

	public void displayImage(String uri, ImageView imageView, int imageType) {
        // Any imageType other than TYPE_AVATAR or TYPE_SCAPE keeps this default avatar.
        int imgId = R.drawable.default_avatar;
        switch (imageType){
            case TYPE_AVATAR:
                imgId = R.drawable.default_avatar;
                break;
            case TYPE_SCAPE:
                imgId = R.drawable.btn_add_pic_loading;
                break;

        }

		// The chosen drawable is shown both for an empty URI and when loading fails; the library's
		// global ImageLoader must already be configured.
		ImageLoader.getInstance().displayImage(uri, imageView, new DisplayImageOptions.Builder()
				.showImageForEmptyUri(imgId)
				.showImageOnFail(imgId)
				.cacheInMemory(true)
                .cacheOnDisk(true)
				.build()
                );
	}

	private class ImageLoadingListener extends SimpleImageLoadingListener {

        /**
         * Both constructor arguments are ignored.
         */
        public ImageLoadingListener(ImageView.ScaleType scaleType, boolean isUseDefaultImage) {
            super();
        }

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Each FailReason type gets its own text, which goes only to the log and never to the
            // view.
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "下载错误";
                    break;
                case DECODING_ERROR:
                    message = "图片无法显示";
                    break;
                case NETWORK_DENIED:
                    message = "网络有问题，无法下载";
                    break;
                case OUT_OF_MEMORY:
                    message = "图片太大无法显示";
                    break;
                case UNKNOWN:
                    message = "未知的错误";
                    break;
            }

            Log.v(LOG_TAG, message);
		}
	}
}
