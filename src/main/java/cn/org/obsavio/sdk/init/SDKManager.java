package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.widget.Toast;

import cn.org.obsavio.sdk.IPreviewDecodeCallback;

/**
 * Singleton that owns at most one PreviewHandler for optimized camera preview decoding.
 */
public class SDKManager {
	protected static final String TAG = SDKManager.class.getSimpleName();

	public static class Res {
		/**退出预览解码*/
		public static final int quit = 5;
		/**重启预览*/
		public static final int restart_preview = 6;
		/**图片解码*/
		public static final int decodeCaseOne = 8;
		/**扫描二维码*/
		public static final int decodeCaseTwo = 9;
		/**图片解码解码结果*/
		public static final int decodeCaseOne_succeeded = 10;
		/**扫描二维码解码结果*/
		public static final int decodeCaseTwo_succeeded = 11;
		/**图片解码失败*/
		public static final int decodeCaseOne_failed = 12;
		/**扫描二维码失败*/		
		public static final int decodeCaseTwo_failed = 13;
		/**退出扫描二维码*/		
		public static final int decodeCaseTwo_quit = 14;
	}
	private static final SDKManager instance = new SDKManager();
	private FilterState filterState = null;
	private PreviewHandler handler = null;
	
	private SDKManager() {}

	public static SDKManager getInstance() {
		return instance;
	}	
	
	/**
	 * 用于识别码图预览相机,扫描二维码时，可优化识别的准确度和效率。
	 * @param cameraResolution 相机的分辨率
	 * @param frameRectInPreview 预览区域中的框
	 * @param camera 相机实例
	 * @param previewDecodeCallback 预览回调接口
	 */
	public void startOptimizePreviewDecode(Context context,String characterSet,boolean isFilter,Point cameraResolution,Rect frameRectInPreview,Camera camera,IPreviewDecodeCallback previewDecodeCallback){		
		// Both the per-context check and the static flag must pass before preview decoding may
		// start.
		if(!SDKConfig.isInit(context) || !SDKConfig.isInit){
			throw new RuntimeException("The class IDcodeSDKInitializer must be initialized before it can be used");
		}
		if(!SDKConfig.isAuthSuccess(context)){
			// On failed authorization only a toast is shown; no handler is created and the
			// callback is never invoked.
			Toast.makeText(context, "授权失败", Toast.LENGTH_LONG).show();
		}else{
			// filterState is read here, so setFilterState must be called before starting for it to
			// take effect. A decoding already started is stopped first.
			stopOptimizePreviewDecode();
			handler = new PreviewHandler(context,characterSet,isFilter,cameraResolution, frameRectInPreview, camera,previewDecodeCallback,filterState);			
		}
	}
	
	/**
	 * 设置过滤器状态
	 * @param filterState
	 */
	public void setFilterState(FilterState filterState){
		this.filterState = filterState;
	}
	
	/**
	 * 停止优化的方式预览识别
	 */
	public void stopOptimizePreviewDecode(){
		// Safe to call repeatedly; the handler is dropped after it has quit.
		if (handler != null) {
			handler.quitSynchronously();
		}
		handler = null;
	}	
}
