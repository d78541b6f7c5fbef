/*
 * Throttles refresh requests. A call more than 4 s after the last refresh runs the listener at
 * once on the caller's thread. Calls inside the window collapse into one refresh, run 4 s after
 * the latest of them. The delay runs on a private HandlerThread, and the delayed refresh is posted
 * to the main thread. deInit stops the thread, and after it acceptRefresh does nothing.
 */
package com.obderix.jaldetra.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AcceptRefreshUtil {


	private HandlerThread handlerThread;

	private Handler handler;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Start time of the last refresh in ms, written by both the calling thread and the background
	 * thread.
	 */
	private long acceptTime = 0;
	private static final long DELAYTIME = 4000L;
	private OnRefreshListen listen;
	public AcceptRefreshUtil(OnRefreshListen listen) {
		this.listen = listen;
		init();
	}

	private void init() {
		handlerThread = new HandlerThread("handlerThread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	public void deInit() {
		handler.removeCallbacksAndMessages(null);
		handlerThread.quit();
		listen = null;
	}

	public void acceptRefresh() {
		if (listen == null)return;
		// Dropping any pending delayed refresh first means a burst of calls leaves only the newest
		// one queued.
		handler.removeCallbacksAndMessages(null);
		long time = System.currentTimeMillis();
		if (time - acceptTime >= DELAYTIME) {//距上次刷新是否已过4s
			acceptTime = time;
			listen.Onfresh();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					long delayTime = System.currentTimeMillis();
					acceptTime = delayTime;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// listen is checked again because deInit may clear it after this
							// runnable was posted.
							if (listen != null) listen.Onfresh();
						}
					});
				}
			}, DELAYTIME);
		}
	}


public interface OnRefreshListen {
		void Onfresh();
	}

}
