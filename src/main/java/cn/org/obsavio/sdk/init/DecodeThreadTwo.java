/*
 * Runs barcode decoding on its own Looper thread. Callers get the Handler, blocking until run()
 * has created it, and post decode messages that carry frame bytes, width and height. Each frame
 * ends in a succeeded or failed message to the PreviewHandler. A quit message stops the loop and
 * drops any queued work, and isIdle shows whether a decode is running.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.org.obsavio.sdk.scan.core.PlanarYUVLuminanceSource;
import cn.org.obsavio.sdk.scan.core.Result;

import java.util.concurrent.CountDownLatch;

// 解码线程
public class DecodeThreadTwo extends Thread {
	protected static final String TAG = DecodeThreadTwo.class.getSimpleName();
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private boolean running = true;
	private Handler handler = null;
	private Context context = null;
	private PreviewHandler previewHandler = null;
	private boolean isIdle = false;
	private String charset;
	
	public DecodeThreadTwo(Context context, PreviewHandler previewHandler, String charset){
		this.context = context;
		this.previewHandler = previewHandler;
		this.charset = charset;
		// Every new instance sets SdkDecode's static QR flag to false, and that flag is shared by
		// all users of SdkDecode.
		SdkDecode.setScanQR(false);
	}
	
	public boolean isThreadIdle() {
		return isIdle;
	}
	
	public Handler getHandler() {
		try {
			// If the wait is interrupted, only the stack trace is printed, and the returned
			// handler can still be null.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return handler;
	}
	
	@Override
	public void run() {
		super.run();
		// The Looper must be prepared first, because the no-argument Handler constructor binds to
		// the current thread's Looper.
		Looper.prepare();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// After quit clears running, any message still queued is dropped.
				if (!running) {
					return;
				} else {
					switch (msg.what) {
					case SDKManager.Res.quit:
						running = false;
						dispose();
						Looper.myLooper().quit();
						break;
					case SDKManager.Res.decodeCaseTwo:
						isIdle = false;
						// obj holds the frame bytes, arg1 the width and arg2 the height; isIdle
						// stays false until the first decode finishes.
						decode((byte[]) msg.obj, msg.arg1, msg.arg2);
						isIdle = true;
						break;
					}
				}
			}
		};
		// The latch is released only after handler is assigned, so getHandler never returns before
		// the Handler exists unless it is interrupted.
		handlerInitLatch.countDown();
		
		Looper.loop();
	}
	
	/**
	 * 解码
	 */
	public void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = null;
		if (data != null) {
			// 构建亮度源
			source = previewHandler.buildLuminanceSource(data, width, height);
			if (source != null) {
				try {
					rawResult = SdkDecode.decodeMultiMode(context, data, width, height, source, charset);
				} catch (AuthException e) {
					rawResult = null;
				}
			}
		}
		// Null data, a null luminance source, an AuthException or a result with no text all
		// produce decodeCaseTwo_failed.
		if (rawResult != null  && rawResult.getText() != null) {
			Message message = Message.obtain(previewHandler, SDKManager.Res.decodeCaseTwo_succeeded, rawResult);
			Bundle bundle = new Bundle();
			SdkDecode.bundleThumbnail(source, bundle);
			message.setData(bundle);
			message.sendToTarget();
		} else {
			previewHandler.obtainMessage(SDKManager.Res.decodeCaseTwo_failed).sendToTarget();
		}
	}
	
	private void dispose() {
		// getHandler returns at once here because the latch was counted down before the loop
		// started.
		this.getHandler().removeCallbacksAndMessages(null);//清除Handler中所有的消息和Runnable对象
		handler = null;
		context = null;
	}
}
