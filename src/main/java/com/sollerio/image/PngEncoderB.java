package com.sollerio.image;

import java.awt.Image;

/**
 * PNG encoder used by PngEncoder.encoder (CImage.PNG1): pngEncode() comes
 * from com.keypoint.PngEncoder.
 */
public class PngEncoderB extends com.keypoint.PngEncoder {
	/**
	 * @param image the image to encode
	 * @param encodeAlpha true to write the alpha channel
	 * @param filter FILTER_NONE, FILTER_SUB or FILTER_UP
	 * @param compressionLevel 0 (none) to 9 (best)
	 */
	public PngEncoderB(Image image, boolean encodeAlpha, int filter,
			int compressionLevel) {
		super(image, encodeAlpha, filter, compressionLevel);
	}
}
