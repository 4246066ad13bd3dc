package com.sollerio.image;

import java.awt.image.ColorModel;
import java.io.IOException;

public class PngGrayscaleAlpha extends com.sollerio.image.PngGrayscale {
    PngGrayscaleAlpha(int compression) {
        super(compression);
        colorType = 4;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel, int[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;

        if ((rowBuffer == null) || (rowBuffer.length < scansize * 4 + 1))
            rowBuffer = new byte[scansize * 4 + 1];
        int rows = pixels.length / scansize;
        int index = 0;
        for (int i = 0; i < rows; i++) {
            rowBuffer[0] = 0;
            int pos = 1;
            for (int j = 0; j < scansize; j++) {
                int a = (pixels[index] >> 24) & 0xff;
                int r = (pixels[index] >> 16) & 0xff;
                int g = (pixels[index] >> 8) & 0xff;
                int b = pixels[index] & 0xff;
                if ((r == g) && (r == b)) {
                    // We are dealing with a gray pixel
                    rowBuffer[pos] = (byte) r;
                } else {
                    // Perceived luminance:
                    // Y = (0.3R + 0.59G + 0.11B)
                    int value = (int) ((r * 0.300 + g * 0.590 + b * 0.110));
                    rowBuffer[pos] = (byte) value;
                }
                rowBuffer[pos + 2] = (byte) (a % 256);
                rowBuffer[pos + 3] = (byte) (a / 256);
                pos += 4;
                index++;
            }
            try {
                deflaterStream.write(rowBuffer, 0, scansize * 4 + 1);
            } catch (IOException e) {
            }
        }
    }
}
