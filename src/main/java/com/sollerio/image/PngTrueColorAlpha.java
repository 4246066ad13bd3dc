package com.sollerio.image;

import java.awt.image.ColorModel;
import java.io.IOException;

public class PngTrueColorAlpha extends com.sollerio.image.PngTruecolor {
    PngTrueColorAlpha(int compression) {
        super(compression);
        colorType = 6;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel, int[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;
        if ((rowBuffer == null) || (rowBuffer.length < scansize * 4 + 1))
            rowBuffer = new byte[scansize * 4 + 1];
        int rows = pixels.length / scansize;
        int p = 0;
        for (int i = 0; i < rows; i++) {
            rowBuffer[0] = 0;    // filter type: None
            int ix = 1;
            for (int j = 0; j < scansize; j++) {
                rowBuffer[ix] = (byte) ((pixels[p] >> 16) & 0xff);
                rowBuffer[ix + 1] = (byte) ((pixels[p] >> 8) & 0xff);
                rowBuffer[ix + 2] = (byte) (pixels[p] & 0xff);
                rowBuffer[ix + 3] = (byte) ((pixels[p] >> 24) & 0xff);
                ix += 4;
                p++;
            }

            try {
                deflaterStream.write(rowBuffer, 0, scansize * 4 + 1);
            } catch (IOException e) {
            }
        }
    }
}
