/*
 * Runs the camera preview and tries to read a code from each frame until one is found. Each
 * frame's Y plane goes first through the ZXing-backed reader set up in onCreate. DecodeUtil then
 * gets the frame with that result, and what it returns decides the outcome. The first result that
 * is not null stops all later decoding and is handed on with a thumbnail. The camera is opened in
 * onResume and released in onPause. The preview surface can appear before or after the camera, and
 * it is attached in whichever of the two comes second.
 */
package cn.org.obsavio.sdk.scan.decode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import cn.org.obsavio.sdk.R;
import cn.org.obsavio.sdk.scan.DecodeFormatManager;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.BinaryBitmap;
import cn.org.obsavio.sdk.scan.core.DecodeHintType;
import cn.org.obsavio.sdk.scan.core.MultiFormatReader;
import cn.org.obsavio.sdk.scan.core.PlanarYUVLuminanceSource;
import cn.org.obsavio.sdk.scan.core.ReaderException;
import cn.org.obsavio.sdk.scan.core.Result;
import cn.org.obsavio.sdk.scan.core.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码界面：相机预览的每一帧先由一维码、QR码、DM码识读，再由DecodeUtil识读自定义码，
 * 识读到码后连同缩略图交给DecodeUtil返回结果。
 * 启动参数见MyScanActivity：isScanFilter（0过滤内容）、isRecordUpload（0上传记录）。
 */
public class CaptureActivity extends MyScanActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set when a frame yields a result and never cleared here, so every later frame is ignored.
	 */
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
		formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
		formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// The character set also guides how the reader decodes the text of a DataMatrix that has
		// no ECI.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		multiFormatReader.setHints(hints);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		((TextView) findViewById(R.id.status_view)).setText("将码放入框内，即可自动扫描");
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		if (holder != null) {
			// The surface can outlive a pause; attaching it here links it to the newly opened
			// camera.
			surfaceCreated(holder);
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before release, so no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		// The whole frame is decoded, from (0, 0) at full preview size, not only the viewfinder
		// box.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			rawResult = null;
		} finally {
			// The reset runs whether or not decoding failed, so each frame starts with a clean
			// reader.
			multiFormatReader.reset();
		}
		// This call happens even when the ZXing reader found nothing, so DecodeUtil then receives
		// null.
		rawResult = DecodeUtil.decode(this, source, bitmap, data, size.width, size.height, rawResult);
		if (rawResult != null) {
			decoded = true;
			int width = source.getThumbnailWidth();
			// The stride equals the thumbnail width, so the rows are packed end to end.
			Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), 0, width, width,
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			DecodeUtil.handleDecode(this, rawResult, thumbnail);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// Without a preview display the screen cannot show the camera, so the activity is
				// closed.
				finish();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder stops onResume from attaching a surface that has been destroyed.
		this.holder = null;
	}
}
