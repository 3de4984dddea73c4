/*
 * Draws the scan overlay: four mask rectangles cover everything outside a centered square, and a
 * thin line crosses its middle. The square is worked out again from the view's current size on
 * every draw.
 */
package cn.org.obsavio.sdk.scan.decode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：框外画遮罩，框中画一道激光线，颜色取自ViewColor
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 居中的方框，边长为视图短边的3/4 */
	Rect getFrame() {
		// On a 1080 by 1920 view, the side is 810, left is 135 and top is 555.
		int side = Math.min(getWidth(), getHeight()) * 3 / 4;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFrame();
		int width = getWidth();
		paint.setColor(ViewColor.getMaskColor());
		// The strips go top, left, right, bottom; the side strips span only the frame's height, so
		// no area is painted twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, getHeight(), paint);
		paint.setColor(ViewColor.getLaserColor());
		int middle = frame.top + frame.height() / 2;
		// A band three pixels tall, from middle - 1 to middle + 2, set just inside the frame's
		// left and right edges.
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
	}
}
