/*
 * Edits the baby's name and birthday, which are kept in the private "BabyBirthday" preferences
 * under "babyname" and "babybirthday". On create the stored values fill the fields, and the
 * birthday text is parsed and shown again in birthday form. Tapping the date field opens a date
 * dialog that writes its choice into the field. The finish button saves both trimmed fields and
 * closes, and the "later" view closes without saving.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.Date;

public class VaccineRemindActivity extends BaseActivity implements
		View.OnClickListener {
	TextView editTextDate, later_speaking;
	EditText editTextName, editTextNumber, editTextPlace;
	Button buttonfinish;
	SharedPreferences sharedPreferences;// 定义一个sharedPreferences

	SharedPreferences.Editor editor;// 定义一个编辑器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_data);
		initView();
		sharedPreferences = this.getSharedPreferences("BabyBirthday",
				Context.MODE_PRIVATE);
		// One editor is created here and reused by the finish button, so onCreate must run before
		// any save.
		editor = sharedPreferences.edit();
		// A missing key yields an empty string, which leaves the field blank.
		editTextDate.setText(sharedPreferences.getString("babybirthday", ""));
		if (sharedPreferences.getString("babyname", "") != null) {
			editTextName.setText(sharedPreferences.getString("babyname", ""));
		}
		if (editTextDate.getText().toString().trim() != null) {
			String bir = editTextDate.getText().toString().trim();
			Date birthDate = TimeRender.parseNetDay(bir);
			// The text stored here is parsed back to a date and shown in birthday form; an empty
			// text parses to null and stays as it is.
			if (birthDate != null)
				editTextDate.setText(TimeRender.formatToBirthDay(birthDate));
		}

	}

	private void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		buttonfinish = (Button) findViewById(R.id.btn_finish);
		editTextName = (EditText) findViewById(R.id.data_input_name);
		editTextDate = (TextView) findViewById(R.id.data_input_date);
		editTextNumber = (EditText) findViewById(R.id.data_vaccinate_number);
		editTextPlace = (EditText) findViewById(R.id.data_vaccinate_place);
		later_speaking = (TextView) findViewById(R.id.later_speaking);
		titleBar.setTitleBarActionListener(this);
		later_speaking.setOnClickListener(this);
		buttonfinish.setOnClickListener(this);
		editTextName.setOnClickListener(this);
		editTextDate.setOnClickListener(this);
		editTextNumber.setOnClickListener(this);
		editTextPlace.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, whatever view was tapped, but only the finish
		// branch stores them.
		String namebaby = editTextName.getText().toString().trim();
		String birthdaybaby = editTextDate.getText().toString().trim();
		Date birthDate = TimeRender.parseNetDay(birthdaybaby);
		if (birthDate != null)
			TimeRender.formatToBirthDay(birthDate);

		switch (v.getId()) {
		case R.id.data_input_date:
			// The dialog's left button hands back the chosen date as text, and that text replaces
			// the field; nothing is stored until finish.
			CustomDateDialog dateDialog = new CustomDateDialog(this);
			dateDialog.setTitle(getString(R.string.baby_birthday));
			dateDialog
					.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
						@Override
						public void onLeftButtonClick(String paramString) {
							editTextDate.setText(paramString);
						}
					});
			dateDialog.show();
			break;
		case R.id.btn_finish:
			editor.putString("babyname", namebaby);
			// The birthday is stored exactly as the field's text reads at this moment.
			editor.putString("babybirthday", birthdaybaby);
			// commit writes synchronously, so the values are on disk before the activity closes.
			editor.commit();
			finish();
			break;
		case R.id.later_speaking:
			// Closes without writing, so any edits made on this screen are dropped.
			finish();
			break;
		}
	}
}
