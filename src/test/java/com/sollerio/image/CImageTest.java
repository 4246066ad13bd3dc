/*
 * Tests CImage encoding, decoding and geometry on synthetic images. Each encoding is read back
 * through ImageIO and checked for size. The lossless PNG paths are checked pixel by pixel,
 * including the PngEncoderC colour types fed from both BufferedImages and MemoryImageSource
 * producers. Zoom, cut, rotate, flip, text marking and image creation are checked by their output
 * sizes and by sampled pixels.
 */
package com.sollerio.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.sollerio.web.WebZipTest;

public class CImageTest {

	static BufferedImage gradient(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, (x * 5 % 256) << 16 | (y * 7 % 256) << 8 | (x + y) % 256);
		return img;
	}

	static BufferedImage read(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	@Test
	public void everyFormatReadsBackAtItsSize() throws Exception {
		BufferedImage src = gradient(40, 30);
		// Every int from CImage.JPG to CImage.PNG2 is taken as a format and must decode back at
		// 40x30.
		for (int format = CImage.JPG; format <= CImage.PNG2; format++) {
			BufferedImage back = read(CImage.getImage(CImage.getImage(src, format)));
			assertEquals("format " + format, 40, back.getWidth());
			assertEquals("format " + format, 30, back.getHeight());
		}
	}

	@Test
	public void pngEncodersKeepEveryPixel() throws Exception {
		// The odd 33x17 size tests rows that don't fill whole blocks, and every pixel of the three
		// PNG formats must match exactly.
		BufferedImage src = gradient(33, 17);
		int[] formats = { CImage.PNG, CImage.PNG1, CImage.PNG2 };
		for (int f = 0; f < formats.length; f++) {
			BufferedImage back = read(CImage.getImage(CImage.getImage(src, formats[f])));
			for (int x = 0; x < 33; x++)
				for (int y = 0; y < 17; y++)
					assertEquals("format " + formats[f], src.getRGB(x, y), back.getRGB(x, y));
		}
	}

	static void assertSamePixels(BufferedImage src, byte[] png) throws Exception {
		BufferedImage back = read(png);
		for (int x = 0; x < src.getWidth(); x++)
			for (int y = 0; y < src.getHeight(); y++)
				assertEquals(x + "," + y, src.getRGB(x, y), back.getRGB(x, y));
	}

	static byte[] encode(int colorType, Image image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PngEncoderC(colorType).encode(image, out);
		return out.toByteArray();
	}

	@Test
	public void pngKeepsColourModelsAndWholeRows() throws Exception {
		// A three-entry palette of red, green and blue, with indexes cycling 0, 1, 2 across the
		// 6x4 image.
		IndexColorModel palette = new IndexColorModel(8, 3, new byte[] { (byte) 255, 0, 0 },
				new byte[] { 0, (byte) 255, 0 }, new byte[] { 0, 0, (byte) 255 });
		byte[] indexes = new byte[6 * 4];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = (byte) (i % 3);
		BufferedImage indexed = new BufferedImage(6, 4, BufferedImage.TYPE_BYTE_INDEXED, palette);
		indexed.getRaster().setDataElements(0, 0, 6, 4, indexes);
		assertSamePixels(indexed, CImage.getImage(CImage.getImage(indexed, CImage.PNG)));
		// An image in BGR layout must come out with the same RGB values, both through CImage.PNG
		// and through colour type 6.
		BufferedImage bgr = new BufferedImage(6, 4, BufferedImage.TYPE_INT_BGR);
		bgr.setRGB(1, 1, 0xff0000);
		assertSamePixels(bgr, CImage.getImage(CImage.getImage(bgr, CImage.PNG)));
		assertSamePixels(bgr, encode(6, bgr));

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// A producer-based image rather than a BufferedImage, with scanline 6, is fed through the
		// indexed types 3 and 5.
		Image rows = toolkit.createImage(new MemoryImageSource(6, 4, palette, indexes, 0, 6));
		assertSamePixels(indexed, encode(3, rows));
		assertSamePixels(indexed, encode(5, rows));
		// Pixels start at offset 2 with a scan width of 8, wider than the image's 6, so the
		// encoder must honour both offset and stride. The reds 50 + 41x run from 50 to 255, giving
		// six distinct colours.
		int[] pixels = new int[2 + 4 * 8];
		BufferedImage colours = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 6; x++)
				colours.setRGB(x, y, pixels[2 + y * 8 + x] = 0xff000000 | (50 + x * 41) << 16 | 50 << 8 | 91);
		assertSamePixels(colours, encode(3, toolkit.createImage(new MemoryImageSource(6, 4, pixels, 2, 8))));
	}

	@Test
	public void dimensionsOfAFileLeaveItClosed() throws Exception {
		File png = File.createTempFile("dimensions", ".png");
		ImageIO.write(gradient(40, 30), "PNG", png);
		// Both getImageDimensions overloads are used, and afterwards the file must not appear
		// among the process's open files.
		assertEquals("40x30", CImage.getImageDimensions(png)[0] + "x" + CImage.getImageDimensions(png.getPath())[1]);
		assertFalse(WebZipTest.openFiles().contains(png.getCanonicalPath()));
	}

	static void assertSize(int w, int h, BufferedImage img) {
		assertEquals(w + "x" + h, w + "x" + h, img.getWidth() + "x" + img.getHeight());
	}

	@Test
	public void zoomAndCut() {
		BufferedImage src = gradient(40, 30);
		// On the 40x30 source, a factor of 0.5 gives 20x15, and zoom(src, 15) and zoom(src, 20, 0)
		// give the same size. zoom(src, 100, true) returns the source object itself. zoom(src,
		// 100, false) gives 133x100, since 40 * 100 / 30 truncates to 133.
		assertSize(20, 15, CImage.zoom(src, 0.5));
		assertSize(20, 15, CImage.zoom(src, 15));
		assertSize(20, 15, CImage.zoom(src, 20, 0));
		assertSame(src, CImage.zoom(src, 100, true));
		assertSize(133, 100, CImage.zoom(src, 100, false));

		// The two-argument cut is centred: (40 - 10) / 2 = 15 and (30 - 8) / 2 = 11. An x of 35
		// with width 10 would pass the right edge, and the cut then starts at x 0.
		BufferedImage cut = CImage.cut(src, 10, 8);
		assertSize(10, 8, cut);
		assertEquals(src.getRGB(15, 11), cut.getRGB(0, 0));
		cut = CImage.cut(src, 35, 2, 10, 5);
		assertEquals(src.getRGB(0, 2), cut.getRGB(0, 0));
		// cutAuto yields a 30x30 square taken from x = (40 - 30) / 2 = 5.
		BufferedImage square = CImage.cutAuto(src, 10, 10);
		assertSize(30, 30, square);
		assertEquals(src.getRGB(5, 0), square.getRGB(0, 0));
	}

	@Test
	public void rotateFlipMarkAndCreate() throws Exception {
		BufferedImage src = gradient(40, 30);
		// A 90-degree turn swaps width and height, and (10, 0) lands at (29, 10), that is at
		// (height - 1 - y, x). flipImage mirrors horizontally: (39, 7) goes to (0, 7).
		BufferedImage turned = CImage.rotateImage(src, 90);
		assertSize(30, 40, turned);
		assertEquals(src.getRGB(10, 0), turned.getRGB(29, 10));
		assertSize(40, 30, CImage.rotateImage(src, 180));
		BufferedImage flipped = CImage.flipImage(src);
		assertEquals(src.getRGB(39, 7), flipped.getRGB(0, 7));

		// Red text drawn on a black image keeps its size and must leave more than 20 pure red
		// pixels; createImage must leave more than 10 pure white ones.
		BufferedImage marked = CImage.getBufferedImage(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB),
				"MARK", 20, 0, 0, Color.RED);
		assertSize(120, 80, marked);
		assertTrue(count(marked, Color.RED.getRGB()) > 20);
		BufferedImage created = CImage.createImage("hello", 100, 50);
		assertSize(100, 50, created);
		assertTrue(count(created, Color.WHITE.getRGB()) > 10);
	}

	static int count(BufferedImage img, int rgb) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == rgb)
					n++;
		return n;
	}
}
