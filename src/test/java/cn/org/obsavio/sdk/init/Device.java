package cn.org.obsavio.sdk.init;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The device state a caller's run needs, set through Robolectric's shadows. */
public final class Device {

	/** The app as a new process finds it: the SDK not yet initialised. */
	public static Context fresh() {
		SDKConfig.isInit = false;
		SDKConfig.isAuth = true;
		return RuntimeEnvironment.getApplication();
	}

	public static Context offline() {
		Context context = fresh();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return context;
	}

	/** Online, with a package signature and the app's IOID_APPKEY meta-data left empty: no key. */
	public static Context online() {
		Context context = fresh();
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("IOID_APPKEY", "");
		return context;
	}

	/** Runs the main looper until the background work has called back. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("no callback in time");
	}
}
