/*
 * The static block loads the ellatia library when the class initializes, before any native method
 * runs.
 */
package com.ellatia;

public class HxDecode {		
	
		//yuv 灰度图象预处理
		public native int preprocessImg(byte[] srcData,int imgWidth,int imgHeight,byte []desData);
        //开始解码函数
		public native int DeCodeCsbyte(byte[] srcData,int length,byte []desData);
		
		//libhxcode
		static {
			System.loadLibrary("ellatia");
		}
	}
