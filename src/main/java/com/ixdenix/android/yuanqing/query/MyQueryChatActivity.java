/*
 * Shows the message thread of one consultation and lets the user append a follow-up made of text,
 * up to three images and at most one voice clip. On creation it reads the consultation and its
 * list position from the intent, builds the views, and loads the messages through QueryService
 * into chatMsgList, which ChatMessageAdapter renders; a new-notification broadcast triggers the
 * same reload. A press-and-hold on the audio button runs recordStart, then a 100 ms MyTimerTask
 * that feeds recordHandler with volume levels and elapsed time, then recordOver, which keeps or
 * discards audioFile. Images arrive through onActivityResult from the camera, a multi-image picker
 * or an image viewer, and are kept in imageFiles alongside their thumbnails; sendMessage uploads
 * the whole draft. finish reports an updated or newly created consultation back to the caller.
 */
package com.ixdenix.android.yuanqing.query;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.ChatMsg;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.QueryService;
import com.ixdenix.android.yuanqing.query.adapter.ChatMessageAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.FileUtils;
import com.ixdenix.android.yuanqing.tools.ImageUtils;
import com.ixdenix.android.yuanqing.tools.MediaFile;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.ImageViewActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * One onClick dispatcher serves the input bar, the picture popup, the thumbnails, the unsent-audio
 * preview and the audio buttons inside list rows, because the adapter is given this activity as
 * its audio listener.
 */
