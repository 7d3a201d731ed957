/*
 * Shows a live camera preview on this surface and saves captured photos as JPEG files. The surface
 * callbacks open the camera when the surface is created, fit the preview size to the surface when
 * it changes, and release the camera when it is destroyed. takePicture autofocuses, sets the
 * largest picture size, plays a click and passes the JPEG bytes to a background thread. That
 * thread writes the file, asks the media scanner to index it and posts the path back through
 * mHandler. The handler re-enables capture, notifies CameraCallback and restarts the preview,
 * while pinch gestures step the zoom and changeCamera cycles through the cameras.
 */
package com.ixdenix.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Gets one call per finished capture on mHandler's thread: success is true with the written
     * file path, or false with a null path when writing threw.
     */
    public interface CameraCallback {
        public void onPictureSaved(boolean success, String path);
    }

    /**
     * Message codes for mHandler: the first marks a capture as started, the second carries the
     * saved path, or null, and ends it.
     */
    private static final int MSG_START_TAKE_PICTURE = 0;
    private static final int MSG_STOP_TAKE_PICTURE = 1;

    private SurfaceHolder mHolder;
    private int mWidth;
    private int mHeight;
    private Camera mCamera;
    /**
     * Camera index passed to Camera.open; it wraps back to 0 whenever it reaches the camera count.
     */
    private int cameraPosition = 0;
    /**
     * Blocks a new capture until the previous save has been reported; both changes go through
     * mHandler messages.
     */
    private boolean canTakePicture = true;
    private CameraCallback mCallback;

    private Context mContext;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Log.v("yuhang", "format:" + format + ", " + width + "x" + height);

        // The stored size is the target that setBestPreviewSize matches; surfaceCreated runs
        // first, so mCamera is already open here.
        mWidth = width;
        mHeight = height;

        mCamera.stopPreview();
        setBestPreviewSize();
        mCamera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("yuhang", "surface created");
        mHolder = holder;

        // surfaceDestroyed sets mCamera to null, so each new surface opens the camera again.
        if (mCamera == null) {

            CameraInfo info = new CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            // Keeps the stored index valid if fewer cameras are present, so index 1 on a
            // one-camera device becomes 0.
            if (cameraPosition >= numCameras) {
                cameraPosition = 0;
            }
            Camera.getCameraInfo(cameraPosition, info);

            mCamera = Camera.open(cameraPosition);
            try {
                mCamera.setPreviewDisplay(holder);
                
                // Sets the starting zoom level to 1 through the parameters, between starting and
                // stopping a smooth zoom to that same level.
                Camera.Parameters params = mCamera.getParameters();
                if (params.isSmoothZoomSupported()) {
                    mCamera.startSmoothZoom(1);
                    params.setZoom(1);
                    mCamera.setParameters(params);
                    mCamera.stopSmoothZoom();
                }
                
                mCamera.setZoomChangeListener(new Camera.OnZoomChangeListener() {
                    
                    @Override
                    public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
                        Parameters params = camera.getParameters();
                        // Ends a smooth zoom once it reaches either end of the range 0 to
                        // getMaxZoom.
                        if (zoomValue >= params.getMaxZoom() || zoomValue <= 0) {
                            camera.stopSmoothZoom();
                        }
                    }
                });
                
                // Starts only once the display is attached; an IOException from setPreviewDisplay
                // skips the zoom setup and the preview.
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("www", "surfaceDestroyed");
        // Releasing the camera frees the device, and setting the field to null lets surfaceCreated
        // open it again for the next surface.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mHolder = null;
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Field initializers have already run when a constructor calls this, so touchListener is
     * non-null here.
     */
    private void init(Context context) {
        mContext = context;
        this.setOnTouchListener(touchListener);
        mHolder = getHolder();
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        mHolder.addCallback(this);
    }

    public void setCameraCallback(CameraCallback cb) {
        mCallback = cb;
    }

    public void setPhotoPath(String path) {
        mPath = path;
    }

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so the saving
     * thread's results run the callback and startPreview on that thread.
     */
    private Handler mHandler = new Handler() {@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START_TAKE_PICTURE:
                Log.v("yuhang", "got msg 0, start preview");
                canTakePicture = false;
                break;
            case MSG_STOP_TAKE_PICTURE:
                Log.v("yuhang", "got msg 1, start preview");
                canTakePicture = true;
                String path = (String) msg.obj;
                // setCameraCallback must have been called before the first capture finishes; a
                // null path maps to success false.
                mCallback.onPictureSaved(path == null ? false : true, path);
                if (mCamera != null) {
                    // The camera stops its preview after takePicture, so the preview has to be
                    // restarted before the next shot.
                    mCamera.startPreview();
                }
                break;
            }
        }
    };

    public void takePicture() {
        if (canTakePicture) {
            mHandler.sendEmptyMessage(MSG_START_TAKE_PICTURE);
            // The shot is taken whether or not focusing succeeded; the picture size is set just
            // before each capture.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    setBestPictureSize();
                    shootSound(mContext);
                    // The shutter and raw callbacks are null, so only the JPEG bytes are
                    // delivered, to jpeg.
                    camera.takePicture(null, null, jpeg);
                }
            });
        }
    }

    private void focus() {
        if (mCamera != null) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {@Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    public void zoomOut() {
        Camera.Parameters params = mCamera.getParameters();
        if (!params.isSmoothZoomSupported()) {
            return;
        }
        int zoom = params.getZoom();
        // Lowers the zoom by one step and does nothing at 0, so zoom 3 becomes 2.
        if (zoom != 0) {
            mCamera.startSmoothZoom(zoom);
            if (zoom > 0)
                zoom--;
            params.setZoom(zoom);
            mCamera.setParameters(params);
            mCamera.stopSmoothZoom();
        }
    }

    public void zoomIn() {
        Camera.Parameters params = mCamera.getParameters();
        if (!params.isSmoothZoomSupported()) {
            return;
        }
        int zoom = params.getZoom();
        mCamera.startSmoothZoom(zoom);
        // Raises the zoom by one and clamps it at the maximum; with a maximum of 10, zoom 10 stays
        // at 10, 0 jumps to 1 and 4 becomes 5.
        if (zoom + 1 > params.getMaxZoom()) {
            params.setZoom(params.getMaxZoom());
        } else {
            if (zoom < 1)
                zoom = 1;
            else
                zoom++;
            params.setZoom(zoom);
        }
        mCamera.setParameters(params);
        mCamera.stopSmoothZoom();
    }

    private OnTouchListener touchListener = new OnTouchListener() {

        // A value of -1 means there is no baseline distance; lifting a finger resets it so the
        // next pinch starts fresh.
        private float mLastDist = -1;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mLastDist = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // two-finger pinch: zoom once the distance changes by at least 10px
                if (event.getPointerCount() == 2) {
                    float dX = event.getX(0) - event.getX(1);
                    float dY = event.getY(0) - event.getY(1);
                    float newDist = (float) Math.sqrt(dX * dX + dY * dY);
                    if (mLastDist < 0) {
                        mLastDist = newDist;
                    } else {
                        // With a baseline of 200, a distance of 205 does nothing, while 212 zooms
                        // in one level and becomes the new baseline.
                        if (newDist - mLastDist >= 10 || newDist - mLastDist <= -10) {
                            if (newDist > mLastDist) {
                                zoomIn();
                            } else {
                                zoomOut();
                            }
                            mLastDist = newDist;
                        }
                    }
                }
                break;
            }
            // Consuming every event keeps the following MOVE events coming to this listener.
            return true;
        }
    };

    public void changeCamera() {

        CameraInfo info = new CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        // Acts only with two or more cameras: it releases the current one and opens the next
        // index, so with two cameras index 1 wraps to 0.
        if (numCameras >= 2) {

            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;

            cameraPosition++; // 切换摄像头
            if (cameraPosition >= numCameras) {
                cameraPosition = 0;
            }
            Camera.getCameraInfo(cameraPosition, info);

            mCamera = Camera.open(cameraPosition);
            try {
                mCamera.setPreviewDisplay(mHolder);
                setBestPreviewSize();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only this path rotates the display by 90 degrees; surfaceCreated leaves the
            // orientation unchanged.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        }

    }

    private void shootSound(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // Plays only when the notification stream volume is nonzero; MediaPlayer.create returns
        // null on failure, which the second check covers.
        if (volume != 0) {
            MediaPlayer shootMP = null;
            if (shootMP == null) {
                shootMP = MediaPlayer.create(context,  Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
            if (shootMP != null) {
                shootMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                shootMP.start();
            }
        }
    }

    private void setBestPictureSize() {
        Camera.Parameters param = mCamera.getParameters();
        List<Size> picSizes = param.getSupportedPictureSizes();
        int bw = 0, bh = 0;
        int px1 = 0, px2 = 0;
        // Compares only the first and last supported sizes because the list may run in ascending
        // or descending order; 640x480 first and 4000x3000 last gives 307200 against 12000000, so
        // the last size wins, as it also does on a tie.
        px1 = picSizes.get(0).width * picSizes.get(0).height;
        px2 = picSizes.get(picSizes.size() - 1).width
                * picSizes.get(picSizes.size() - 1).height;
        if (px1 > px2) {// pick max
            bw = picSizes.get(0).width;
            bh = picSizes.get(0).height;
        } else {
            bw = picSizes.get(picSizes.size() - 1).width;
            bh = picSizes.get(picSizes.size() - 1).height;
        }
        Log.v("www", "bw=" + bw + "; bh=" + bh);

        param.setPictureFormat(ImageFormat.JPEG );
        param.setPictureSize(bw, bh);
        mCamera.setParameters(param);
    }

    /**
     * Sorts sizes so that the aspect ratio nearest to mRatio comes first.
     */
    private class CameraSizeComparator implements Comparator<Camera.Size> {
        private float mRatio = 1.0f;

        public CameraSizeComparator(float ratio) {
            mRatio = ratio;
        }

        @Override
        public int compare(Size lhs, Size rhs) {
            float r1 = Math.abs(mRatio - calcRatio(lhs.width, lhs.height));
            float r2 = Math.abs(mRatio - calcRatio(rhs.width, rhs.height));
            return r1 == r2 ? 0 : (r1 > r2 ? 1 : -1);
        }
    }

    private float calcRatio(int w, int h) {
        float r = 1;

        // Always divides the long side by the short side, so 1080x1920 and 1920x1080 both give
        // about 1.78.
        if (w > h) {
            r = (float) w / h;
        } else {
            r = (float) h / w;
        }

        return r;
    }

    private void setBestPreviewSize() {
        int pw = mWidth;
        int ph = mHeight;
        float surfaceRatio = calcRatio(pw, ph);
        int surfaceArea = pw * ph;
        int bw = pw, bh = ph;
        int min = -1;
        Log.v("yuhang", "setBestPreviewSize pw=" + pw + "; ph=" + ph);

        Camera.Parameters param = mCamera.getParameters();
        List<Size> previewSizes = param.getSupportedPreviewSizes();
        // Because the sort puts the nearest ratio first, a tie in area difference keeps the size
        // whose ratio is nearer the target.
        Collections.sort(previewSizes, new CameraSizeComparator(surfaceRatio));

        // among sizes with a ratio close to the surface's, take the one nearest in area
        Iterator<Size> ite = previewSizes.iterator();
        while (ite.hasNext()) {
            Size szie = ite.next();
            int areaDiff = szie.width * szie.height - surfaceArea;
            float ratioDiff = calcRatio(szie.width, szie.height) - surfaceRatio;
            Log.v("yuhang", "size: " + szie.width + "x" + szie.height + ", r:" + calcRatio(szie.width, szie.height));
            // For a 1080x1920 surface (ratio 1.78), 640x480 (ratio 1.33, off by 0.44) is rejected,
            // and 1920x1080 beats 1280x720 with an area difference of 0. If nothing is within 0.3,
            // the supported size with the nearest ratio is used.
            if (Math.abs(ratioDiff) < 0.3) {
                if (min < 0 || Math.abs(areaDiff) < min) {
                    bw = szie.width;
                    bh = szie.height;
                    min = Math.abs(areaDiff);
                    Log.v("yuhang", "take this: " + bw + "x" + bh);
                }
            }
        }

        if (min < 0) {
            bw = previewSizes.get(0).width;
            bh = previewSizes.get(0).height;
        }

        Log.v("yuhang", "pw=" + bw + "; ph=" + bh);

        param.setPreviewSize(bw, bh);

        // Sets the raw parameter key "orientation" to "landscape" through the generic string
        // setter.
        param.set("orientation", "landscape");
        mCamera.setParameters(param);
    }

    Camera.PictureCallback jpeg = new Camera.PictureCallback() {@SuppressWarnings("deprecation")
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            // Writes the file off the camera callback thread; the thread only reads data and the
            // shared fields.
            new Thread() {

                @Override
                public void run() {
                    try {
                        // mPath is treated as a directory and the file name is appended directly,
                        // so it must end with a separator.
                        File f = new File(mPath);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        // The name is a 14-digit timestamp down to the second, followed by .jpg.
                        String p = mPath + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg" ;
                        Log.v("www", "path is " + p);
                        FileOutputStream fos = new FileOutputStream(p);
                        try {
                            fos.write(data);
                        } finally {
                            fos.close();
                        }

                        File file = new File(p);
                        Uri localUri = Uri.fromFile(file);
                        // Asks the media scanner to index the new file so it shows up in media
                        // queries.
                        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                        mContext.sendBroadcast(localIntent);

                        mHandler.obtainMessage(MSG_STOP_TAKE_PICTURE, p).sendToTarget();
                    } catch (Exception e) {
                        // Any failure posts a null path, which still re-enables capture and
                        // reports success false.
                        mHandler.obtainMessage(MSG_STOP_TAKE_PICTURE, null).sendToTarget();
                        e.printStackTrace();
                    }

                }
            }.start();

        }
    };

    /**
     * By default, the public pictures directory on external storage, with a trailing slash.
     */
    private String mPath = Environment.getExternalStorageDirectory()
    + "/" + Environment.DIRECTORY_PICTURES + "/";

    public void pause() {

    }

}
