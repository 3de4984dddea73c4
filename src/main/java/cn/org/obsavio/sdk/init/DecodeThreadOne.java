/*
 * Runs QR decoding of camera preview frames on a dedicated thread. run prepares a Looper and
 * creates the Handler, and getHandler waits until that has happened before returning it. Each
 * decodeCaseOne message carries the frame in obj, with its width and height in arg1 and arg2.
 * decode builds a luminance source through PreviewHandler, decodes it with SdkDecode.decodeQrcode
 * in the given charset, and answers PreviewHandler with either a succeeded message holding the
 * Result and a thumbnail bundle or a failed message.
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

/**
 * Single-mode decode worker with its own Looper. SDKManager.Res.decodeCaseOne decodes one preview
 * frame, and quit stops the worker.
 */
public class DecodeThreadOne extends Thread{
	protected static final String TAG = DecodeThreadOne.class.getSimpleName();
	/**
	 * Counted down once the Handler exists. getHandler blocks on it, so calling getHandler before
	 * start waits until the thread runs.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private boolean running = true;
	private Handler handler = null;
	private Context context = null;
	private String charset;
	private PreviewHandler previewHandler = null;
	/**
	 * False until the first frame finishes, and false again while a frame is being decoded.
	 */
	private boolean isIdle = false;
	public DecodeThreadOne( Context context, PreviewHandler previewHandler,String charset) {
		this.context = context;
		this.previewHandler = previewHandler;
		this.charset = charset;
	}
	
	
	public boolean isThreadIdle(){
		return isIdle;
	}
	
	public Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
		return handler;
	}
	
	@Override
	public void run() {
		super.run();
		Looper.prepare();
		handler = new Handler(){
			public void handleMessage(Message message) {
				// After quit, any messages still queued are dropped.
				if (!running) {
					return;
				}
				switch (message.what) {
				case SDKManager.Res.decodeCaseOne:
					isIdle = false;
					decode((byte[]) message.obj, message.arg1, message.arg2);
					isIdle = true;
					break;
				case SDKManager.Res.quit:
					running = false;
					dispose();
					Looper.myLooper().quit();
					break;
				default:
					break;
				}
			}
		};
		handlerInitLatch.countDown();
		Looper.loop();
	}
	
	
	/**
	 * Decode the QR code in the preview frame.
	 * @param data   The YUV preview frame.
	 * @param width  The width of the preview frame.
	 * @param height The height of the preview frame.
	 */
	public void decode(byte[] data, int width, int height){
			Result rawResult = null;
			PlanarYUVLuminanceSource source = null;
			if (data != null){
				source = previewHandler.buildLuminanceSource(data, width, height);
				if(source != null){
					try {
						// An AuthException is treated the same as finding no code, so a failed
						// message is sent.
						rawResult = SdkDecode.decodeQrcode(context, source,charset);
					} catch (AuthException e) {
						rawResult = null;
					}
				}
			}
			
			if (rawResult != null && rawResult.getText() != null) {
				Message message = Message.obtain(previewHandler, SDKManager.Res.decodeCaseOne_succeeded, rawResult);
				Bundle bundle = new Bundle();
				SdkDecode.bundleThumbnail(source, bundle);
				message.setData(bundle);
				message.sendToTarget();
			} else {
				previewHandler.obtainMessage(SDKManager.Res.decodeCaseOne_failed).sendToTarget();
			}
	}


	private void dispose() {
		// The latch is already open, so getHandler returns at once, and pending decode messages
		// are removed before the Looper quits.
		getHandler().removeCallbacksAndMessages(null);
		handler = null;
		context = null;
	}
}
