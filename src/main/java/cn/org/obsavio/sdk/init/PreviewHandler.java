/*
 * Runs a scan loop on the looper of the thread that creates it, feeding camera preview frames to
 * two decode threads and turning their replies into results. The constructor starts both threads,
 * then restartPreviewAndDecode registers a one-shot preview callback whose frame is sent to both
 * threads. Each thread answers with a succeeded or failed message. A failure requests another
 * frame and sends again to the same thread, while a success reports the result through
 * createResult and continues only when SdkDecode.scanContinuous is set. The latest frame and its
 * arrival flag are shared with the camera callbacks and read through synchronized methods, and
 * quitSynchronously stops both threads.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.org.obsavio.sdk.IPreviewDecodeCallback;
import cn.org.obsavio.sdk.scan.core.PlanarYUVLuminanceSource;
import cn.org.obsavio.sdk.scan.core.Result;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class PreviewHandler extends Handler
{

	private static final String TAG = PreviewHandler.class.getSimpleName();

	private final DecodeThreadOne threadOne;

	private final DecodeThreadTwo threadTwo;

	private IPreviewDecodeCallback previewDecodeCallback = null;

	private FilterState filterState = null;

	/**
	 * Only restartPreviewAndDecode reads this. A restart is honoured only in SUCCESS, so once a
	 * failed decode has set PREVIEW, a restart_preview message does nothing until some thread
	 * reports success.
	 */
	private State state;

	private Point cameraResolution = null;

	private Rect frameRectInPreview = null;

	private Camera camera = null;

	/**
	 * Set true by the requestPreviewFrame* callbacks when a frame is stored, and cleared when
	 * requestPreviewFrame or requestPreviewFrameEx asks for a new one-shot frame.
	 */
	private boolean currentDataStatus = false;
	private byte[] currentData = null;
	private Context context;
	private boolean isFilter;

	public Camera getCamera()
	{
		return camera;
	}

	public void setCamera(Camera camera)
	{
		this.camera = camera;
	}

	/**
	 * Returns a copy, so each decode message owns its own buffer; in requestPreviewFrameEx the two
	 * threads each get a separate copy of the same frame. Returns null before any frame has
	 * arrived.
	 */
	public synchronized byte[] getCurrentData()
	{
		if (currentData == null)
			return null;
		return currentData.clone();
	}

	public synchronized boolean getCurrentDataStatus()
	{
		return currentDataStatus;
	}

	private enum State
	{
		PREVIEW, SUCCESS, DONE
	}

	/**
	 * Camera, resolution and crop rect are assigned before restartPreviewAndDecode because the
	 * frame callback it registers sends cameraResolution, and buildLuminanceSource later reads
	 * frameRectInPreview. Setting SUCCESS just before the call lets its guard pass so the first
	 * frame is requested. Only the first decode thread runs at maximum priority.
	 */
	protected PreviewHandler(Context context,
			String characterSet,
			boolean isFilter,
			Point cameraResolution,
			Rect frameRectInPreview,
			Camera camera,
			IPreviewDecodeCallback previewDecodeCallback,
			FilterState filterState)
	{
		this.context = context;
		this.isFilter = isFilter;
		threadOne = new DecodeThreadOne(context,
				this,
				characterSet);
		threadOne.setPriority(Thread.MAX_PRIORITY);
		threadOne.start();
		threadTwo = new DecodeThreadTwo(context,
				this,
				characterSet);
		threadTwo.start();
		state = State.SUCCESS;
		this.cameraResolution = cameraResolution;
		this.frameRectInPreview = frameRectInPreview;
		this.camera = camera;
		this.previewDecodeCallback = previewDecodeCallback;
		this.filterState = filterState;
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message)
	{
		// A reply from one thread only ever re-sends to that same thread, so after the first
		// shared frame the two threads loop independently of each other.
		switch (message.what)
		{
		case SDKManager.Res.restart_preview:
			restartPreviewAndDecode();
			break;
		case SDKManager.Res.decodeCaseOne_succeeded:
			state = State.SUCCESS;
			createResult(message);
			// Without continuous scanning this thread's loop stops here with state SUCCESS, so a
			// later restart_preview message starts both threads again.
			if (SdkDecode.scanContinuous)
			{
				requestPreviewFrame();
				sendMsgToThreadOne();
			}
			break;
		case SDKManager.Res.decodeCaseTwo_succeeded:
			state = State.SUCCESS;
			createResult(message);
			if (SdkDecode.scanContinuous)
			{
				requestPreviewFrame();
				sendMsgToThreadTwo();
			}
			break;
		case SDKManager.Res.decodeCaseOne_failed:// 发给threadOne 扫码
			state = State.PREVIEW;
			// The frame requested here arrives later through the one-shot callback, so the message
			// sent next carries the frame already stored, and the new one is picked up by a later
			// send.
			requestPreviewFrame();
			sendMsgToThreadOne();
			break;
		case SDKManager.Res.decodeCaseTwo_failed:// 发给threadTwo
			state = State.PREVIEW;
			requestPreviewFrame();
			sendMsgToThreadTwo();
			break;
		case SDKManager.Res.decodeCaseTwo_quit:
			// DONE makes restart_preview a no-op until a later success message sets SUCCESS again;
			// only the second thread is told to quit here.
			state = State.DONE;
			Message quitTwo = Message.obtain(threadTwo.getHandler(),
					SDKManager.Res.quit);
			quitTwo.sendToTarget();
			break;
		default:
			break;
		}
	}

	/**
	 * With a data bundle, the compressed bitmap and the filter settings go to
	 * DecodeUtils.handleDecode. Without one, the callback, if set, gets the Result directly with a
	 * null bitmap. message.obj must hold the decoded Result.
	 */
	private void createResult(Message message)
	{
		Bundle bundle = message.peekData();
		if (bundle != null)
		{
			byte[] compressedBitmap = bundle.getByteArray(SdkDecode.BARCODE_BITMAP);
			DecodeUtils.handleDecode(context,
					(Result) message.obj,
					compressedBitmap,
					isFilter,
					previewDecodeCallback,
					filterState);
		}
		else
		{
			if (previewDecodeCallback != null)
			{
				previewDecodeCallback.onCallback((Result) message.obj,
						null);
			}
		}
	}

	/**
	 * 当相机预览时调用，保存最新一帧数据
	 */
	public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
	{

		@Override
		public void onPreviewFrame(byte[] data,
				Camera camera)
		{
			// Unlike the callbacks registered by the requestPreviewFrame* methods, this one does
			// not set currentDataStatus, so frames stored through it never mark data as ready.
			currentData = data;
		}
	};

	public Camera.PreviewCallback getPreviewCallback()
	{
		return previewCallback;
	}

	/**
	 * setPreviewCallback keeps firing for every frame rather than once. The flag is not cleared
	 * first, so it stays true from any earlier frame.
	 */
	public synchronized void requestPreviewFrameEx1()
	{
		Camera theCamera = camera;
		if (theCamera != null)
			theCamera.setPreviewCallback(new Camera.PreviewCallback()
			{
				@Override
				public void onPreviewFrame(byte[] data,
						Camera camera)
				{
					currentData = data;
					currentDataStatus = true;
				}
			});
	}

	/**
	 * Clearing the flag first makes getCurrentDataStatus report true only after the frame
	 * requested here has been stored. With no camera the flag stays false.
	 */
	public synchronized void requestPreviewFrame()
	{
		Camera theCamera = camera;
		currentDataStatus = false;
		if (theCamera != null)
			theCamera.setOneShotPreviewCallback(new Camera.PreviewCallback()
			{
				@Override
				public void onPreviewFrame(byte[] data,
						Camera camera)
				{
					currentData = data;
					currentDataStatus = true;
				}
			});
	}

	public synchronized void requestPreviewFrameEx()
	{
		Camera theCamera = camera;
		currentDataStatus = false;
		if (theCamera != null)
			theCamera.setOneShotPreviewCallback(new Camera.PreviewCallback()
			{
				@Override
				 public void onPreviewFrame(byte[] data, Camera camera)
				{
					currentData = data;
					currentDataStatus = true;
					// Both threads are fed from inside the callback, so on this path the frame
					// sent is the one just requested.
					sendMsgToThreadOne();
					sendMsgToThreadTwo();
				}
			});
	}
	
	/**
	 * Sends cameraResolution.x as arg1, cameraResolution.y as arg2 and a copy of the current frame
	 * as obj. Nothing is sent once the thread has died. cameraResolution must be non-null.
	 */
	public void sendMsgToThreadOne()
	{
		if (threadOne != null && threadOne.isAlive())
		{
			threadOne.getHandler()
					.obtainMessage(SDKManager.Res.decodeCaseOne,
							cameraResolution.x,
							cameraResolution.y,
							getCurrentData())
					.sendToTarget();
		}
	}

	public void sendMsgToThreadTwo()
	{
		if (threadTwo != null && threadTwo.isAlive())
		{
			threadTwo.getHandler()
					.obtainMessage(SDKManager.Res.decodeCaseTwo,
							cameraResolution.x,
							cameraResolution.y,
							getCurrentData())
					.sendToTarget();
		}
	}

	/**
	 * Waits at most 500 ms for the first thread but joins the second without a limit. An interrupt
	 * during either wait is ignored and shutdown continues.
	 */
	public void quitSynchronously()
	{
		state = State.DONE;
		Message quitOne = Message.obtain(threadOne.getHandler(),
				SDKManager.Res.quit);
		quitOne.sendToTarget();
		try
		{
			threadOne.join(500L);
		}
		catch (InterruptedException e)
		{
			// continue
		}

		Message quitTwo = Message.obtain(threadTwo.getHandler(),
				SDKManager.Res.quit);
		quitTwo.sendToTarget();
		try
		{
			threadTwo.join();
		}
		catch (InterruptedException e)
		{
			// continue
		}
		// Be absolutely sure we don't send any queued up messages
		removeCallbacksAndMessages(null);
	}

	private void restartPreviewAndDecode()
	{
		if (state == State.SUCCESS)
		{
			state = State.PREVIEW;
			requestPreviewFrameEx();
		}
	}

	/**
	 * Rotates the luminance plane a quarter turn clockwise and swaps width and height, then crops
	 * to frameRectInPreview, whose coordinates are therefore taken in the rotated frame. Returns
	 * null when no crop rect is set. Example with width 4 and height 2: source pixel x=3, y=1
	 * lands at 3*2+2-1-1=6, which is row 3, column 0 of the 2-wide result.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data,
			int width,
			int height)
	{
		Rect rect = frameRectInPreview;
		if (rect == null)
		{
			return null;
		}
		else
		{
			// Only the first width*height bytes are written, and any bytes beyond that stay zero.
			byte[] rotatedData = new byte[data.length];
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
					rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
			int tmp = width; // Swap dimensions to match the rotated frame
			width = height;
			height = tmp;
			data = rotatedData;
		}
		return new PlanarYUVLuminanceSource(data,
				width,
				height,
				rect.left,
				rect.top,
				rect.width(),
				rect.height(),
				false);
	}
}
