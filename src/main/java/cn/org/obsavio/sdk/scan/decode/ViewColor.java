/*
 * Static ARGB colors for the scan overlay. The first argument is alpha, so the mask is black at
 * alpha 60 of 255, which is mostly transparent.
 */
package cn.org.obsavio.sdk.scan.decode;

import android.graphics.Color;

public class ViewColor {
	/** 遮罩层的颜色值 */
	public static int getMaskColor() {
		return Color.argb(60, 0, 0, 0);
	}

	/** 扫描结果颜色 */
	public static int getResultColor() {
		return Color.argb(176, 0, 0, 0);
	}

	/** 激光线的颜色 */
	public static int getLaserColor() {
		return Color.argb(255, 204, 0, 0);
	}

	/** 特征点的颜色 */
	public static int getResultPointColor() {
		return Color.argb(192, 255, 189, 33);
	}
	/** 特征点的颜色 */
	public static int getResultPoint() {
		return Color.argb(192, 153, 204, 0);
	}
}
