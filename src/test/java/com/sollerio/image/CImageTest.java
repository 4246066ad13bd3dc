package com.sollerio.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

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
		for (int format = CImage.JPG; format <= CImage.PNG2; format++) {
			BufferedImage back = read(CImage.getImage(CImage.getImage(src, format)));
			assertEquals("format " + format, 40, back.getWidth());
			assertEquals("format " + format, 30, back.getHeight());
		}
	}

	@Test
	public void pngEncodersKeepEveryPixel() throws Exception {
		BufferedImage src = gradient(33, 17);
		int[] formats = { CImage.PNG, CImage.PNG1, CImage.PNG2 };
		for (int f = 0; f < formats.length; f++) {
			BufferedImage back = read(CImage.getImage(CImage.getImage(src, formats[f])));
			for (int x = 0; x < 33; x++)
				for (int y = 0; y < 17; y++)
					assertEquals("format " + formats[f], src.getRGB(x, y), back.getRGB(x, y));
		}
	}
}
