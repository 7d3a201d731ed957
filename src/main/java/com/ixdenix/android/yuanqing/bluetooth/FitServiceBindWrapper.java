/*
 * Binds a Context to FitManagerService with BIND_AUTO_CREATE and hands the service object to
 * subclasses through serviceConnected once the binder arrives. unbindManagerService uses the
 * Context saved by bindManagerService, so bind must come first.
 */
package com.ixdenix.android.yuanqing.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 绑定服务类
 */
public abstract class FitServiceBindWrapper {
	protected Context mContext;
	private ServiceConnection qfit_connection = new  ServiceConnection()  {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works because onBind returns the ServerBinder object, which a caller in the
			// same process receives directly.
			FitManagerService.ServerBinder binder = (FitManagerService.ServerBinder) service;
			FitManagerService tracker_service = binder.getServiceInterface();
			serviceConnected(tracker_service);
		}
		// Android calls this when the service connection is lost, not when unbindManagerService is
		// called.
		public void onServiceDisconnected(ComponentName name) {
			serviceDisconnected();
		}
	};
	public boolean bindManagerService(Context contxt) {
		mContext = contxt;
		Intent intent = new Intent(contxt, FitManagerService.class);
		return contxt.bindService(intent, qfit_connection, Context.BIND_AUTO_CREATE);
	}

	public void unbindManagerService() {
		mContext.unbindService(qfit_connection);
	}

	public  abstract void serviceConnected(FitManagerService fitService);

	public abstract void serviceDisconnected();


}
