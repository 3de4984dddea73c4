package cn.org.obsavio.sdk.init;

/**
 * Scan modes, combinable as bit flags.
 */
public class Mode {

	/**
	 * One-dimensional Mode
	 */
	public static final int ONE_D_MODE = 0x00000001;

	/**
	 * QR Code Mode
	 */
	public static final int QR_CODE_MODE = 0x00000002;

	/**
	 * Data Matrix Mode
	 */
	public static final int DATA_MATRIX_MODE = 0x00000004;
	
	/**
	 * LB Code Mode
	 */
	public static final int LB_MODE = 0x00000008;
	
	/**
	 * HX码特殊码标识模式
	 */
	public static final int HX_MODE = 0x00000010;
	
	/**
	 * JS码特殊码标识模式
	 */
	private static final int JS_MODE = 0x00000020;
	
	/*
	 * GM码扫描模式
	 */
	public static final int GM_MODE = 0x00000040;
	
	/**
	 * 初始状态
	 */
	protected static final int NO_MODE = 0x00000080;
	 
}
