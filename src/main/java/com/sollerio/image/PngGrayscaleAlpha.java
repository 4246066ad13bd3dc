/*
 * Extends the 16-bit grayscale encoder to gray plus alpha. It keeps the parent's IHDR with bit
 * depth 16 and writes four bytes per pixel, a two-byte gray sample then a two-byte alpha sample,
 * into the shared deflater stream.
 */
package com.sollerio.image;

import java.awt.image.ColorModel;
import java.io.IOException;

public class PngGrayscaleAlpha extends PngGrayscale {
    PngGrayscaleAlpha(int compression) {
        super(compression);
        // Color type 4 is grayscale with alpha; the header is still built by
        // PngGrayscale.setDimensions.
        colorType = 4;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel, int[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;

        if ((rowBuffer == null) || (rowBuffer.length < w * 4 + 1))
            rowBuffer = new byte[w * 4 + 1];
        for (int i = 0; i < h; i++) {
            int index = off + i * scansize;
            rowBuffer[0] = 0;
            int pos = 1;
            for (int j = 0; j < w; j++) {
                int a = colorModel.getAlpha(pixels[index]);
                int r = colorModel.getRed(pixels[index]);
                int g = colorModel.getGreen(pixels[index]);
                int b = colorModel.getBlue(pixels[index]);
                if ((r == g) && (r == b)) {
                    // We are dealing with a gray pixel
                    rowBuffer[pos] = (byte) r;
                } else {
                    // Perceived luminance:
                    // Y = (0.3R + 0.59G + 0.11B)
                    int value = (int) ((r * 0.300 + g * 0.590 + b * 0.110));
                    rowBuffer[pos] = (byte) value;
                }
                // The alpha pair is big-endian like the gray sample: for a = 200 the bytes are 200
                // and 0, so the 16-bit alpha reads 200 * 256, scaled the same way as the gray byte
                // at pos.
                rowBuffer[pos + 2] = (byte) (a % 256);
                rowBuffer[pos + 3] = (byte) (a / 256);
                pos += 4;
                index++;
            }
            try {
                deflaterStream.write(rowBuffer, 0, w * 4 + 1);
            } catch (IOException e) {
            }
        }
    }
}
