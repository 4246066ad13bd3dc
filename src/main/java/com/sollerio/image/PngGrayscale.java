/*
 * Encodes pixels as 16-bit grayscale PNG rows. setDimensions builds the IHDR chunk body in the
 * inherited headerBuffer, and setPixels turns each pixel into one gray sample. The rows, each led
 * by a filter byte, go into the deflaterStream that PngImageConsumer.encode opens before
 * production starts.
 */
package com.sollerio.image;

import java.awt.image.ColorModel;
import java.io.DataOutputStream;
import java.io.IOException;

public class PngGrayscale extends PngImageConsumer {
    PngGrayscale(int compression) {
        super(compression);
        colorType = 0;
    }

    public void setDimensions(int width, int height) {
        headerBuffer.reset();
        try {
            DataOutputStream outputStream = new DataOutputStream(headerBuffer);
            outputStream.write("IHDR".getBytes());
            outputStream.writeInt(width);
            outputStream.writeInt(height);
            // Unlike the base header, samples here take two bytes each, so setPixels must send w *
            // 2 + 1 bytes per row.
            outputStream.write(16);           // bit depth
            outputStream.write(colorType);    // color type
            outputStream.write(0);            // compression scheme: deflate
            outputStream.write(0);            // filter scheme
            outputStream.write(0);            // interlacing: none
        } catch (IOException e) {
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel, int[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;
        if ((rowBuffer == null) || (rowBuffer.length < w * 2 + 1))
            rowBuffer = new byte[w * 2 + 1];
        for (int i = 0; i < h; i++) {
            int p = off + i * scansize;
            rowBuffer[0] = 0;
            int ix = 1;
            for (int j = 0; j < w; j++) {
                int r = colorModel.getRed(pixels[p]);
                int g = colorModel.getGreen(pixels[p]);
                int b = colorModel.getBlue(pixels[p]);
                // Pixels with equal channels keep their value; others get weighted luminance, e.g.
                // r=200, g=100, b=50 gives 60 + 59 + 5.5 = 124.5, truncated to 124.
                if ((r == g) && (r == b)) {
                    // We are dealing with a gray pixel
                    rowBuffer[ix] = (byte) r;
                } else {
                    // Perceived luminance:
                    // Y = (0.3R + 0.59G + 0.11B)
                    int val = (int) ((r * 0.300 + g * 0.590 + b * 0.110));
                    rowBuffer[ix] = (byte) val;
                }
                // PNG stores 16-bit samples big-endian, so the gray value at ix is the high byte
                // and the byte at ix + 1 is never written here; in a fresh buffer it stays zero,
                // making gray 124 the sample 31744.
                ix += 2;
                p++;
            }
            try {
                deflaterStream.write(rowBuffer, 0, w * 2 + 1);
            } catch (IOException e) {
            }
        }
    }
}
