/*
 * Adds transparency to the palette encoder: encode also prepares a tRNS buffer that setPixels
 * fills, and chunks go out as IHDR, PLTE, tRNS, IDAT. For int pixels only palette index 0 is made
 * transparent and fully transparent pixels are written as that index; for byte pixels the source
 * model's 256 alphas are copied.
 */
package com.sollerio.image;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PngIndexedAlpha extends PngIndexed {
    protected ByteArrayOutputStream alphaBuffer = new ByteArrayOutputStream();
    private boolean alphaWritten;

    PngIndexedAlpha(int compression) {
        super(compression);
        // The header written by setDimensions below declares color type 3 whatever this field
        // holds; transparency is carried only by the tRNS chunk.
        colorType = 5;
    }

    synchronized void encode(Image image, DataOutputStream outputStream) throws IOException {
        alphaBuffer.reset();
        alphaBuffer.write("tRNS".getBytes());
        alphaWritten = false;
        super.encode(image, outputStream);
    }

    /**
     * PLTE has to precede tRNS, and both precede the IDAT data.
     */
    protected void encode(DataOutputStream outputStream) throws IOException {
        encode(headerBuffer, outputStream);
        encode(paletteBuffer, outputStream);
        encode(alphaBuffer, outputStream);
        encode(dataBuffer, outputStream);
    }

    public void setDimensions(int width, int height) {
        headerBuffer.reset();
        try {
            DataOutputStream outputStream = new DataOutputStream(headerBuffer);
            outputStream.write("IHDR".getBytes());
            outputStream.writeInt(width);
            outputStream.writeInt(height);
            outputStream.write(8);           // bit depth
            outputStream.write(3);           // color type
            outputStream.write(0);           // compression scheme: deflate
            outputStream.write(0);           // filter scheme
            outputStream.write(0);           // interlacing: none
        } catch (IOException e) {
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel,
                          int[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;
        if (!paletteWritten) {
            initPalette();
            paletteWritten = true;
        }
        if (!alphaWritten) {
            // A tRNS chunk holding one zero byte gives palette index 0 alpha 0, while every later
            // index stays opaque.
            alphaBuffer.write(0);
            alphaWritten = true;
        }
        for (int i = 0; i < h; i++) {
            int p = off + i * scansize;
            if ((rowBuffer == null) || (rowBuffer.length < w + 1))
                rowBuffer = new byte[w + 1];
            rowBuffer[0] = 0;    // filter type: None
            for (int j = 0; j < w; j++) {
                // Only pixels with alpha exactly 0 become index 0; any other alpha is dropped and
                // the pixel is mapped by color alone.
                if (colorModel.getAlpha(pixels[p]) == 0) {
                    rowBuffer[j + 1] = 0;
                } else {
                    mapPixel(colorModel, pixels[p], j);
                }
                p++;
            }
            try {
                deflaterStream.write(rowBuffer, 0, w + 1);
            } catch (IOException e) {
            }
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel,
                          byte[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;
        if (!paletteWritten) {
            byte[] alphas = new byte[256];
            byte[] reds = new byte[256];
            byte[] greens = new byte[256];
            byte[] blues = new byte[256];
            ((IndexColorModel) colorModel).getAlphas(alphas);
            ((IndexColorModel) colorModel).getReds(reds);
            ((IndexColorModel) colorModel).getGreens(greens);
            ((IndexColorModel) colorModel).getBlues(blues);
            for (int i = 0; i < 256; i++) {
                paletteBuffer.write(reds[i]);
                paletteBuffer.write(greens[i]);
                paletteBuffer.write(blues[i]);
                alphaBuffer.write(alphas[i]);
            }
            paletteWritten = true;
        }
        try {
            for (int i = 0; i < h; i++) {
                deflaterStream.write(0);    // filter type: None
                deflaterStream.write(pixels, off + i * scansize, w);
            }
        } catch (IOException e) {
        }
    }
}
