/*
 * Writes 8-bit RGB rows for color type 2: each pixel becomes three bytes read through the given
 * color model, so alpha is dropped, and each row of w pixels goes out as w * 3 + 1 bytes into the
 * deflate stream.
 */
package com.sollerio.image;

import java.awt.image.ColorModel;
import java.io.IOException;

public class PngTruecolor extends PngImageConsumer {
    PngTruecolor(int compression) {
        super(compression);
        colorType = 2;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel, int[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;
        if ((rowBuffer == null) || (rowBuffer.length < w * 3 + 1))
            rowBuffer = new byte[w * 3 + 1];
        rowBuffer[0] = 0;
        for (int i = 0; i < h; i++) {
            // Each row starts scansize entries after the previous one, from off; x and y are not
            // used, so rows must arrive top to bottom in order.
            int p = off + i * scansize;
            rowBuffer[0] = 0;    // filter type: None
            int ix = 1;
            for (int j = 0; j < w; j++) {
                rowBuffer[ix] = (byte) colorModel.getRed(pixels[p]);
                rowBuffer[ix + 1] = (byte) colorModel.getGreen(pixels[p]);
                rowBuffer[ix + 2] = (byte) colorModel.getBlue(pixels[p]);
                ix += 3;
                p++;
            }
            try {
                deflaterStream.write(rowBuffer, 0, w * 3 + 1);
            } catch (IOException e) {
            }
        }
    }
}
