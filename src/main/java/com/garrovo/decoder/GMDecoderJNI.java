package com.garrovo.decoder;

public class GMDecoderJNI {
	static {
		// gm_decoder loads first because gm_decoder_jni depends on it.
		System.loadLibrary("gm_decoder");
		System.loadLibrary("gm_decoder_jni");
	}


	/*
	 * resbuff char *
	 * format 0="datamat" 1="qr" 2="cod" 3="code128" 4="ean" 5="dm+qr" 6="dm+cod"
	 * GrayImageDecode -1=ERR
	 * 
	 */
	public native int GrayImageDecode(byte[] imagebuffer,int imageW,int imageH,byte[] resbuff);
}
