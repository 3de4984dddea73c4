package UCIdentifySD30Barcode;

/**
 * STAND-IN: a corner found by the SHIELD code reader stand-in, in pixels.
 */
public class UCPoint {
	public int v_iXPos;
	public int v_iYPos;
}
