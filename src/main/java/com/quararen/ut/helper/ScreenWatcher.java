/*
 * Reports screen-on, screen-off and unlock events to one listener. begin stores the listener,
 * registers the inner receiver for the three screen actions, then reports the current on/off state
 * from PowerManager. The receiver forwards each matching broadcast to the stored listener.
 * unregisterListener undoes the registration made by begin.
 */
package com.quararen.ut.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

/**
 * 监听屏幕亮屏、熄屏与解锁
 * 
 */
public class ScreenWatcher {

	/**
	 * Held weakly, but begin and unregisterListener read it without a check, so the context must
	 * still be alive when they run.
	 */
	private WeakReference<Context> mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private OnScreenStateListener mScreenStateListener;

	/**
	 * 屏幕状态监听者
	 * 
	 */
	public interface OnScreenStateListener {
		/**
		 * 屏幕点亮
		 */
		void onScreenOn();

		/**
		 * 屏幕关闭
		 */
		void onScreenOff();

		/**
		 * 屏幕解锁
		 */
		void onUserPresent();
	}

	public ScreenWatcher(Context context) {
		mContext = new WeakReference<Context>(context);
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	public void begin(OnScreenStateListener listener) {
		mScreenStateListener = listener;
		// The listener is stored first so that a broadcast arriving right after registration can
		// reach it.
		registerListener();
		// Broadcasts report later changes, so the current on/off state is sent here once.
		getScreenState();
	}

	// 通过 PowerManager 获取当前屏幕状态并通知监听者。
	private void getScreenState() {
		PowerManager manager = (PowerManager) mContext.get()
				.getSystemService(Context.POWER_SERVICE);
		if (manager.isScreenOn()) {
			if (mScreenStateListener != null) {
				mScreenStateListener.onScreenOn();
			}
		} else {
			if (mScreenStateListener != null) {
				mScreenStateListener.onScreenOff();
			}
		}
	}

	public void unregisterListener() {
		mContext.get().unregisterReceiver(mScreenReceiver);
	}

	// 动态注册广播接收器
	private void registerListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);//亮屏广播
		filter.addAction(Intent.ACTION_SCREEN_OFF);//熄屏广播
		filter.addAction(Intent.ACTION_USER_PRESENT);//解锁广播
		mContext.get().registerReceiver(mScreenReceiver, filter);
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			// Any action other than these three is ignored.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onUserPresent();
			}
		}
	}
}
