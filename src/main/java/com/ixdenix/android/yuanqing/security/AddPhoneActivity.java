/*
 * Form for adding or editing one name-and-number entry for a monitored person. The launching
 * intent supplies the title, the person's name, the IMEI, an optional index and an optional
 * NumberInfo JSON. An index of -1 means add, and any other value means edit. On submit the inputs
 * are validated, and the NumberInfo is returned as JSON with RESULT_OK. When editing, the index is
 * echoed back alongside it.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.NumberInfo;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.utils.StringUtils;

public class AddPhoneActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar mTitileBar;
	private String mTitle;
	private String mChildName;
	private String mImei;
	private EditText mNameEt;
	private EditText mPhoneEt;

	private TextView mRightTv;
	public Gson mGson;
	private int mIndex = -1;
	private NumberInfo mNumberInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_list);
		mGson = new Gson();
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("extra_title");//告诉标题是添加还是编辑
		mChildName = intent.getStringExtra("extra_beguard_name");//从上一级传过来的姓名
		mImei = intent.getStringExtra("extra_imei_num");//Imei号
		//如果是添加就是默认值-1，如果是编辑就是指定的一个值
		mIndex = intent.getIntExtra("extra_number_index", -1);
		//获取传入的号码信息
		String numberStr = intent.getStringExtra("extra_number_info");
		// Without extra_number_info a fresh NumberInfo is used, so initView and getSetting always
		// have an object to read and fill.
		if (numberStr != null) {
			mNumberInfo = mGson.fromJson(numberStr, NumberInfo.class);
		} else {
			mNumberInfo = new NumberInfo();
		}
		//初始化标题页
		initTitleBar();
		//初始化view
		initView();
	}

	//初始化标题页
	private void initTitleBar() {
		mTitileBar = (TitleBar) findViewById(R.id.title_bar);
		mTitileBar.setTitle(mTitle);//标题
		mRightTv = (TextView) mTitileBar.findViewById(R.id.tv_right);//右上角的标记
		Drawable drawableRight = getResources().getDrawable(R.drawable.head);
		// setCompoundDrawables draws nothing until the drawable has bounds. The bounds use the
		// minimum size, and the drawable sits in the top slot, above the text.
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
				drawableRight.getMinimumHeight());
		mRightTv.setCompoundDrawables(null, drawableRight, null, null);
		mTitileBar.setRightText(mChildName);//姓名
		mTitileBar.setTitleBarActionListener(this);
	}

	private void initView() {
		mNameEt = (EditText) findViewById(R.id.name_et);//名称
		mPhoneEt = (EditText) findViewById(R.id.phone_num_et);//号码
		//如果是编辑就设置名字和电话号码
		if (mNumberInfo.getName() != null) {
			mNameEt.setText(mNumberInfo.getName());
		}
		if (mNumberInfo.getNumber() != null) {
			mPhoneEt.setText(mNumberInfo.getNumber());
		}

		Button submitBt = (Button) findViewById(R.id.submit_bt);
		if (mIndex != -1) {//编辑的话就是提交
			submitBt.setText(getString(R.string.commit));
		} else {
			submitBt.setText(getString(R.string.add));//添加
		}
		submitBt.setOnClickListener(this);

	}

	//验证输入的name和number是否有效
	public boolean getSetting() {
		// The trimmed inputs are written into mNumberInfo before the checks, so a failed check
		// still leaves the typed values in the object.
		mNumberInfo.setName(mNameEt.getEditableText().toString().trim());
		mNumberInfo.setNumber(mPhoneEt.getEditableText().toString().trim());

		// A name of only spaces is empty after trimming and fails here.
		if (mNumberInfo.getName() == null
				|| mNumberInfo.getName().trim().equals("")) {
			ToastManager.getInstance()
					.showFail(getString(R.string.name_required));
			return false;
		}
		if (mNumberInfo.getNumber() == null
				|| mNumberInfo.getNumber().equals("")) {
			ToastManager.getInstance().showFail(
					getString(R.string.phone_num_required));
			return false;
		} else if (!StringUtils.isPhoneNumber(mNumberInfo.getNumber())) {
			ToastManager.getInstance().showFail(
					getString(R.string.input_valid_phone_Number));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		// Any click reaching this handler validates the form and, on success, returns the result
		// and finishes.
		if (getSetting()) {
			Intent intent = new Intent();
			// The index extra is added only when editing, so its absence marks an add.
			if (mIndex != -1) {
				intent.putExtra("extra_number_index", mIndex);
			}
			intent.putExtra("extra_number_info", mGson.toJson(mNumberInfo));
			setResult(RESULT_OK, intent);
			finish();
		}

	}

}
