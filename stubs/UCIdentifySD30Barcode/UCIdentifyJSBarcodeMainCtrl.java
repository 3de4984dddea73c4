package UCIdentifySD30Barcode;

/**
 * STAND-IN for the vendor's SHIELD (远见/JS) code reader, which can't be had here. It finds no
 * code in any image, as a reader does when none is there: IdentifyJSBarcode answers null, and
 * the corners stay at the origin.
 */
public class UCIdentifyJSBarcodeMainCtrl {

	private final UCPoint origin = new UCPoint();

	/** The code's text in the binarized image, or null when none is found. */
	public String IdentifyJSBarcode(byte[] image, int width, int height) {
		return null;
	}

	public UCPoint GetLeftBottomPos() {
		return origin;
	}

	public UCPoint GetRightTopPos() {
		return origin;
	}

	public UCPoint GetLeftTopPos() {
		return origin;
	}

	public UCPoint GetRightBottomPos() {
		return origin;
	}
}