public class MyQueryChatActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private ListView lvChatMsg;
    private ChatMessageAdapter adapter;
    private Consultation consultation;
    private UserInfo userInfo;
    private ImageButton btnInput, btnAudio, btnPhoto;
    private View audioLayout;
    /**
     * The caller's list index of this consultation, read from the intent and handed back unchanged
     * in finish so the caller can replace that entry.
     */
    private int position;
    private Timer timer;
    private MyTimerTask task;
    private EditText etContent;
    private TextView recordHint;
    private View recordLayout;
    private ImageView recordView;
    private TextView durationView;
    private ImageView ivAddImg;
    private TextView tvAudioLength;
    /**
     * Recording cap in milliseconds; recordHandler compares against it after counting 100 ms
     * ticks, so it is reached after exactly 600 ticks.
     */
    private final static long MAX_DURATION = 60 * 1000L;
    private static final long SECOND = 1000L;
    /**
     * Upward finger travel, in raw screen pixels, beyond which releasing the audio button cancels
     * the recording instead of keeping it.
     */
    private static final int FLIP_CANCEL_DISTANCE = 200;
    /**
     * Volume indicator frames, indexed by the level that MyTimerTask computes; index 0 is silence
     * and the last index is the loudest.
     */
    private int[] values = new int[]{R.drawable.volumn_empty, R.drawable.volumn_01, R.drawable.volumn_02, R.drawable.volumn_full};
    private MediaRecorder recorder;
    private File audioFile;
    private LinearLayout imageThumbLayout;
    private MediaPlayer audioPlayer;
    private ImageView currentAudioAnim;
    /**
     * List position of the clip now loaded in audioPlayer, or UNSENT_AUDIO_INDEX for the local
     * draft clip; null when nothing is active, which lets play tell a repeat click on the same
     * clip from a click on a different one.
     */
    private Integer currentAudioIndex;
    /**
     * Destination the camera app writes its photo to; it is kept here because the camera result
     * intent carries no path, and onActivityResult reads it back.
     */
    private File tmpImageFile;
    public static final int CAREMA_CODE = 1;
    public static final int IMAGE_SELECT_CODE = 2;
    public static final int CONSULTATION_COMMENT = 3;
    public static final int NEW_CONSULTATION = 4;
    public static final int IMAGE_MANAGE = 5;
    private InputMethodManager imm;
    private PopupWindow mWindow;
    /**
     * Result flags read by finish: isChanged means the consultation was commented on, hasNew means
     * follow-up consultations were created from this screen.
     */
    private boolean isChanged = false;
    private boolean hasNew = false;
    /**
     * Position used for the recorded but not yet sent clip; the preview play button carries no
     * R.id.position tag, so onClick falls back to this value.
     */
    private static int UNSENT_AUDIO_INDEX = -1;
    /**
     * Elapsed recording time in milliseconds, advanced by 100 per timer tick rather than read from
     * a clock; it is also the length sent with the clip.
     */
    private long duration;
    /**
     * Draft images, at most three, kept in the same order as the thumbnail views in
     * imageThumbLayout, so an index in one list addresses the same image in the other.
     */
    private List<File> imageFiles = new ArrayList<File>();

    /**
     * Runs on the main thread; msg.what carries the volume level from MyTimerTask, and each
     * message also counts as one 100 ms tick of recording time.
     */
    private Handler recordHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Loud input can produce a level above the last frame, for example level 4 when values
            // has four entries, so the level is clamped to the last index.
            if (msg.what >= values.length) {
                msg.what = values.length - 1;
            }
            recordView.setBackgroundResource(values[msg.what]);

            // At the 60 s cap the recording is ended and kept instead of counted further; below
            // the cap each message adds 100 ms.
            if (duration == MAX_DURATION) {
                recordOver(false);
            } else {
                duration += 100;
            }
            // Integer division gives whole seconds, so the counter turns orange from 50000 ms
            // onward and shows, for example, 50" at 50900 ms.
            if (duration / SECOND >= 50) {
                durationView.setTextColor(getResources().getColor(R.color.font_orange));
            }
            durationView.setText(duration / SECOND + "\"");
        }
    };

    private List<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();
    /**
     * Consultations created through the ask-again flow, collected across several returns and
     * passed back together by finish.
     */
    private ArrayList<Consultation> newConsultations = new ArrayList<Consultation>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_query_chat);

        userInfo = UserUtils.getInstance().loadUser();

        // A missing extra_position falls back to 0.
        consultation = (Consultation) getIntent().getSerializableExtra("extra_consultation");
        position = getIntent().getIntExtra("extra_position", 0);

        // 初始化界面控件
        initViews();

        // 获取声音消息管理器
        audioPlayer = new MediaPlayer();
        audioPlayer.setOnCompletionListener(new MyPlayerListener());

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 获取消息列表
        showLoadingDialog(getString(R.string.hard_loading));
        // The loading dialog shown just before this call is dismissed in every callback branch,
        // including failures.
        getDataFromNet();
    }

    @Override
    public String[] getBroadcastAction() {
        // The one broadcast action this screen reacts to; onBroadcastReceive checks the action
        // again and reloads the whole message list when it matches.
        return new String[]{"com.ixdenix.android.yuanqing.new_notification_received"};
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        super.onBroadcastReceive(intent);
        if("com.ixdenix.android.yuanqing.new_notification_received".equals(intent.getAction())) {
            getDataFromNet();
        }
    }

    /**
     * 播放语音，再次点击正在播放的语音则停止
     *
     * @param position 语音在listView中的位置
     */
    private void play(int position) {
        try {
            // When nothing is playing, the chosen clip is loaded and started. When something is
            // playing, a click on another clip switches to it, and a click on the same clip only
            // stops playback.
            if (!audioPlayer.isPlaying()) {
                currentAudioIndex = position;
                audioPlayer.reset();
                // 播放未发送的语音
                if (position == UNSENT_AUDIO_INDEX) {
                    // A local draft clip is read from its file, while a sent message plays from
                    // the audio URL stored in its ChatMsg.
                    audioPlayer.setDataSource(this, Uri.parse("file://" + audioFile.getAbsolutePath()));
                } else {
                    audioPlayer.setDataSource(this, Uri.parse(chatMsgList.get(position).getAudioUrl()));
                }
                // prepare is the blocking variant, so start can follow directly; currentAudioAnim
                // has already been set by onClick to the clicked view's animation image.
                audioPlayer.prepare();
                audioPlayer.start();
                ((AnimationDrawable) this.currentAudioAnim.getBackground()).start();
            } else {
                // Playback is stopped first in both sub-cases; reset is needed before a new data
                // source can be set after stop.
                audioPlayer.stop();
                if (position != currentAudioIndex) {
                    audioPlayer.reset();
                    this.currentAudioIndex = position;
                    if (position == UNSENT_AUDIO_INDEX) {
                        audioPlayer.setDataSource(this, Uri.parse("file://" + audioFile.getAbsolutePath()));
                    } else {
                        audioPlayer.setDataSource(this, Uri.parse(chatMsgList.get(position).getAudioUrl()));
                    }
                    audioPlayer.prepare();
                    audioPlayer.start();
                    ((AnimationDrawable) this.currentAudioAnim.getBackground()).start();
                } else {
                    // A repeat click on the playing clip clears the tracking state; onClick has
                    // already stopped and rewound that view's animation.
                    this.currentAudioAnim = null;
                    this.currentAudioIndex = null;
                }
            }
        } catch (Exception ex) {
            // Any failure while loading or starting playback, such as a bad URL or a missing file,
            // is only printed, and the tracking fields keep whatever values they had reached.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is created once in onCreate and lives for the whole screen, so it is stopped
        // and released here.
        audioPlayer.stop();
        audioPlayer.release();
        super.onDestroy();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        lvChatMsg = (ListView) findViewById(R.id.lv_chat);
        titleBar.setTitleBarActionListener(this);

        // The list always scrolls to the bottom when data changes, so newly loaded or sent
        // messages come into view.
        lvChatMsg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        adapter = new ChatMessageAdapter(this, chatMsgList);
        // Audio play buttons in list rows report clicks to this activity's onClick, with their row
        // index stored as the R.id.position tag.
        adapter.setAudioListener(this);
        adapter.setMediaVisible(true);
        lvChatMsg.setAdapter(adapter);

        // 绑定各控件的事件监听器
        etContent = (EditText) findViewById(R.id.tv_content);

        btnInput = (ImageButton) findViewById(R.id.btn_input);
        btnAudio = (ImageButton) findViewById(R.id.btn_audio);
        btnPhoto = (ImageButton) findViewById(R.id.btn_photo);
        imageThumbLayout = (LinearLayout) findViewById(R.id.layout_upload_thumbs);
        // 语音消息布局
        audioLayout = findViewById(R.id.layout_audio);
        tvAudioLength = (TextView) findViewById(R.id.tv_audio_length);

        findViewById(R.id.btn_audio_play).setOnClickListener(this);
        findViewById(R.id.btn_audio_delete).setOnClickListener(this);
        findViewById(R.id.btn_clear_content).setOnClickListener(this);

        ivAddImg = (ImageView) findViewById(R.id.iv_add_img);
        ivAddImg.setOnClickListener(this);

        // 绑定长按录音事件：按下开始录音，抬起结束，上滑取消
        btnAudio.setOnTouchListener(new View.OnTouchListener() {
            // Raw Y of the press, kept between touch events so that move and release can measure
            // how far the finger travelled upward.
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordStart();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Raw Y decreases upward, so a difference above 200 means the finger moved
                        // more than 200 pixels up and the release cancels the recording.
                        if (downY - event.getRawY() > FLIP_CANCEL_DISTANCE) {
                            recordOver(true);
                        } else if (duration < SECOND / 5) {
                            Toast.makeText(MyQueryChatActivity.this, getString(R.string.long_press_alert),
                                    Toast.LENGTH_SHORT).show();
                            recordOver(true);
                        } else {
                            recordOver(false);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The overlay switches between the cancel state and the recording state as
                        // the finger crosses the 200-pixel line, mirroring the decision made on
                        // release.
                        if (downY - event.getRawY() > FLIP_CANCEL_DISTANCE) {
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
                }
                // Returning false leaves the event unconsumed, so the button's normal press
                // handling still runs.
                return false;
            }
        });

        // 切换输入模式
        btnInput.setOnClickListener(this);
        // The input button starts out selected; recordStart and recordOver move the selection
        // between the input button and the audio button.
        btnInput.setSelected(true);

        //切换图片输入
        btnPhoto.setOnClickListener(this);

        recordLayout = findViewById(R.id.record_layout);
        recordView = (ImageView) findViewById(R.id.ll_rec);
        recordHint = (TextView) findViewById(R.id.tv_hint);
        durationView = (TextView) findViewById(R.id.tv_duration);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        // Hides or shows parts of the screen according to the consultation status read from the
        // intent.
        updateStatus();
    }

    private void updateStatus() {
        // Status 1 falls through every case, leaving the layout as inflated.
        switch (consultation.getStatus()) {                // 1: 专家未回复 2: 专家已回复 3:已点评 4:专家超时未回复
            // With a reply present, the title bar's right button becomes the comment action,
            // handled in rightButtonClick.
            case 2:
                titleBar.setRightText(getString(R.string.comment));
                break;
            // Once commented, the input area is removed and the stored score is shown in read-only
            // form; this branch also runs after CommentActivity returns an updated consultation.
            case 3:
                titleBar.setRightText(null);
                findViewById(R.id.alert_view).setVisibility(View.GONE);
                findViewById(R.id.layout_query_content).setVisibility(View.GONE);
                findViewById(R.id.layout_add_question).setVisibility(View.GONE);
                findViewById(R.id.layout_status).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_query_state).setVisibility(View.VISIBLE);
                findViewById(R.id.upload_image_layout).setVisibility(View.GONE);
                RatingBar rankBar = (RatingBar) findViewById(R.id.rating_bar);
                rankBar.setRating(consultation.getScore());
                findViewById(R.id.query_again).setVisibility(View.GONE);
                break;
            // On a timeout the input area is removed and an ask-again button is shown, which opens
            // SendQueryActivity for the same district and expert team.
            case 4:
                findViewById(R.id.alert_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_query_content).setVisibility(View.GONE);
                findViewById(R.id.layout_add_question).setVisibility(View.GONE);
                findViewById(R.id.layout_status).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_query_state).setVisibility(View.GONE);
                findViewById(R.id.query_again).setVisibility(View.VISIBLE);
                findViewById(R.id.upload_image_layout).setVisibility(View.GONE);
                findViewById(R.id.query_again).setOnClickListener(this);
                break;
        }
    }

    private void getDataFromNet() {
        // The token is read again from UserUtils here, while sendMessage uses the userInfo loaded
        // in onCreate.
        QueryService.getInstance().getConsultationMsgs(UserUtils.getInstance().loadUser().getToken(), consultation.getId(), new NetCallback<List<ChatMsg>>() {
            @Override
            public void success(List<ChatMsg> responseData) {
                dismissLoadingDialog();
                // Each load replaces the whole list with the server's copy, so messages added
                // locally by sendMessage are superseded by their server versions.
                chatMsgList.clear();
                chatMsgList.addAll(responseData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Branches are picked by view id; the popup buttons and the thumbnails reach this method
        // because their listeners are set to this activity when they are created.
        int id = v.getId();
        if (R.id.btn_input == id) {
            showSoftInput();
        } else if (R.id.btn_photo == id || R.id.iv_add_img == id) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘

            // Three images is the draft limit; at the limit the popup is not shown at all.
            if (imageFiles.size() >= 3) {
                ToastManager.getInstance().showFail(getString(R.string.max_img_count));
            } else {
                showPicPopup();
            }
        } else if (R.id.take_btn == id) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo file is chosen before the camera starts, and its path travels as
            // EXTRA_OUTPUT so the full-size image is written there.
            tmpImageFile = FileUtils.getNewPicFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpImageFile));
            startActivityForResult(intent, CAREMA_CODE);
            dismissPicPopup();
        } else if (R.id.select_btn == id) {
            Intent intent = new Intent(MyQueryChatActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            // The picker is limited to the remaining slots; with one image already attached it
            // allows up to two more.
            intent.putExtra("max_select_count", 3 - imageFiles.size());
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECT_CODE);
            dismissPicPopup();
        } else if (R.id.query_again == id) {
            Intent intent = new Intent(this, SendQueryActivity.class);
            intent.putExtra("extra_area_code", consultation.getDistrictId());
            intent.putExtra("extra_team_id", consultation.getExpertTeamId());
            startActivityForResult(intent, NEW_CONSULTATION);
        } else if (R.id.btn_audio_play == id) {
            // A missing position tag means the click came from the unsent-clip preview; list rows
            // carry their index in the tag.
            int position = UNSENT_AUDIO_INDEX;
            if (v.getTag(R.id.position) != null) {
                position = (Integer) v.getTag(R.id.position);
            }
            // The previously animated clip view is stopped and rewound to its first frame before
            // the new view takes its place, so at most one animation runs.
            if (currentAudioAnim != null) {
                ((AnimationDrawable) this.currentAudioAnim.getBackground()).stop();
                ((AnimationDrawable) this.currentAudioAnim.getBackground()).selectDrawable(0);
            }
            currentAudioAnim = (ImageView) v.findViewById(R.id.audio_anim);
            play(position);
        } else if (R.id.cancel_btn == id) {
            dismissPicPopup();
        } else if (R.id.btn_submit == id) {
            // A draft counts as empty only when the trimmed text is blank and neither a clip nor
            // an image is attached.
            if ("".equals(etContent.getText().toString().trim())
                    && audioFile == null
                    && imageFiles.size() == 0) {
                ToastManager.getInstance().showFail(getString(R.string.no_content));
            } else {
                sendMessage();
            }
        } else if (R.id.photo_item_img == id) {
            // The thumbnail's parent is the inflated item view, and its index among the thumbnails
            // matches the image's index in imageFiles.
            int position = imageThumbLayout.indexOfChild((View) v.getParent());
            Intent intent = new Intent(this, ImageViewActivity.class);
            ArrayList<String> imgUris = new ArrayList<String>();
            for (File file : imageFiles) {
                imgUris.add("file://" + file.getAbsolutePath());
            }
            intent.putExtra("photo_uri", imgUris);
            intent.putExtra("position", position);
            intent.putExtra("editable", true);

            startActivityForResult(intent, IMAGE_MANAGE);
        } else if (R.id.btn_audio_delete == id) {
            showInfoDialog(getString(R.string.delete_audio), getString(R.string.info_delete_audio),
                    getString(R.string.delete), getString(R.string.cancel), new CustomAlertDialog.OnAlertClickListener() {
                        @Override
                        public void onAlertLeftClick() {
                            // Deletes the recorded file itself, not only the draft reference.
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
                    getString(R.string.delete), getString(R.string.cancel), new CustomAlertDialog.OnAlertClickListener() {
                        @Override
                        public void onAlertLeftClick() {
                            // Clears the whole draft: thumbnails and files together so the two
                            // lists stay in step, the recorded file on disk, the text and the
                            // audio preview.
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

    private void recordOver(final boolean isCancel) {
        // The overlay and button states change at once; releasing the recorder waits 400 ms, so
        // audio keeps being captured for that long after the finger lifts.
        btnInput.setSelected(true);
        btnAudio.setSelected(false);
        recordLayout.setVisibility(View.GONE);

        final MediaRecorder rec = recorder;
        final MyTimerTask recTask = task;
        final Timer recTimer = timer;
        // The Handler is created on the main thread, so the delayed block runs there and may touch
        // the views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // stop can throw when the recorder never started or captured nothing; the
                    // exception is printed and the decision below still runs.
                    recTimer.cancel();
                    recTask.cancel();
                    rec.stop();
                    rec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rec != recorder) {
                    return;
                }
                if (!isCancel) {
                    // Clips shorter than one second are discarded, for example a 700 ms recording;
                    // longer ones show the preview with whole seconds, so 3700 ms appears as 3".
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
                    // On cancel the file is removed from disk and the draft reference cleared.
                    if (audioFile.exists()) {
                        audioFile.delete();
                        audioFile = null;
                    }
                }
                // Clearing the recorder makes MyTimerTask stop sampling amplitude even if it ticks
                // once more before cancellation.
                recorder = null;
            }
        }, 400);
    }

    private void recordStart() {
        // Each recording replaces audioFile with a new file named by the current time in
        // milliseconds, so a draft holds at most one clip.
        btnInput.setSelected(false);
        btnAudio.setSelected(true);
        recordLayout.setVisibility(View.VISIBLE);
        // 初始化文件路径
        if (audioFile != null) {
            audioFile.delete();
            audioLayout.setVisibility(View.GONE);
        }
        audioFile = new File(FileUtils.getAudioCachePath(), new Date().getTime() + ".amr");
        // 初始化录音器
        recorder = getRecorder(audioFile.getAbsolutePath());

        durationView.setText("0\"");
        durationView.setTextColor(getResources().getColor(R.color.font_green));
        recordHint.setText(getString(R.string.chat_flip_record_cancel));

        findViewById(R.id.layout_record).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_record_cancel).setVisibility(View.GONE);
        findViewById(R.id.iv_record_icon).setVisibility(View.GONE);

        // A prepare or start failure releases and clears the recorder, so no ticks are counted
        // and the release is treated as too short, which discards the file.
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

        // duration is reset before the first tick is scheduled, so the counter starts from zero
        // for every recording.
        duration = 0;
        task = new MyTimerTask();
        // The first tick comes after 100 ms and then every 100 ms, on the Timer's own thread.
        timer.schedule(task, 100, 100);
    }

    public MediaRecorder getRecorder(String path) {
        // Any old file at the path is deleted and an empty one created, with parent directories
        // made first; creation errors are only printed.
        MediaRecorder recorder = new MediaRecorder();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // MediaRecorder requires the audio source to be set before the output format, and the
        // format before the encoder and output file, so this order must be kept.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(16);

        return recorder;
    }

    /**
     * Runs on the Timer thread, so it only samples the recorder and posts the level to
     * recordHandler instead of touching views.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            MediaRecorder recorder = MyQueryChatActivity.this.recorder;
            if (recorder != null) {
                // Converts peak amplitude to a level: for amplitude 6000, ratio = 10 and
                // 20·log10(10) = 20, giving level 20 / 8 = 2. Any ratio of 1 or less gives level
                // 0.
                int ratio;
                try {
                    ratio = recorder.getMaxAmplitude() / 600;
                } catch (RuntimeException e) {
                    return;
                }
                int db = 0;
                if (ratio > 1) {
                    db = (int) (20.0D * Math.log10(ratio));
                }
                // Each message also advances the elapsed time in recordHandler, so sending one per
                // tick keeps the counter running even in silence.
                MyQueryChatActivity.this.recordHandler.sendEmptyMessage(db / 8);
            }
        }
    }

    private void showPicPopup() {
        // The popup is built once and reused; its buttons route back to onClick.
        if (mWindow == null) {
            View view = LayoutInflater.from(MyQueryChatActivity.this).inflate(R.layout.layout_bottom_dialog, null);
            mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.take_btn).setOnClickListener(this);
            view.findViewById(R.id.select_btn).setOnClickListener(this);
            view.findViewById(R.id.cancel_btn).setOnClickListener(this);

            // A background drawable together with outside touch lets a tap outside the popup close
            // it, and focus lets the back key close it too.
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
        }
        // Shown at the bottom of the window's root view, full width.
        mWindow.setAnimationStyle(R.style.bottom_dialog);
        mWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void dismissPicPopup() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only a successful capture whose file actually exists is processed; a cancelled
            // camera leaves tmpImageFile set until the next capture replaces it.
            case CAREMA_CODE:
                if (resultCode == Activity.RESULT_OK && tmpImageFile != null && tmpImageFile.exists()) {
                    final String imagePath = tmpImageFile.getPath();
                    // Cleared right away so that a later result cannot pick up the same file
                    // again.
                    tmpImageFile = null;
                    showLoadingDialog(getString(R.string.pic_compressing));
                    new AsyncTask<String, Void, String>() {
                        protected String doInBackground(String... params) {
                            String imagePath = params[0];
                            // The photo is reduced off the main thread and written back over the
                            // same file, so the original full-size image is replaced.
                            Bitmap smallBitmap = ImageUtils.getSmallBitmap(imagePath);
                            ImageUtils.saveBitmap(smallBitmap, imagePath);
                            smallBitmap.recycle();
                            return imagePath;
                        }

                        @Override
                        protected void onPostExecute(String imagePath) {
                            imageThumbLayout.addView(getImageView(imagePath));
                            imageFiles.add(new File(imagePath));
                            // The add-more placeholder is shown only while fewer than three images
                            // are attached.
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
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    for (String path : paths) {
                        // Each picked path is checked on its own; unsupported files are skipped
                        // with a message while the rest are still added, and picked files are used
                        // as they are.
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
            case CONSULTATION_COMMENT:
                if (resultCode == Activity.RESULT_OK) {
                    // The comment screen returns the updated consultation, which replaces the
                    // current one and redraws the layout for the new status.
                    isChanged = true;
                    consultation = (Consultation) data.getSerializableExtra("extra_consultation");

                    // 更新状态
                    updateStatus();
                }
                break;
            case NEW_CONSULTATION:
                if (resultCode == Activity.RESULT_OK) {
                    // Follow-up consultations accumulate; none of them changes what this screen
                    // shows.
                    hasNew = true;
                    Consultation newConsultation = (Consultation) data.getSerializableExtra("extra_consultation");
                    newConsultations.add(newConsultation);
                }
                break;
            case IMAGE_MANAGE:
                if(resultCode == Activity.RESULT_OK) {
                    List<String> uris = data.getStringArrayListExtra("photo_uri");
                    // The viewer returns the images that remain; an empty or missing list means
                    // every image was removed.
                    if (uris == null || uris.size() == 0) {
                        imageThumbLayout.removeAllViews();
                        imageFiles.clear();
                        ivAddImg.setVisibility(View.GONE);
                    } else {
                        // Images the viewer no longer lists are removed from both lists at the
                        // same index. With files [a, b, c] and returned [a, c], b is removed at i
                        // = 1 and i is stepped back so c, now at index 1, is checked next.
                        for(int i = 0;i < imageFiles.size();i++) {
                            File imageFile = imageFiles.get(i);
                            boolean found = false;
                            for(String uri : uris) {
                                String imgUri = "file://" + imageFile.getAbsolutePath();
                                if(imgUri.equals(uri)) {
                                    found = true;
                                    break;
                                }
                            }
                            // The index works for removeViewAt only because thumbnails and files
                            // were always added and removed together.
                            if(!found) {
                                imageFiles.remove(i);
                                imageThumbLayout.removeViewAt(i);
                                // 元素已前移，重新检查当前位置
                                i--;
                            }
                        }
                        // Any removal leaves fewer than three images, so the add-more placeholder
                        // comes back.
                        if(imageFiles.size() < 3) {
                            ivAddImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
        // The base class still receives every result after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void rightButtonClick() {
        // Reached from the title bar's right button, which updateStatus enables only for status 2.
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("extra_consultation", consultation);
        startActivityForResult(intent, CONSULTATION_COMMENT);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // A comment result takes precedence, so when both flags are set only the updated
        // consultation is returned and the new consultations are not.
        if(isChanged) {
            data.putExtra("extra_consultation", consultation);
            data.putExtra("extra_position", position);
            setResult(Activity.RESULT_OK, data);
        } else if(hasNew) {
            data.putExtra("extra_consultation_list", newConsultations);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    private void sendMessage() {
        final String content = etContent.getText().toString().trim();
        // 向服务端提交消息
        showLoadingDialog(getString(R.string.message_sending));

        // The clip length is sent in whole seconds and only when a clip is attached; with no clip
        // the value is null.
        QueryService.getInstance().addQuestionMsg(userInfo.getToken(), consultation.getId(), content,
                imageFiles, audioFile, audioFile == null ? null : (int) (duration / SECOND), new NetCallback<Void>() {

                    @Override
                    public void success(Void responseData) {
                        dismissLoadingDialog();
                        // 将数据显示在页面上
                        ChatMsg chatMsg = new ChatMsg();
                        // On success the sent message is appended locally with file URIs instead
                        // of reloading from the server; type 0 is what this screen uses for the
                        // user's own entries.
                        chatMsg.setQaType(ChatMsg.TYPE_ASK);
                        chatMsg.setContent(content);
                        if (imageFiles != null) {
                            List<String> imageUrls = new ArrayList<String>();
                            for (File imageFile : imageFiles) {
                                imageUrls.add("file://" + imageFile.getAbsolutePath());
                            }
                            chatMsg.setImageUrls(imageUrls);
                        }
                        // The recorded file is not deleted after sending, because the local
                        // message now plays from its file URI.
                        if (audioFile != null) {
                            chatMsg.setAudioUrl("file://" + audioFile.getAbsolutePath());
                            chatMsg.setAudioDuration((int) (duration / SECOND));
                        }
                        chatMsg.setCreatedAt(new Date());
                        chatMsgList.add(chatMsg);
                        adapter.notifyDataSetChanged();

                        // The draft is cleared only on success; after a failure the text, images
                        // and clip stay in place for another try.
                        etContent.setText(null);
                        imageFiles.clear();
                        imageThumbLayout.removeAllViews();
                        ivAddImg.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);

                        // Clearing the reference makes the next recording start a new draft clip
                        // and lets the back key leave without a prompt.
                        audioFile = null;
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        dismissLoadingDialog();
                        ToastManager.getInstance().showFail(errorMsg);
                    }

                    @Override
                    public void internalFailure() {
                        dismissLoadingDialog();
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                    }
                });
    }

    private View getImageView(String imgPath) {
        // Inflated against imageThumbLayout for its layout params but not attached; the caller
        // adds it, which keeps thumbnails in the same order as imageFiles.
        View view = LayoutInflater.from(MyQueryChatActivity.this).inflate(R.layout.layout_photo_item, imageThumbLayout, false);
        ImageView img = (ImageView) view.findViewById(R.id.photo_item_img);
        img.setOnClickListener(this);
        ImageLoader.getInstance().displayImage("file://" + imgPath, img);
        return view;
    }

    @Override
    public void onBackPressed() {
        // Unlike the submit check, this text is not trimmed, so whitespace alone still counts as a
        // draft and triggers the confirmation.
        if (imageFiles.size() <= 0
                && audioFile == null
                && "".equals(etContent.getText().toString())) {
            super.onBackPressed();
        } else {
            // 提示是否放弃编辑
            showAlertDialog(getString(R.string.consultations_editing), new CustomAlertDialog.OnAlertClickListener() {
                @Override
                public void onAlertLeftClick() {
                    // Confirming discards the draft by finishing, so finish still reports any
                    // comment or new consultation to the caller.
                    MyQueryChatActivity.this.finish();
                }

                @Override
                public void onAlertRightClick() {
                }
            });
        }
    }

    @Override
    public void leftButtonClick() {
        // The title bar's back button follows the same draft check as the system back key.
        onBackPressed();
    }

    private void showSoftInput() {
        // Any failure while opening the keyboard is printed and otherwise ignored.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(etContent, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 监听MediaPlayer的播放完成事件，停止并重置语音播放动画
     */
    private class MyPlayerListener implements MediaPlayer.OnCompletionListener {
        /**
         * When a clip ends on its own, its animation is rewound to the first frame and the
         * tracking state is cleared, so the next click starts playback fresh instead of taking the
         * stop branch.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            ((AnimationDrawable) MyQueryChatActivity.this.currentAudioAnim.getBackground()).stop();
            ((AnimationDrawable) MyQueryChatActivity.this.currentAudioAnim.getBackground()).selectDrawable(0);
            MyQueryChatActivity.this.currentAudioAnim = null;
            MyQueryChatActivity.this.currentAudioIndex = null;
        }
    }
}
