/*
 * A static string shared by all callers; getPame returns mioid, which starts as null.
 */
package cn.org.obsavio.sdk.scan.ioid;

public class CaptureApplication {

	private static  String  mioid = null;
	public static void setPame(String  value) {
	}

	public static String getPame() {
		return mioid ;
	}

}
