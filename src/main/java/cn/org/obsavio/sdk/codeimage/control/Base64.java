package cn.org.obsavio.sdk.codeimage.control;

/**
 * Base64 of the server's messages, with Android's flags (0 is DEFAULT).
 */
public class Base64 {

	/**
	 * Flags pass to Android's Base64 unchanged, so DEFAULT output breaks lines every 76
	 * characters.
	 */
	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	/**
	 * Android's decoder throws IllegalArgumentException on bad Base64 input.
	 */
	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
