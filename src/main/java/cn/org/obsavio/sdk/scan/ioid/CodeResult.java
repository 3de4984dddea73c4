/*
 * Mutable value object bundling a code's text, its CodeFormat and CodeType, and an optional
 * bitmap. It is built either empty and filled through setters, or all at once through the
 * four-argument constructor.
 */
package cn.org.obsavio.sdk.scan.ioid;

import android.graphics.Bitmap;

/**
 * 
 * 描述:IOID 编码结果 
 */
public class CodeResult {
	private String mCode = null;
	private CodeFormat mCodeFormat;
	private CodeType mCodeType;
	private Bitmap mBitmap = null;
	
	/**
	 * Leaves every field null until a setter assigns it.
	 */
	public CodeResult() {
	}
	
	/**
	 * The bitmap reference is stored as given, so the caller and this object share it.
	 */
	public CodeResult(String code ,CodeFormat codeFormat ,CodeType codeType ,Bitmap bitmap) {
		 mCode = code;
		 mCodeFormat = codeFormat;
		 mCodeType = codeType;
		 mBitmap = bitmap;
	}
	
	public String getCode() {
		return mCode;
	}
	public void setCode(String code) {
		mCode = code;
	}
	public CodeFormat getCodeFormat() {
		return mCodeFormat;
	}
	public void setCodeFormat(CodeFormat codeFormat) {
		mCodeFormat = codeFormat;
	}
	public CodeType getCodeType() {
		return mCodeType;
	}
	public void setCodeType(CodeType codeType) {
		mCodeType = codeType;
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	
	
}
