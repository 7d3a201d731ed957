/*
 * Progress dialog that swallows touches and tracks one current instance in a static field. The
 * static show method dismisses the previous instance before it creates and shows the next one.
 */
package com.ixdenix.android.yuanqing.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

public class IOTCProgressDialog extends ProgressDialog {
	private static IOTCProgressDialog instance;

	public IOTCProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Returning true without calling super skips the default handling, so a touch outside does not
	 * cancel the dialog.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void dismiss() {
		// Only the current instance clears the static field, so dismissing an older dialog leaves
		// the newer one registered.
		if (instance == this) {
			instance = null;
		}
		super.dismiss();
	}
	
	public static IOTCProgressDialog show(Context context, CharSequence title, 
            CharSequence message, boolean indeterminate, boolean cancelable) {
		if (instance != null) {
			instance.dismiss();
		}
		
		instance = new IOTCProgressDialog(context);
		
        if (message != null) {
        	instance.setMessage(message);
        }

        if (title != null) {
        	instance.setTitle(title);
        }
        
        instance.setCancelable(cancelable);
        instance.setIndeterminate(indeterminate);
        instance.show();
        
        return instance;
    }
}
