/*
 * Shows a list of medical records and lets the user move on to add one. The list is built from the
 * static GoodsInfo.goodsList through MedicalRecordAdapter. initViews must run before the adapter
 * is set, because it looks up the ListView.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.datainfo.GoodsInfo;
import com.ixdenix.android.yuanqing.health.adapter.MedicalRecordAdapter;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class MedicalRecordActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBarMedical;
    MedicalRecordAdapter medicalAdapter;
    ListView medicalRecordList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record);
        initViews();
        // Reads the shared static list directly, so whatever GoodsInfo.goodsList holds when this
        // screen is created is what is displayed.
        medicalAdapter = new MedicalRecordAdapter(this, GoodsInfo.goodsList);
        medicalRecordList.setAdapter(medicalAdapter);
        Log.e("MedicalRecordAdapter","setAdapter成功");

    }

    private void initViews() {
        titleBarMedical = (TitleBar) findViewById(R.id.title_bar_medical);
        titleBarMedical.setTitleBarActionListener(this);
        findViewById(R.id.btn_add_records).setOnClickListener(this);
        // The title bar's right image is set here, but this class only handles clicks on the
        // add-records button.
        titleBarMedical.setRightImg(R.drawable.history_icon);
        medicalRecordList=(ListView) findViewById(R.id.medical_record_list);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_records:
                Intent intent=new Intent(this,AddRecordActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving AddRecordActivity
                // does not return here.
                finish();
                break;
            default:
                break;
        }
    }
}
