package com.torletro.encoding.v0005;

/**
 * If libLPEncode cannot be loaded, the first use of this class fails with UnsatisfiedLinkError.
 */
public class LPEncode {
	/*
	 * 
	 * libLPEncode
	 * 
	 */
	static {
		// Library load happens when the class is first used, before any native call.
		System.loadLibrary("LPEncode");
	}

	/*
	 * String str		text to encode
	 * int a, int b, int c	encoder settings, passed on unchanged
	 * 
	 * return the code image's bytes, null when nothing was encoded
	 * 
	 */
	public native byte[] EncodeStrData(String str, int a, int b, int c);

}
