/*
 * Writes 8-bit RGBA rows: four bytes per pixel in red, green, blue, alpha order behind a None
 * filter byte, into the shared deflate stream; only the constructor chain comes from PngTruecolor.
 */
package com.sollerio.image;

import java.awt.image.ColorModel;
import java.io.IOException;

public class PngTrueColorAlpha extends PngTruecolor {
    PngTrueColorAlpha(int compression) {
        super(compression);
        // Color type 6 is truecolor with alpha, at the base header's bit depth of 8.
        colorType = 6;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel, int[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;
        // Rows need w * 4 + 1 bytes; the buffer only grows and is reused across calls.
        if ((rowBuffer == null) || (rowBuffer.length < w * 4 + 1))
            rowBuffer = new byte[w * 4 + 1];
        for (int i = 0; i < h; i++) {
            int p = off + i * scansize;
            rowBuffer[0] = 0;    // filter type: None
            int ix = 1;
            for (int j = 0; j < w; j++) {
                rowBuffer[ix] = (byte) colorModel.getRed(pixels[p]);
                rowBuffer[ix + 1] = (byte) colorModel.getGreen(pixels[p]);
                rowBuffer[ix + 2] = (byte) colorModel.getBlue(pixels[p]);
                rowBuffer[ix + 3] = (byte) colorModel.getAlpha(pixels[p]);
                ix += 4;
                p++;
            }

            try {
                deflaterStream.write(rowBuffer, 0, w * 4 + 1);
            } catch (IOException e) {
            }
        }
    }
}
