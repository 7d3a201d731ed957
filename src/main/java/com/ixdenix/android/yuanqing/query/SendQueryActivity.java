/*
 * Builds and submits a consultation made of text, up to three photos and one voice clip, and also
 * lets the user phone an expert in exchange for points. Press-and-hold on the audio button drives
 * recording: recordStart creates the file and recorder, a timer task samples loudness every 100 ms
 * and posts it to recordHandler, which updates the level icon and the running duration, and
 * recordOver stops the recorder after a 400 ms delay and keeps or deletes the file. Photos arrive
 * through onActivityResult from the camera, a multi-image picker or the image viewer, and
 * imageFiles must stay index-aligned with the thumbnails in imageThumbLayout. After a successful
 * send, a locally built Consultation is returned to the caller as the activity result.
 */
package com.ixdenix.android.yuanqing.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.QueryService;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.FileUtils;
import com.ixdenix.android.yuanqing.tools.ImageUtils;
import com.ixdenix.android.yuanqing.tools.MediaFile;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.DropDownView;
import com.ixdenix.android.yuanqing.ui.ImageViewActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SendQueryActivity extends BaseActivity implements View.OnClickListener, DropDownView.OnDropItemClickListener {
    /**
     * Milliseconds per second; all durations here are counted in milliseconds.
     */
    private static final long SECOND = 1000;
    /**
     * Recording cap of 60000 ms; recordHandler ends the recording when duration reaches this
     * value.
     */
    private static final long MAX_DURATION = 60 * SECOND;
    /**
     * Upward finger travel, in raw pixels, beyond which a recording is marked for cancel; e.g. a
     * press at y=900 that is now at y=650 has moved 250 up, which is more than 200, so the cancel
     * hint shows.
     */
    private static final int FLIP_CANCEL_DISTANCE = 200;

    /**
     * Area code and team id come from intent extras and default to 0; section is the drop-down
     * position set by onDropItemClick and stays 0 until the user picks one.
     */
    private int areaCode;
    private Long teamId;
    private int section;
    private EditText etContent;
    private EditText etRealName;
    private DropDownView dvSection;
    private TitleBar titleBar;
    private ImageButton btnInput;
    private ImageButton btnAudio;
    private ImageButton btnPhoto;
    private LinearLayout imageThumbLayout;
    private View audioLayout;
    private TextView tvAudioLength;
    private ImageView audioAnim;
    private ImageView ivAddImg;
    private View phoneCallView;
    private TextView tvCall;

    /**
     * A new timer and task are created for each recording in recordStart; recordOver cancels the
     * task and the timer.
     */
    private Timer timer;
    private MyTimerTask task;
    private TextView recordHint;
    private View recordLayout;
    private TextView durationView;
    private MediaPlayer audioPlayer;

    private InputMethodManager imm;

    /**
     * Camera output target, set just before the camera is launched and cleared once its result is
     * accepted.
     */
    private File tmpImageFile;
    private PopupWindow mWindow;
    /**
     * Non-null only while a recording runs or waits for its delayed stop; onWindowFocusChanged and
     * MyTimerTask test it before acting.
     */
    private MediaRecorder recorder;
    private ImageView recordView;
    private UserInfo userInfo;

    /**
     * Length of the current recording in ms, advanced by 100 per handler message; it is sent to
     * the server in whole seconds.
     */
    private long duration;
    /**
     * The recorded clip, or null when there is none; send, back-press and clear all treat null as
     * no audio.
     */
    private File audioFile;
    /**
     * Attached photos, at most three, kept in the same order as the child views of
     * imageThumbLayout.
     */
    private List<File> imageFiles = new ArrayList<>();
    /**
     * Volume icons from quietest to loudest, indexed by the level recordHandler receives; higher
     * levels are clamped to the last entry.
     */
    private int[] values = {
            R.drawable.volumn_empty, R.drawable.volumn_01,
            R.drawable.volumn_02, R.drawable.volumn_full};

    /**
     * Request codes that onActivityResult switches on.
     */
    public static final int CAREMA_CODE = 0x01;
    public static final int IMAGE_SELECT_CODE = 0x02;
    public static final int IMAGE_MANAGE = 0x03;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_query);

        // The user is read from local storage; when it is null, updateScoreView shows 0 points.
        userInfo = UserUtils.getInstance().loadUser();

        initViews();

        // One player is reused for every playback and released in onDestroy.
        audioPlayer = new MediaPlayer();
        audioPlayer.setOnCompletionListener(new MyPlayerListener());
    }

    /**
     * Losing window focus while the recorder exists, such as when a dialog appears over the
     * screen, cancels the recording, so the clip is discarded rather than kept.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus && recorder != null) {
            recordOver(true);
        }
    }

    /**
     * Toggles playback: when idle it resets the player, loads audioFile and starts both the sound
     * and the speaker animation; when playing it stops both and returns the animation to its first
     * frame. Any failure here is only logged.
     */
    private void play() {
        try {
            if (!audioPlayer.isPlaying()) {
                audioPlayer.reset();
                audioPlayer.setDataSource(this,
                        Uri.parse("file://" + audioFile.getAbsolutePath()));
                audioPlayer.prepare();
                audioPlayer.start();
                ((AnimationDrawable) audioAnim.getBackground()).start();
            } else {
                audioPlayer.stop();
                ((AnimationDrawable) audioAnim.getBackground()).stop();
                ((AnimationDrawable) audioAnim.getBackground()).selectDrawable(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the shared player before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        audioPlayer.stop();
        audioPlayer.release();
        super.onDestroy();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        // Both extras fall back to 0 when the caller did not supply them.
        areaCode = getIntent().getIntExtra("extra_area_code", 0);
        teamId = getIntent().getLongExtra("extra_team_id", 0L);
        dvSection = (DropDownView) findViewById(R.id.dv_section);
        dvSection.setOnDropItemClickListener(this);
        etContent = (EditText) findViewById(R.id.et_query_content);
        findViewById(R.id.btn_send_query).setOnClickListener(this);
        btnInput = (ImageButton) findViewById(R.id.btn_input);
        btnAudio = (ImageButton) findViewById(R.id.btn_audio);
        btnPhoto = (ImageButton) findViewById(R.id.btn_photo);

        imageThumbLayout = (LinearLayout) findViewById(R.id.layout_upload_thumbs);
        audioLayout = findViewById(R.id.layout_audio);
        tvAudioLength = (TextView) findViewById(R.id.tv_audio_length);
        audioAnim = (ImageView) findViewById(R.id.audio_anim);
        findViewById(R.id.btn_audio_play).setOnClickListener(this);
        findViewById(R.id.btn_audio_delete).setOnClickListener(this);
        findViewById(R.id.btn_clear_content).setOnClickListener(this);

        ivAddImg = (ImageView) findViewById(R.id.iv_add_img);
        ivAddImg.setOnClickListener(this);

        // A plain tap does not record; recording is driven by the touch listener below, and a tap
        // only shows the long-press hint.
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastManager.getInstance().showFail(getString(R.string.long_press_alert));
            }
        });

        // Hold-to-record with flick-up-to-cancel: a press starts recording, moves swap between the
        // release-to-cancel and normal hints by upward distance, and release ends the recording.
        btnAudio.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen Y of the press, the origin for measuring the cancel distance.
            float downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordStart();
                        downY = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The difference is positive when the finger moved up, since screen Y
                        // grows downward.
                        if (downY - motionEvent.getRawY() > FLIP_CANCEL_DISTANCE) {
                            recordHint.setText(getString(R.string.chat_release_record_cancel));
                            findViewById(R.id.layout_record).setVisibility(View.GONE);
                            findViewById(R.id.layout_record_cancel).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_duration).setVisibility(View.GONE);
                            findViewById(R.id.iv_record_icon).setVisibility(View.VISIBLE);
                        } else {
                            recordHint.setText(getString(R.string.chat_flip_record_cancel));
                            findViewById(R.id.layout_record).setVisibility(View.VISIBLE);
                            findViewById(R.id.layout_record_cancel).setVisibility(View.GONE);
                            findViewById(R.id.tv_duration).setVisibility(View.VISIBLE);
                            findViewById(R.id.iv_record_icon).setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release above the cancel line discards the clip; a hold under 200 ms of
                        // counted duration discards it with a hint; otherwise the clip is kept,
                        // still subject to the 1000 ms minimum in recordOver.
                        if (downY - motionEvent.getRawY() > FLIP_CANCEL_DISTANCE) {
                            recordOver(true);
                        } else if (duration < 200) {
                            Toast.makeText(SendQueryActivity.this, getString(R.string.long_press_alert), Toast.LENGTH_SHORT).show();
                            recordOver(true);
                        } else {
                            recordOver(false);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires on a short tap.
                return false;
            }
        });

        btnInput.setOnClickListener(this);
        // Text input starts selected; recordStart and recordOver swap the selection between this
        // button and the audio button.
        btnInput.setSelected(true);
        btnPhoto.setOnClickListener(this);
        phoneCallView = findViewById(R.id.view_phone);
        tvCall = (TextView) findViewById(R.id.btn_make_call);
        tvCall.setOnClickListener(this);

        recordLayout = findViewById(R.id.record_layout);
        recordView = (ImageView) findViewById(R.id.ll_rec);
        recordHint = (TextView) findViewById(R.id.tv_hint);
        durationView = (TextView) findViewById(R.id.tv_duration);

        updateScoreView();
    }

    /**
     * Fills the call_score_info text with the points and points divided by 100 in integer math:
     * 250 points gives (250, 2), since the remainder is dropped; with no user both are 0.
     */
    private void updateScoreView() {
        int score;
        if (userInfo == null) {
            score = 0;
        } else {
            score = userInfo.getPoints();
        }

        tvCall.setText(String.format(getString(R.string.call_score_info), score, score / 100));
    }

    /**
     * Asks the user to confirm a paid call. Confirming with the left button fetches the expert
     * phone for teamId, dials it with ACTION_CALL, then stores the new point balance from the
     * response and refreshes the label; the right button does nothing.
     */
    private void callExpert() {
        showAlertDialog(getString(R.string.call_cost_money), new CustomAlertDialog.OnAlertClickListener() {
            @Override
            public void onAlertLeftClick() {
                showLoadingDialog(getString(R.string.loading_expert_phone));
                QueryService.getInstance().getExpertPhone(userInfo.getToken(), teamId, new NetCallback<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> result) {
                        dismissLoadingDialog();
                        String mobile = result.get("phone");
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));

                        // The server returns the updated balance as a string under new_points; it
                        // is parsed, saved locally and shown.
                        int score = Integer.valueOf(result.get("new_points"));
                        userInfo.setPoints(score);
                        UserUtils.getInstance().saveUser(userInfo);
                        updateScoreView();
                    }

                    @Override
                    public void failure(int code, String msg) {
                        dismissLoadingDialog();
                        ToastManager.getInstance().showFail(msg);
                    }

                    @Override
                    public void internalFailure() {
                        dismissLoadingDialog();
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                    }
                });
            }

            @Override
            public void onAlertRightClick() {

            }
        });
    }

    /**
     * Prompts for a real name. After trimming, an empty name only shows an error; otherwise the
     * name is uploaded with the user profile and, on success, saved locally before moving on to
     * callExpert, so a call always follows a stored full name.
     */
    private void inputRealName() {
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.input_full_name, null);
        ab.setView(v);

        etRealName = (EditText) v.findViewById(R.id.et_real_name);
        ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = etRealName.getText().toString();
                name = name.trim();
                if (name.isEmpty()) {
                    ToastManager.getInstance().showFail(getString(R.string.empty_name));
                } else {
                    userInfo.setFullName(name);
                    showLoadingDialog(getString(R.string.upload_info));
                    HealthService.getInstance().completeUserInfo(userInfo, new NetCallback<Void>() {
                        @Override
                        public void success(Void result) {
                            dismissLoadingDialog();
                            UserUtils.getInstance().saveUser(userInfo);
                            callExpert();
                        }

                        @Override
                        public void failure(int code, String msg) {
                            dismissLoadingDialog();
                            ToastManager.getInstance().showFail(msg);
                        }

                        @Override
                        public void internalFailure() {
                            dismissLoadingDialog();
                            ToastManager.getInstance().showFail(getString(R.string.network_failed));
                        }
                    });
                }
            }
        });
        ab.show();
    }

    /**
     * Single click dispatcher for the screen buttons, the photo popup buttons and each thumbnail
     * image, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (R.id.btn_input == id) {
            showSoftInput();
        } else if (R.id.btn_send_query == id) {
            // A send needs at least one of trimmed text, an audio clip or a photo.
            final String content = etContent.getText().toString().trim();
            if ("".equals(content) && audioFile == null && imageFiles.size() == 0) {
                ToastManager.getInstance().showFail(getString(R.string.no_content));
            } else {
                showLoadingDialog(getString(R.string.query_creating));
                QueryService.getInstance().createConsultation(userInfo.getToken(), section,
                        areaCode, content, imageFiles, audioFile,
                        audioFile == null ? null : (int) (duration / SECOND), new NetCallback<Map<String, Long>>() {
                            @Override
                            public void success(Map<String, Long> result) {
                                dismissLoadingDialog();
                                ToastManager.getInstance().showSuc(getString(R.string.query_create_success));

                                // The server returns only the new id; the rest of the Consultation
                                // is filled from local state, with status 1 and the current time,
                                // then handed back to the caller under extra_consultation.
                                Consultation consultation = new Consultation();
                                consultation.setId(result.get("id"));
                                consultation.setStatus(1);
                                consultation.setContent(content);
                                consultation.setCreatedAt(new Date());
                                consultation.setDepartmentId(section);
                                consultation.setDistrictId(areaCode);
                                consultation.setExpertTeamId(teamId);
                                consultation.setPhone(userInfo.getPhone());
                                consultation.setUserName(userInfo.getNickName());

                                Intent result_intent = new Intent();
                                result_intent.putExtra("extra_consultation", consultation);
                                setResult(Activity.RESULT_OK, result_intent);
                                finish();
                            }

                            @Override
                            public void failure(int code, String msg) {
                                dismissLoadingDialog();
                                ToastManager.getInstance().showFail(msg);
                            }

                            @Override
                            public void internalFailure() {
                                dismissLoadingDialog();
                                ToastManager.getInstance().showFail(getString(R.string.network_failed));
                            }
                        });
            }
        } else if (R.id.btn_make_call == id) {
            // Calling needs a stored full name; without one, inputRealName collects it first and
            // then chains into callExpert.
            String full_name = userInfo.getFullName();
            if (full_name == null || full_name.isEmpty()) {
                inputRealName();
            } else {
                callExpert();
            }
        } else if (R.id.btn_photo == id || R.id.iv_add_img == id) {
            // Three photos is the cap, shared with the picker limit and the add-button visibility
            // rules.
            if (imageFiles.size() >= 3) {
                ToastManager.getInstance().showFail(getString(R.string.max_img_count));
            } else {
                showPicPopup();
            }
        } else if (R.id.take_btn == id) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is kept in a field so onActivityResult can find the photo the camera writes
            // to EXTRA_OUTPUT.
            tmpImageFile = FileUtils.getNewPicFile();
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpImageFile));
            startActivityForResult(camera, CAREMA_CODE);
            dismissPicPopup();
        } else if (R.id.select_btn == id) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            // The picker limit is the remaining room: with one photo attached, the user may pick
            // up to two more.
            intent.putExtra("max_select_count", 3 - imageFiles.size());
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECT_CODE);
            dismissPicPopup();
        } else if (R.id.photo_item_img == id) {
            // The tapped image sits inside an inflated item view; that item's index in the strip
            // equals the photo's index in imageFiles.
            int index = imageThumbLayout.indexOfChild((View) view.getParent());
            Intent intent = new Intent(this, ImageViewActivity.class);

            ArrayList<String> imgUris = new ArrayList<>();
            for (File file : imageFiles) {
                imgUris.add("file://" + file.getAbsolutePath());
            }
            intent.putExtra("photo_uri", imgUris);
            intent.putExtra("position", index);
            intent.putExtra("editable", true);
            // The viewer may delete photos; the IMAGE_MANAGE branch syncs the list from the URIs
            // it returns.
            startActivityForResult(intent, IMAGE_MANAGE);
        } else if (R.id.btn_audio_play == id) {
            play();
        } else if (R.id.cancel_btn == id) {
            dismissPicPopup();
        } else if (R.id.btn_audio_delete == id) {
            showInfoDialog(getString(R.string.delete_audio), getString(R.string.info_delete_audio),
                    getString(R.string.delete), getString(R.string.cancel),
                    new CustomAlertDialog.OnAlertClickListener() {
                        @Override
                        public void onAlertLeftClick() {
                            // Confirming deletes the clip file, clears the field and hides the
                            // audio bar, so send and back-press then treat the draft as having no
                            // audio.
                            audioFile.delete();
                            audioFile = null;
                            audioLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAlertRightClick() {

                        }
                    });
        } else if (R.id.btn_clear_content == id) {
            showInfoDialog(getString(R.string.clear_content), getString(R.string.info_clear_content),
                    getString(R.string.delete), getString(R.string.cancel),
                    new CustomAlertDialog.OnAlertClickListener() {
                        @Override
                        public void onAlertLeftClick() {
                            // Clears text, photos and audio together; the list and the thumbnail
                            // views are emptied at once so they stay aligned.
                            imageFiles.clear();
                            imageThumbLayout.removeAllViews();
                            ivAddImg.setVisibility(View.GONE);
                            if (audioFile != null) {
                                audioFile.delete();
                                audioFile = null;
                            }
                            etContent.setText(null);
                            audioLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAlertRightClick() {

                        }
                    });
        }
    }

    /**
     * Ends a recording: the screen returns to input mode at once, while stopping the recorder
     * waits 400 ms on the main thread. A kept clip under 1000 ms is deleted with a too-short
     * toast; a longer one shows the audio bar with whole seconds, e.g. 4300 ms shows 4". The
     * recorder field is cleared last.
     */
    private void recordOver(final boolean isCancel) {
        phoneCallView.setVisibility(View.VISIBLE);
        btnInput.setSelected(true);
        btnAudio.setSelected(false);
        recordLayout.setVisibility(View.GONE);

        final MediaRecorder rec = recorder;
        final MyTimerTask recTask = task;
        final Timer recTimer = timer;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stopping can throw when the recorder never started; the exception is only
                // logged, so the cleanup below still runs.
                try {
                    recTask.cancel();
                    recTimer.cancel();
                    rec.stop();
                    rec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rec != recorder) {
                    return;
                }

                if (!isCancel) {
                    if (duration < SECOND) {
                        ToastManager.getInstance().showFail(getString(R.string.chat_record_too_short));
                        if (audioFile.exists()) {
                            audioFile.delete();
                        }
                        audioFile = null;
                    } else {
                        audioLayout.setVisibility(View.VISIBLE);
                        tvAudioLength.setText(duration / SECOND + "\"");
                    }
                } else {
                    if (audioFile.exists()) {
                        audioFile.delete();
                        audioFile = null;
                    }
                }
                // With the field cleared, MyTimerTask stops sampling and onWindowFocusChanged no
                // longer cancels.
                recorder = null;
            }
        }, 400);
    }

    /**
     * Switches the screen to recording mode, creates a new .amr file in the audio cache, prepares
     * and starts the recorder, then resets duration and starts a 100 ms timer. A kept clip is
     * deleted first. A prepare or start failure is logged and releases the recorder, and the
     * timer is scheduled regardless.
     */
    private void recordStart() {
        phoneCallView.setVisibility(View.GONE);
        btnInput.setSelected(false);
        btnAudio.setSelected(true);
        recordLayout.setVisibility(View.VISIBLE);

        if (audioFile != null) {
            audioFile.delete();
            audioLayout.setVisibility(View.GONE);
        }
        // Named by the current time in milliseconds, so each recording gets a fresh file.
        audioFile = new File(FileUtils.getAudioCachePath(), new Date().getTime() + ".amr");
        recorder = getRecorder(audioFile.getAbsolutePath());

        durationView.setText("0\"");
        durationView.setTextColor(getResources().getColor(R.color.font_green));
        recordHint.setText(getString(R.string.chat_flip_record_cancel));
        findViewById(R.id.layout_record).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_record_cancel).setVisibility(View.GONE);
        findViewById(R.id.iv_record_icon).setVisibility(View.GONE);

        timer = new Timer();
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }

        // Duration is reset before the timer is scheduled, so the first tick counts from zero.
        duration = 0;
        task = new MyTimerTask();
        timer.schedule(task, 100, 100);
    }

    /**
     * Builds an unprepared AMR narrowband recorder fed by the microphone and writing to filePath,
     * after deleting any old file there and creating parent folders; the caller must prepare and
     * start it.
     */
    public MediaRecorder getRecorder(String filePath) {
        MediaRecorder recorder = new MediaRecorder();

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());

        //设置声音的采样频率
        recorder.setAudioSamplingRate(8000);
        //设置音频的编码比特率
        recorder.setAudioEncodingBitRate(16);

        return recorder;
    }

    /**
     * Runs on the timer thread every 100 ms; it reads the peak amplitude, turns it into a level
     * and posts that to recordHandler so the view changes happen on the main thread. Trace:
     * amplitude 6000 gives ratio 10, 20*log10(10) = 20, level 20/8 = 2; any amplitude under 1200
     * gives ratio at most 1 and level 0.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            MediaRecorder recorder = SendQueryActivity.this.recorder;
            if (recorder != null) {
                int db = 0;
                int ratio;
                try {
                    ratio = recorder.getMaxAmplitude() / 600;
                } catch (RuntimeException e) {
                    return;
                }
                if (ratio > 1) {
                    db = (int) (20 * Math.log10(ratio));
                }
                recordHandler.sendEmptyMessage(db / 8);
            }
        }
    }

    /**
     * Built during activity construction on the main thread, so messages are handled there. Each
     * message is one 100 ms tick: it sets the volume icon, advances duration by 100 or ends the
     * recording at MAX_DURATION, turns the counter orange from 50 s onward and shows whole
     * seconds.
     */
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Levels above 3 all use the full-volume icon.
            if (msg.what >= values.length) {
                msg.what = values.length - 1;
            }
            recordView.setBackgroundResource(values[msg.what]);

            if (duration == MAX_DURATION) {
                recordOver(false);
            } else {
                duration += 100;
            }

            if (duration / SECOND >= 50) {
                durationView.setTextColor(getResources().getColor(R.color.font_orange));
            }

            durationView.setText((duration / SECOND) + "\"");
        }
    };

    /**
     * The chosen drop-down position is sent as the department of the query and stored in the
     * returned Consultation.
     */
    @Override
    public void onDropItemClick(View view, int position) {
        this.section = position;
    }

    /**
     * Builds the bottom popup once, with its take, select and cancel buttons routed to onClick,
     * then shows it at the bottom of the window; the background drawable plus the
     * outside-touchable and focusable settings let a tap outside close it.
     */
    private void showPicPopup() {
        if (mWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog, null);
            mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            view.findViewById(R.id.take_btn).setOnClickListener(this);
            view.findViewById(R.id.select_btn).setOnClickListener(this);
            view.findViewById(R.id.cancel_btn).setOnClickListener(this);
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
        }
        mWindow.setAnimationStyle(R.style.bottom_dialog);
        mWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    private void dismissPicPopup() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAREMA_CODE:
                // The field is cleared before the background work, so a later camera result cannot
                // pick up this file again.
                if (resultCode == Activity.RESULT_OK && tmpImageFile != null && tmpImageFile.exists()) {
                    final String imagePath = tmpImageFile.getPath();
                    tmpImageFile = null;
                    showLoadingDialog(getString(R.string.pic_compressing));
                    // Compression runs off the main thread: the photo is downscaled and written
                    // back over the same path, then the thumbnail and the list entry are added
                    // together on the main thread, with the add button shown while fewer than
                    // three photos remain attached.
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            String imagePath = params[0];
                            Bitmap bitmap = ImageUtils.getSmallBitmap(imagePath);
                            ImageUtils.saveBitmap(bitmap, imagePath);
                            bitmap.recycle();
                            return imagePath;
                        }

                        @Override
                        protected void onPostExecute(String imagePath) {
                            imageThumbLayout.addView(getImageView(imagePath));
                            imageFiles.add(new File(imagePath));
                            if (imageFiles.size() < 3) {
                                ivAddImg.setVisibility(View.VISIBLE);
                            } else {
                                ivAddImg.setVisibility(View.GONE);
                            }

                            dismissLoadingDialog();
                        }
                    }.execute(imagePath);
                }
                break;
            case IMAGE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Each returned path is checked by type; unsupported files are skipped with a
                    // toast, while supported ones get a thumbnail and a list entry together.
                    List<String> paths = data.getStringArrayListExtra("select_result");

                    for (String path : paths) {
                        if (MediaFile.isSupportImageType(path)) {
                            imageThumbLayout.addView(getImageView(path));
                            imageFiles.add(new File(path));
                            if (imageFiles.size() < 3) {
                                ivAddImg.setVisibility(View.VISIBLE);
                            } else {
                                ivAddImg.setVisibility(View.GONE);
                            }
                        } else {
                            ToastManager.getInstance().showFail(getString(R.string.image_format_error));
                        }
                    }
                }
                break;
            case IMAGE_MANAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The viewer returns the URIs it still keeps; a missing or empty list drops
                    // every photo.
                    List<String> uris = data.getStringArrayListExtra("photo_uri");
                    if (uris == null || uris.size() == 0) {
                        imageThumbLayout.removeAllViews();
                        imageFiles.clear();
                        ivAddImg.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < imageFiles.size(); i++) {
                            File imageFile = imageFiles.get(i);
                            boolean exist = false;
                            for (String uri : uris) {
                                if (("file://" + imageFile.getAbsolutePath()).equals(uri)) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (exist == false) {
                                imageFiles.remove(i);
                                imageThumbLayout.removeViewAt(i);
                                // the next entry has shifted into index i
                                i--;
                            }
                        }
                        if (imageFiles.size() < 3) {
                            ivAddImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The base handler runs for every request code after this class handles its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View getImageView(String imgPath) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_photo_item, imageThumbLayout, false);
        ImageView img = (ImageView) view.findViewById(R.id.photo_item_img);
        img.setOnClickListener(this);

        ImageLoader.getInstance().displayImage("file://" + imgPath, img);
        return view;
    }

    /**
     * Leaves at once when nothing is drafted; otherwise asks to confirm discarding and finishes
     * only on the left button. Text is not trimmed here, so whitespace-only text still triggers
     * the prompt.
     */
    @Override
    public void onBackPressed() {
        if (imageFiles.size() <= 0
                && audioFile == null
                && "".equals(etContent.getText().toString())) {
            super.onBackPressed();
        } else {
            showAlertDialog(getString(R.string.consultations_editing), new CustomAlertDialog.OnAlertClickListener() {
                @Override
                public void onAlertLeftClick() {
                    finish();
                }

                @Override
                public void onAlertRightClick() {

                }
            });
        }
    }

    /**
     * The title bar back button follows the same draft check as the system back key.
     */
    @Override
    public void leftButtonClick() {
        onBackPressed();
    }

    /**
     * Asks for the keyboard on the content field; any error is only logged.
     */
    private void showSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etContent, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When playback ends on its own, the speaker animation stops and returns to its first frame,
     * matching a manual stop in play.
     */
    private class MyPlayerListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            ((AnimationDrawable) audioAnim.getBackground()).stop();
            ((AnimationDrawable) audioAnim.getBackground()).selectDrawable(0);
        }
    }
}
