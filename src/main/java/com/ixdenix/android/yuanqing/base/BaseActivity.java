/*
 * Common base for the app's screens. onCreate applies the saved theme and registers one receiver
 * for theme-change and exit broadcasts, plus any actions a subclass returns from
 * getBroadcastAction. onDestroy unregisters that receiver. A theme broadcast that arrives while
 * the activity is stopped is remembered and applied on the next onStart. The class also lazily
 * creates and reuses one loading, alert and info dialog. Every touch-down dismisses both toast
 * managers.
 */
package com.ixdenix.android.yuanqing.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.sp.ThemeUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog.OnAlertClickListener;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;
import com.ixdenix.android.yuanqing.ui.CustomLoadingDialog;
import com.ixdenix.android.yuanqing.ui.MapToastManager;
import com.ixdenix.android.yuanqing.ui.TitleBar.TitleBarActionListener;
import com.ixdenix.android.yuanqing.ui.ToastManager;

public abstract class BaseActivity extends FragmentActivity implements TitleBarActionListener {

    /**
     * Set when a theme broadcast arrives while not visible; onStart applies the change and clears
     * the flag.
     */
    private boolean isThemeChanged = false;
    /**
     * True from onStart to onStop; decides whether a theme change is applied at once or deferred.
     */
    private boolean isVisible;
    private CustomLoadingDialog loadingDialog;
    private CustomAlertDialog alertDialog;
    private CustomInfoDialog infoDialog;

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
        if (isThemeChanged) {
            changeTheme();
            isThemeChanged = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getThemeResource may return null, in which case theme1 is used. The theme is set here,
        // before a subclass that calls super.onCreate first inflates its layout.
        if (getThemeResource() != null)
            setTheme(getThemeResource());
        else
            setTheme(R.style.theme1);
        // The two built-in actions are always present; subclass actions are only added to them.
        IntentFilter filter = new IntentFilter(Constants.ACTION_THEME_CHANGED);
        filter.addAction(Constants.ACTION_MAIN_EXIT);
        if (getBroadcastAction() != null) {
            for (String action : getBroadcastAction()) {
                filter.addAction(action);
            }
        }
        // Paired with unregisterReceiver in onDestroy, so subclasses must call both super methods.
        registerReceiver(receiver, filter);
    }

    /**
     * Registers a receiver for broadcasts that only the app itself sends. From Android 13 on a
     * runtime receiver must state whether it is exported, and this one is not, so other apps
     * cannot reach it.
     */
    protected void registerAppReceiver(BroadcastReceiver appReceiver, IntentFilter filter) {
        // A receiver registered through this method is not the built-in one, so the caller must
        // unregister it; onDestroy does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(appReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appReceiver, filter);
        }
    }

    /**
     * Read once in onCreate, so the set of extra actions is fixed for the activity's life; null
     * means none.
     */
    public String[] getBroadcastAction() {
        return null;
    }

    /**
     * Gets every received broadcast that is neither theme-changed nor main-exit, i.e. the
     * subclass's own actions.
     */
    public void onBroadcastReceive(Intent intent) {

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.ACTION_THEME_CHANGED.equals(action)) {
                if (isVisible) {
                    changeTheme();
                } else {
                    isThemeChanged = true;
                }
            } else if (Constants.ACTION_MAIN_EXIT.equals(action)) {
                // Each live BaseActivity holds its own registered receiver, so one
                // ACTION_MAIN_EXIT broadcast finishes all of them.
                finish();
            } else {
                onBroadcastReceive(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy while the activity is still fully valid.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Overridable per screen; a null result makes onCreate fall back to theme1.
     */
    public Integer getThemeResource() {
        return ThemeUtils.getCurrentTheme();
    }

    @Override
    public void leftButtonClick() {
        // By default the left title-bar button closes the screen and the right one does nothing.
        finish();
    }

    @Override
    public void rightButtonClick() {

    }

    /**
     * One dialog instance is reused; each call replaces its text and shows it again.
     */
    protected void showLoadingDialog(String info) {
        if (loadingDialog == null) {
            loadingDialog = new CustomLoadingDialog(this);
        }
        loadingDialog.setContent(info);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    protected void showAlertDialog(String info, OnAlertClickListener listener) {
        // This overload makes the dialog cancelable.
        showAlertDialog(info, listener, true);
    }

    /**
     * All alert overloads share alertDialog, so the latest call's content and listener replace
     * earlier ones. Only this overload sets cancelable; the others keep whatever state an earlier
     * call left.
     */
    protected void showAlertDialog(String info, OnAlertClickListener listener, boolean cancelable) {
        if (alertDialog == null) {
            alertDialog = new CustomAlertDialog(this);
        }
        alertDialog.setContent(info, getString(R.string.ensure), getString(R.string.cancel));
        alertDialog.setCancelable(cancelable);
        alertDialog.setOnAlertClickListener(listener);
        alertDialog.show();
    }

    protected void showAlertDialog(int icon, String title, String info, OnAlertClickListener listener) {
        if (alertDialog == null) {
            alertDialog = new CustomAlertDialog(this);
        }
        alertDialog.setContent(icon, title, info, getString(R.string.ensure), getString(R.string.cancel));
        alertDialog.setOnAlertClickListener(listener);
        alertDialog.show();
    }


    /**
     * Uses the shared infoDialog with the standard ensure and cancel labels.
     */
    protected void showInfoDialog(String title, String info, OnAlertClickListener listener) {
        if (infoDialog == null) {
            infoDialog = new CustomInfoDialog(this);
        }
        infoDialog.setContent(title, info, getString(R.string.ensure), getString(R.string.cancel));
        infoDialog.setOnAlertClickListener(listener);
        infoDialog.show();
    }

    protected void showAlertDialog(String info,String btnLeft,String btnRight,OnAlertClickListener listener) {
        if (alertDialog == null) {
            alertDialog = new CustomAlertDialog(this);
        }
        alertDialog.setContent(info, btnLeft, btnRight);
        alertDialog.setOnAlertClickListener(listener);
        alertDialog.show();
    }
    protected void showInfoDialog(String title, String info,String btnLeft,String btnRight, OnAlertClickListener listener) {
        if (infoDialog == null) {
            infoDialog = new CustomInfoDialog(this);
        }
        infoDialog.setContent(title, info, btnLeft, btnRight);
        infoDialog.setOnAlertClickListener(listener);
        infoDialog.show();
    }
    // Toggling orientation forces the activity to be recreated with the new theme
    private void changeTheme() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // After the two requests the activity stays locked to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, so toasts close once per gesture. The event is still passed
		// to super for normal handling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			ToastManager.getInstance().dismiss();
			MapToastManager.getInstance().dismiss();
		}
		return super.dispatchTouchEvent(ev);
	}
    
    
}
