/*
 * Runs a PNG encoding: encode starts the image's producer with this object as consumer and blocks
 * until imageComplete. Meanwhile the producer's callbacks fill headerBuffer with the IHDR body,
 * and subclass setPixels methods push filtered rows through deflaterStream into dataBuffer.
 * Afterwards each buffer is written as a length, type-plus-data, CRC chunk; buffers, deflater and
 * CRC are reused between calls.
 */
package com.sollerio.image;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

abstract class PngImageConsumer implements ImageConsumer {
    private ImageProducer producer;
    protected ByteArrayOutputStream headerBuffer;
    protected ByteArrayOutputStream dataBuffer;
    protected DeflaterOutputStream deflaterStream;
    protected Deflater deflater;
    private CRC32 crc;
    protected int colorType;
    protected byte[] rowBuffer;
    private boolean waiting;

    /**
     * Accepts the Deflater levels -1 (default) through 9; anything else fails before any buffer is
     * made.
     */
    PngImageConsumer(int compression) {
        if ((compression < -1) || (compression > 9))
            throw new IllegalArgumentException("Invalid compression: " + compression);
        headerBuffer = new ByteArrayOutputStream();
        dataBuffer = new ByteArrayOutputStream();
        deflater = new Deflater(compression);
        crc = new CRC32();
    }

    void setCompression(int compression) {
        deflater.setLevel(compression);
    }

    synchronized void encode(Image image, DataOutputStream outputStream) throws IOException {
        if ((image == null) || (outputStream == null))
            return;

        dataBuffer.reset();
        dataBuffer.write("IDAT".getBytes());
        deflater.reset();
        deflaterStream = new DeflaterOutputStream(dataBuffer, deflater);
        // Set before startProduction: a producer that delivers synchronously calls imageComplete
        // inside startProduction, clearing the flag so the loop below never waits.
        waiting = true;
        producer = image.getSource();
        producer.startProduction(this);
        while (waiting) {
            try {
                // wait releases this object's monitor, which lets a producer thread enter the
                // synchronized imageComplete; an interrupt is only printed and the loop keeps
                // waiting.
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // finish flushes the deflater's remaining output into dataBuffer, completing the IDAT
        // data.
        deflaterStream.finish();

        encode(outputStream);
    }

    public void setDimensions(int width, int height) {
        headerBuffer.reset();
        try {
            DataOutputStream outputStream = new DataOutputStream(headerBuffer);
            outputStream.write("IHDR".getBytes());
            outputStream.writeInt(width);
            outputStream.writeInt(height);
            outputStream.write(8);           // bit depth
            outputStream.write(colorType);   // color type
            outputStream.write(0);           // compression scheme: deflate
            outputStream.write(0);           // filter scheme
            outputStream.write(0);           // interlacing: none
        } catch (IOException e) {
        }
    }

    public void setProperties(Hashtable properties) {
    }

    public void setColorModel(ColorModel colorModel) {
    }

    public void setHints(int flags) {
    }

    public abstract void setPixels(int x, int y, int width, int height,
                                   ColorModel colorModel, int[] pixels,
                                   int off, int scansize);

    public void setPixels(int x, int y, int width, int height,
                          ColorModel colorModel, byte[] pixels, int off,
                          int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;

        // The whole array is converted, not just the w by h block, so off and scansize index the
        // new int array the same way; each byte is an index turned into an ARGB value.
        int[] intPixels = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++)
            intPixels[i] = colorModel.getRGB(pixels[i] & 0xff);
        setPixels(x, y, width, height, ColorModel.getRGBdefault(), intPixels, off, scansize);
    }

    public synchronized void imageComplete(int status) {
        producer.removeConsumer(this);
        waiting = false;
        notifyAll();
    }

    protected void encode(DataOutputStream outputStream) throws IOException {
        encode(headerBuffer, outputStream);
        encode(dataBuffer, outputStream);
    }

    protected void encode(ByteArrayOutputStream buffer,
                          DataOutputStream outputStream) throws IOException {
        if ((buffer == null) || (outputStream == null))
            return;
        // The length field leaves out the four-byte chunk type at the start of the buffer; a
        // 104-byte IDAT buffer gets length 100.
        outputStream.writeInt(buffer.size() - 4);
        byte[] x = buffer.toByteArray();
        outputStream.write(x);

        // Write CRC
        crc.reset();
        // The CRC covers the type and data bytes, not the length.
        crc.update(x);
        outputStream.writeInt((int) crc.getValue());
    }
}
