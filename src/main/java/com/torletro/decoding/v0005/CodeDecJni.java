package com.torletro.decoding.v0005;

public class CodeDecJni {
	/*
	 * 
	 * libCodeDecJni
	 * 
	 */
	static {
		// Library load happens when the class is first used, before any native call.
		System.loadLibrary("CodeDecJni");
	}

	/*
	 * unimplementedCodeDecode 
	 * 
	 */
	public native String unimplementedCodeDecode();

	/*
	 * void* plaintext    long decrypt extension max(32)
	 * void* ciphertext   unsigned char [20]
	 * void* license      121+32+1
	 * 
	 */
	public native boolean CodeRegister(byte[] plaintext, byte[] ciphertext, byte[] license);

	/*
	 * void* imagebuffer	gray image buff
	 * int imageW		gray image Width
	 * int imageH		gray image Height  
	 * 
	 * return detected	true  not detected false  
	 * 
	 */
	public native boolean CodeDecode(byte[] imagebuffer,int imageW,int imageH,byte[] resbuff, int[] result, byte[] buffer);

}
