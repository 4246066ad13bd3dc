/*
 * Encodes 8-bit palette PNGs. For int pixels, the first setPixels call of each encode builds a
 * fixed 256-color palette keyed by packed RGB in ColorTable, and mapPixel snaps each pixel to a
 * key and writes its index into the row. For byte pixels the source IndexColorModel's palette is
 * copied and indices pass straight through. Chunks go out as IHDR, PLTE, IDAT.
 */
package com.sollerio.image;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.round;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PngIndexed extends PngImageConsumer {
    /**
     * Chained hash map from int key to int value with a fixed 101 buckets; it never resizes.
     */
    class ColorTable {
        class Entry {
            int key;
            int value;
            Entry next;
        }

        ColorTable() {
            buckets = new Entry[101];
        }

        void put(int key, int value) {
            // Masking the sign bit keeps the bucket index non-negative for keys with the top bit
            // set.
            int index = (key & 0x7fffffff) % buckets.length;
            for (Entry e = buckets[index]; e != null; e = e.next) {
                // A repeated key overwrites its value rather than adding an entry; new keys are
                // pushed at the head of their chain.
                if (e.key == key) {
                    e.value = value;
                    return;
                }
            }
            Entry entry = new Entry();
            entry.key = key;
            entry.value = value;
            entry.next = buckets[index];
            buckets[index] = entry;
        }

        int get(int key) {
            int index = (key & 0x7fffffff) % buckets.length;
            for (Entry e = buckets[index]; e != null; e = e.next)
                if (e.key == key)
                    return e.value;
            return -1;
        }

        void clear() {
            for (int i = 0; i < buckets.length; i++)
                buckets[i] = null;
        }

        Entry[] buckets;
    }

    private ColorTable colorMap = new ColorTable();
    protected ByteArrayOutputStream paletteBuffer = new ByteArrayOutputStream();
    protected boolean paletteWritten;

    PngIndexed(int compression) {
        super(compression);
        colorType = 3;
    }

    synchronized void encode(Image image, DataOutputStream outputStream) throws IOException {
        // Reset before production, since setPixels appends palette bytes during it and
        // paletteWritten limits that to once per image.
        paletteBuffer.reset();
        paletteBuffer.write("PLTE".getBytes());
        paletteWritten = false;
        super.encode(image, outputStream);
    }

    protected void encode(DataOutputStream outputStream) throws IOException {
        encode(headerBuffer, outputStream);
        encode(paletteBuffer, outputStream);
        encode(dataBuffer, outputStream);
    }

    protected void initPalette() {
        int index = 0;
        // The first three slots are all white under one key, so that key ends up mapped to index
        // 2, and index 0, the fallback for unmatched keys in mapPixel, is white.
        int key = 0x00ffffff;
        for (int i = 0; i < 3; i++) {
            paletteBuffer.write((byte) 0xff);
            paletteBuffer.write((byte) 0xff);
            paletteBuffer.write((byte) 0xff);
            colorMap.put(key, index++);
        }
        // Channels step through 50, 91, 132, 173, 214, 255; of the 216 combinations the six grays
        // are skipped, leaving 210 colors at indices 3 to 212.
        for (int r = 50; r <= 255; r += 41) {
            for (int g = 50; g <= 255; g += 41) {
                for (int b = 50; b <= 255; b += 41) {
                    if ((r == g) && (r == b))
                        continue;
                    key = (r << 16) | (g << 8) | b;
                    paletteBuffer.write((byte) r);
                    paletteBuffer.write((byte) g);
                    paletteBuffer.write((byte) b);
                    colorMap.put(key, index++);
                }
            }
        }
        // Grays 0 through 252 in steps of 6 add 43 entries at indices 213 to 255, filling the
        // 256-entry palette.
        for (int gray = 0; gray <= 252; gray += 6) {
            key = (gray << 16) | (gray << 8) | gray;
            paletteBuffer.write((byte) gray);
            paletteBuffer.write((byte) gray);
            paletteBuffer.write((byte) gray);
            colorMap.put(key, index++);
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
        if ((rowBuffer == null) || (rowBuffer.length < w + 1))
            rowBuffer = new byte[w + 1];
        for (int i = 0; i < h; i++) {
            int p = off + i * scansize;
            rowBuffer[0] = 0;    // filter type: None
            for (int j = 0; j < w; j++) {
                mapPixel(colorModel, pixels[p], j);
                p++;
            }
            try {
                deflaterStream.write(rowBuffer, 0, w + 1);
            } catch (IOException e) {
            }
        }
    }

    protected void mapPixel(ColorModel colorModel, int pixel, int x) {
        pixel = colorModel.getRGB(pixel);
        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = pixel & 0xff;
        float diff = abs(r - g);
        diff = max(diff, abs(r - b));
        diff = max(diff, abs(b - g));
        int key;
        // Near-gray pixels, where no two channels differ by 24 or more, and dark pixels go to the
        // gray ramp; e.g. 120, 100, 110 gives luminance 107, rounded to 108, index 231.
        if ((diff < 24) || ((r < 50) && (g < 50) && (b < 50))) {
            // Map the perceived luminance to the gray palette:
            // Y = (0.3R + 0.59G + 0.11B)
            int gray = (int) ((r * 0.300 + g * 0.590 + b * 0.110));
            gray = (int) round(gray / 6.0) * 6;
            gray = max(gray, 6);
            gray = min(gray, 252);
            key = (gray << 16) | (gray << 8) | gray;
        } else {
            // Other pixels snap each channel to the nearest cube step: 140 gives round(90 / 41.0)
            // = 2, so 132; a channel of 20 rounds to 9 and is raised to 50 below.
            r = (int) round((r - 50) / 41.0) * 41 + 50;
            g = (int) round((g - 50) / 41.0) * 41 + 50;
            b = (int) round((b - 50) / 41.0) * 41 + 50;
            r = max(r, 50);
            g = max(g, 50);
            b = max(b, 50);
            // Rounding can make distinct channels equal, e.g. 71, 110, 90 all become 91; that
            // triple is not in the cube, so it moves to the gray ramp as 90.
            if ((r == g) && (g == b)) {
                // This is a gray pixel
                int gray = (int) round(r / 6.0) * 6;
                r = gray;
                g = gray;
                b = gray;
            }
            key = (r << 16) | (g << 8) | b;
        }
        int index = colorMap.get(key);
        if (index >= 0)
            rowBuffer[x + 1] = (byte) index;
        else
            rowBuffer[x + 1] = 0;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel colorModel,
                          byte[] pixels, int off, int scansize) {
        if ((colorModel == null) || (pixels == null))
            return;
        if (!paletteWritten) {
            // The cast requires an IndexColorModel; entries past its map size stay zero, and all
            // 256 are written to PLTE.
            byte[] reds = new byte[256];
            byte[] greens = new byte[256];
            byte[] blues = new byte[256];
            ((IndexColorModel) colorModel).getReds(reds);
            ((IndexColorModel) colorModel).getGreens(greens);
            ((IndexColorModel) colorModel).getBlues(blues);
            for (int i = 0; i < 256; i++) {
                paletteBuffer.write(reds[i]);
                paletteBuffer.write(greens[i]);
                paletteBuffer.write(blues[i]);
            }
            paletteWritten = true;
        }
        // Each row is one filter byte followed by w index bytes copied directly, with no
        // remapping.
        try {
            for (int i = 0; i < h; i++) {
                deflaterStream.write(0);    // filter type: None
                deflaterStream.write(pixels, off + i * scansize, w);
            }
        } catch (IOException e) {
        }
    }
}
