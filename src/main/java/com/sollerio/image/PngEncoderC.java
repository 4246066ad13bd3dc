package com.sollerio.image;

import java.awt.Image;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * PNG encoder used by PngEncoder.encode (CImage.PNG): writes the signature,
 * lets the PngImageConsumer of the colour type write IHDR, PLTE, tRNS and
 * IDAT, and closes with IEND.
 */
public class PngEncoderC {
	private static final byte[] SIGNATURE = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };

	private PngImageConsumer consumer;

	/**
	 * @param colorType 0 grayscale, 2 truecolor, 3 indexed,
	 *            4 grayscale+alpha, 5 indexed+alpha, 6 truecolor+alpha
	 */
	public PngEncoderC(int colorType) {
		int compression = 9;
		switch (colorType) {
		case 0:
			consumer = new PngGrayscale(compression);
			break;
		case 3:
			consumer = new PngIndexed(compression);
			break;
		case 4:
			consumer = new PngGrayscaleAlpha(compression);
			break;
		case 5:
			consumer = new PngIndexedAlpha(compression);
			break;
		case 6:
			consumer = new PngTrueColorAlpha(compression);
			break;
		default:
			consumer = new PngTruecolor(compression);
		}
	}

	public void encode(Image image, OutputStream outputStream) throws IOException {
		DataOutputStream out = new DataOutputStream(outputStream);
		out.write(SIGNATURE);
		consumer.encode(image, out);
		byte[] iend = "IEND".getBytes();
		CRC32 crc = new CRC32();
		crc.update(iend);
		out.writeInt(0);
		out.write(iend);
		out.writeInt((int) crc.getValue());
		out.flush();
	}
}
