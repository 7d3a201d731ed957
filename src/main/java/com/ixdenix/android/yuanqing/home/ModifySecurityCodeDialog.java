/*
 * Alert dialog whose content is the cam_modify_security_code layout, with a title given by the
 * caller; the constructor is protected, so only this package or subclasses can create it.
 */
package com.ixdenix.android.yuanqing.home;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdenix.android.yuanqing.R;

public class ModifySecurityCodeDialog extends AlertDialog{
	protected ModifySecurityCodeDialog(Context context, String title) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.cam_modify_security_code, null);
		this.setView(rootView);
		this.setTitle(title);
	}
}
