/*
 * Lets the user rate a finished consultation and leave an optional comment. onCreate reads the
 * Consultation passed under "extra_consultation" and the stored user, then fills the header with
 * the district, doctor name and profile. Three option views set a score of 3, 4 or 5 and fill the
 * matching rating bar. The submit button needs a nonzero score. It sends the comment with the
 * user's token through QueryService. On success it returns the consultation, now marked status 3
 * with the chosen score, as an OK result.
 */
package com.ixdenix.android.yuanqing.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.models.ExpertTeam;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.QueryService;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView tvDistrict;
    private TextView tvDoctor;
    private TextView tvDoctorDesc;
    private RatingBar unsatisfiedBar;
    private RatingBar satisfyBar;
    private RatingBar verySatisfyBar;
    private View vUnsatisfied;
    private View vSatisfy;
    private View vVerySatisfied;
    private EditText etContent;
    private Button btnComment;

    private Consultation consultation;
    private UserInfo userInfo;
    /**
     * Holds 0 until an option view is tapped, then 3, 4 or 5. The submit branch refuses to send
     * while it is 0.
     */
    private int score;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_comment);

        // The caller must supply this extra, because initViews reads the consultation's fields
        // with no null check.
        consultation = (Consultation) getIntent().getSerializableExtra("extra_consultation");
        // Loaded once here. Only its token is used, at submit time.
        userInfo = UserUtils.getInstance().loadUser();
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        unsatisfiedBar = (RatingBar) findViewById(R.id.unsatisfied_rating_bar);
        // The bars only display the choice. The score is picked through the three option views,
        // which carry the click listeners.
        unsatisfiedBar.setClickable(false);

        satisfyBar = (RatingBar) findViewById(R.id.satisfied_rating_bar);
        satisfyBar.setClickable(false);

        verySatisfyBar = (RatingBar) findViewById(R.id.very_satis_rating_bar);
        verySatisfyBar.setClickable(false);

        vUnsatisfied = findViewById(R.id.view_unsatisfied);
        vUnsatisfied.setOnClickListener(this);

        vSatisfy = findViewById(R.id.view_satisfied);
        vSatisfy.setOnClickListener(this);

        vVerySatisfied = findViewById(R.id.view_very_satisfied);
        vVerySatisfied.setOnClickListener(this);

        etContent = (EditText) findViewById(R.id.et_comment_content);

        btnComment = (Button) findViewById(R.id.btn_query_comment);
        btnComment.setOnClickListener(this);

        tvDistrict = (TextView) findViewById(R.id.tv_district);
        // The district label is looked up from the consultation's district id rather than stored
        // on the consultation.
        tvDistrict.setText(ExpertTeam.getTeamDistrict(consultation.getDistrictId()));
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        // doctor_name is a format string, and the doctor's name is substituted into it.
        tvDoctor.setText(String.format(getString(R.string.doctor_name), consultation.getDoctorName()));
        tvDoctorDesc = (TextView) findViewById(R.id.tv_doctor_desc);
        tvDoctorDesc.setText(consultation.getDoctorProfile());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_query_comment == id) {
            // The text may be empty. Only a score is required before sending.
            final String content = etContent.getText().toString();
            if (score == 0) {
                ToastManager.getInstance().showFail(getString(R.string.select_score));
            } else {
                showLoadingDialog(getString(R.string.upload_comment));
                QueryService.getInstance().commentConsultation(userInfo.getToken(), consultation.getId(), content, score, new NetCallback<Void>() {
                    @Override
                    public void success(Void responseData) {
                        dismissLoadingDialog();
                        ToastManager.getInstance().showSuc(getString(R.string.comment_success));
                        // The local copy is updated only after the server accepts the comment. The
                        // caller then gets it back under the same extra key it passed in, already
                        // showing the new status and score.
                        consultation.setStatus(3);
                        consultation.setScore(score);

                        Intent intent = new Intent();
                        intent.putExtra("extra_consultation", consultation);
                        setResult(RESULT_OK, intent);
                        finish();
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
        } else {
            // Resets all three options first so only one stays selected. For example, tapping
            // "satisfied" after "unsatisfied" zeroes the unsatisfied bar, fills the satisfied bar
            // to its full star count and sets score to 4.
            clearSelect();
            if (R.id.view_unsatisfied == id) {
                score = 3;
                unsatisfiedBar.setRating(unsatisfiedBar.getNumStars());
                vUnsatisfied.setSelected(true);
            } else if (R.id.view_satisfied == id) {
                score = 4;
                satisfyBar.setRating(satisfyBar.getNumStars());
                vSatisfy.setSelected(true);
            } else if (R.id.view_very_satisfied == id) {
                score = 5;
                verySatisfyBar.setRating(verySatisfyBar.getNumStars());
                vVerySatisfied.setSelected(true);
            }
        }
    }

    /**
     * Deselects all three option views and sets every rating bar back to zero stars.
     */
    private void clearSelect() {
        vSatisfy.setSelected(false);
        vUnsatisfied.setSelected(false);
        vVerySatisfied.setSelected(false);
        satisfyBar.setRating(0f);
        unsatisfiedBar.setRating(0f);
        verySatisfyBar.setRating(0f);
    }
}
