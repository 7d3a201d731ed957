/*
 * Browses snapshot images and recorded videos stored in two folders whose paths arrive as the
 * "images_path" and "videos_path" extras. Each folder is listed on a worker thread, and the result
 * is posted to the Handler, which stores it as imageFileList or videoFileList and hands it to the
 * AlbumAdapter behind the grid. Images load as soon as the screen opens. Videos load only on the
 * first tap of the video button, with a thumbnail for each file. Tapping an item opens the image
 * pager or a video player, and a long press offers deletion through the adapter.
 */
package com.ixdenix.android.yuanqing.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.home.adapter.AlbumAdapter;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewGalleryActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridview;
	private String imagesPath, videosPath;
	private List<Map<String, Object>> imageFileList; // 存放图片的数组
	private List<Map<String, Object>> videoFileList; // 存放视频的数组
	private AlbumAdapter adapter;
	/**
	 * True from the start of a video listing until its result reaches the handler, so repeated
	 * taps on the video button start only one worker thread.
	 */
	private boolean videosLoading;
	/**
	 * Message codes that tell the handler which list a message carries.
	 */
	private final int IMAGES_LOAD_SUCCESS = 0x11, VIDEOS_LOAD_SUCCESS = 0x12;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_gridviewgalleryactivity);
		init();
	}

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Map<String, Object> map = adapter.getItem(position);
            // Only video entries carry a "bitmap" thumbnail, so an entry without one is treated as
            // an image.
            if (map.get("bitmap") == null) {
                // 点击图片,启动相册大图浏览器
                Intent intent = new Intent(GridViewGalleryActivity.this, PhotoViewerActivity.class);
                List<String> uris = new ArrayList<>();
                for (Map<String, Object> map1 : imageFileList) {
                    uris.add("file://" + map1.get("path").toString());
                }
                intent.putExtra(PhotoViewerActivity.PHOTO_URI, (ArrayList<String>) uris);
                intent.putExtra(PhotoViewerActivity.POSITION, position);
                startActivity(intent);
            } else {
                // 点击视频
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The video is handed to whatever app can view the file as video/mp4.
                String type = "video/mp4";
                Uri uri = Uri.parse("file://" + map.get("path"));
                intent.setDataAndType(uri, type);
                startActivity(intent);
            }
        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The success toast appears only when the adapter reports that the
                        // deletion worked.
                        if (adapter.deleteImageAtPosition(position)) {
                            Toast.makeText(GridViewGalleryActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(GridViewGalleryActivity.this);
            String msg = getResources().getString(R.string.dlgAreYouSureToDeleteThisSnapshot);
            // The message defaults to the snapshot text and switches to the recording text when
            // the adapter is showing videos.
            if (!adapter.isImage()) {
                msg = "您确定要删除此录影吗？";
            }
            builder.setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.dlgDeleteSnapshotYes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.dlgDeleteSnapshotNo), dialogClickListener).show();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.rbtnImage:
                // Until the image listing has arrived, this tap does nothing.
                if (imageFileList != null) adapter.setData(imageFileList, true);
                break;
            case R.id.rbtnVideo:
                // The first tap starts the video listing, and the grid keeps its current content
                // until the handler delivers the list; later taps reuse the stored list.
                if (videoFileList == null) {
                    if (!videosLoading) {
                        videosLoading = true;
                        getVideos();
                    }
                } else {
                    adapter.setData(videoFileList, false);
                }
                break;
            default:
		}
	}


    private void init() {
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        Bundle bundle = getIntent().getExtras();
        imagesPath = bundle.getString("images_path");
        videosPath = bundle.getString("videos_path");
        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(onItemClickListener);
        gridview.setOnItemLongClickListener(onItemLongClickListener);

        adapter = new AlbumAdapter(this);
        gridview.setAdapter(adapter);
        // The handler dismisses this dialog when the image listing arrives.
        showLoadingDialog("正在加载...");
        getImages();
    }


	/**
	 * This Handler is created on the main thread, so handleMessage runs there, which lets the
	 * worker threads hand their lists to the adapter. It dismisses the loading dialog for either
	 * message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		       dismissLoadingDialog();
			switch (msg.what) {
			case IMAGES_LOAD_SUCCESS:
				imageFileList = (List<Map<String, Object>>) msg.obj;
				adapter.setData(imageFileList, true);
				break;
			case VIDEOS_LOAD_SUCCESS:
				videoFileList = (List<Map<String, Object>>) msg.obj;
				videosLoading = false;
				adapter.setData(videoFileList, false);
				break;
			}
		}
	};

	/**
	 * 读取图片目录下的文件列表
	 */
	public void getImages() {
		// 开启一个工作线程,获取图片数据
		new Thread(new Runnable() {
            public void run() {
                final List<Map<String, Object>> list = new ArrayList<>();
                File folder = new File(imagesPath);
                // File.list returns null for a missing or unreadable folder, and the order of the
                // names is not guaranteed. An empty list is still posted in that case, so the
                // loading dialog closes.
                String[] images = folder.list();
                if (images != null && images.length > 0) {
                    for (String imagePath : images) {
                        File imageFile = new File(imagesPath + "/" + imagePath);
                        Map<String, Object> map = new HashMap<>();
                        // Image entries hold the absolute "path" and the file "name" but no
                        // "bitmap" key, which is what marks them as images.
                        map.put("path", imageFile.getAbsolutePath());
                        map.put("name", imageFile.getName());
                        list.add(map);
                    }
                }
                handler.obtainMessage(IMAGES_LOAD_SUCCESS, list).sendToTarget();
            }
        }).start();
	}

	private void getVideos() {
		// 开启一个工作线程,获取视频数据及缩略图
		new Thread(new Runnable() {
			public void run() {
				final List<Map<String, Object>> list = new ArrayList<>();
				File folder = new File(videosPath);
				String[] videos = folder.list();
				if (videos != null && videos.length > 0) {
					for (String videoPath : videos) { 
						// When the platform cannot produce a MINI_KIND thumbnail, the ceo_record
						// drawable is used instead, so every video entry has a bitmap.
						Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videosPath + "/" + videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
						if (bmp == null) {
							bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ceo_record);
						}
						File videoFile = new File(videosPath + "/" + videoPath); 
						Map<String, Object> map = new HashMap<>();
						map.put("path", videoFile.getAbsolutePath());
						map.put("name", videoFile.getName());
						map.put("bitmap", bmp);
						list.add(map);
					}
				}

				handler.obtainMessage(VIDEOS_LOAD_SUCCESS, list).sendToTarget();
			}
		}).start();
	}
}
