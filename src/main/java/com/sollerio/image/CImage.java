/*
 * Static helpers that read images from paths, files or streams, redraw them into new images to
 * stamp text, scale, crop, rotate or mirror them, and encode the result into an in-memory
 * InputStream. Most overloads only turn a path into a File and a File or stream into a
 * BufferedImage through ImageIO.read, then call the BufferedImage version. The shorter overloads
 * fill in text size 16, offsets 0,0 and a null colour. Each operation draws into a new image
 * rather than changing its input, except the zoom cases that return the input itself. No state is
 * shared, and the format constants only choose the encoder in getImage(BufferedImage, int).
 */
package com.sollerio.image;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.imageio.ImageIO;

public class CImage {
	/**
	 * JPEG via ImageIO
	 */
	public static final int JPG = 1;
	/**
	 * GIF via AnimatedGifEncoder
	 */
	public static final int GIF = 2;
	/**
	 * PNG via PngEncoderC (default)
	 */
	public static final int PNG = 3;
	/**
	 * PNG via PngEncoderB
	 */
	public static final int PNG1 = 4;
	/**
	 * PNG via ImageIO
	 */
	public static final int PNG2 = 5;

	/**
	 * Uses a fresh Random on each call; the range rules are in the three-argument version.
	 */
	public static Color getRandColor(int fc, int bc) {
		Random random = new Random();
		return getRandColor(random, fc, bc);
	}

	/**
	 * Random colour with each component between fc and bc.
	 */
	public static Color getRandColor(Random random, int fc, int bc) {
		if (fc > 255)
			fc = 255;
		if (bc > 255)
			bc = 255;
		// nextInt(bc - fc) gives 0 to bc-fc-1, so each component falls in [fc, bc) after both
		// bounds are capped at 255; for example 160 and 240 give values from 160 to 239. If bc is
		// not greater than fc the bound is not positive, and nextInt throws
		// IllegalArgumentException.
		int r = fc + random.nextInt(bc - fc);
		int g = fc + random.nextInt(bc - fc);
		int b = fc + random.nextInt(bc - fc);
		random = null;
		return new Color(r, g, b);
	}

	/**
	 * Colour from components, each taken as absolute value modulo 256.
	 */
	public static Color getColor(int red, int green, int blue) {
		// Each component is made positive and then reduced modulo 256, so for example -300 becomes
		// 300 and then 44.
		return new Color( (red = Math.abs(red)) % 256, (green = Math.abs(green)) % 256,
				(blue = Math.abs(blue)) % 256);
	}

	/**
	 * Copies the stream to its end in 8192-byte chunks and returns all the bytes. The stream is
	 * left open for the caller to close.
	 */
	public static byte[] getImage(InputStream is) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte data[] = new byte[8192];
		int count = 0;
		while ((count = is.read(data)) != -1) {
			buffer.write(data, 0, count);
		}
		return buffer.toByteArray();
	}

	/**
	 * Draws the text first and then encodes with the chosen format constant. The shorter overloads
	 * below use text size 16, offset 0,0 and a null colour, which means a random light colour. A
	 * null text skips drawing, so only the RGB copy is encoded.
	 */
	public static InputStream getImage(BufferedImage bufferedimage, String txt,
			int txtsize, int mx, int my, Color c, int format)
			throws IOException {
		return getImage(getBufferedImage(bufferedimage, txt, txtsize, mx, my, c), format);
	}

	public static InputStream getImage(BufferedImage bufferedimage, String txt,
			int mx, int my, int format)
			throws IOException {
		return getImage(bufferedimage, txt, 16, mx, my, null, format);
	}

	public static InputStream getImage(BufferedImage bufferedimage, String txt,
			int format)
			throws IOException {
		return getImage(bufferedimage, txt, 16, 0, 0, null, format);
	}

	public static InputStream getImage(File file, String txt,
			int txtsize, int mx, int my, Color c, int format)
			throws IOException {
		return getImage(ImageIO.read(file), txt, txtsize, mx, my, c, format);
	}

	public static InputStream getImage(File file, String txt,
			int mx, int my, int format)
			throws IOException {
		return getImage(file, txt, 16, mx, my, null, format);
	}

	public static InputStream getImage(File file, int format)
			throws IOException {
		return getImage(file, null, 16, 0, 0, null, format);
	}

	public static InputStream getImage(File file, String txt, int format)
			throws IOException {
		return getImage(file, txt, 16, 0, 0, null, format);
	}

	public static InputStream getImage(InputStream is, String txt,
			int txtsize, int mx, int my, Color c, int format)
			throws IOException {
		return getImage(ImageIO.read(is), txt, txtsize, mx, my, c, format);
	}

	public static InputStream getImage(InputStream is, String txt,
			int mx, int my, int format)
			throws IOException {
		return getImage(is, txt, 16, mx, my, null, format);
	}

	public static InputStream getImage(InputStream is, int format)
			throws IOException {
		return getImage(is, null, 16, 0, 0, null, format);
	}

	public static InputStream getImage(InputStream is, String txt, int format)
			throws IOException {
		return getImage(is, txt, 16, 0, 0, null, format);
	}

	public static InputStream getImage(String fromFileStr, String txt,
			int txtsize, int mx, int my, Color c, int format)
			throws IOException {
		File file = new File(fromFileStr);
		return getImage(file, txt, txtsize, mx, my, c, format);
	}

	public static InputStream getImage(String fromFileStr, String txt,
			int mx, int my, int format)
			throws IOException {
		File file = new File(fromFileStr);
		return getImage(file, txt, 16, mx, my, null, format);
	}

	public static InputStream getImage(String fromFileStr, int format)
			throws IOException {
		return getImage(new File(fromFileStr),  null, 16, 0, 0, null, format);
	}

	public static InputStream getImage(String fromFileStr, String txt, int format)
			throws IOException {
		return getImage(new File(fromFileStr), txt, 16, 0, 0, null, format);
	}

	/**
	 * Copies the image into an RGB image and draws the text on it.
	 * x and y offset the text from the centre; a null colour picks a random one.
	 */
	public static BufferedImage getBufferedImage(BufferedImage bufferedimage,
			String txt, int txtsize, int x, int y, Color c)
			{
		int w = bufferedimage.getWidth();
		int h = bufferedimage.getHeight();
		// The image is redrawn at its own size onto a TYPE_INT_RGB image, whose pixels start at
		// zero, so any alpha is dropped and transparent areas come out over black.
		Image image = bufferedimage.getScaledInstance(w, h, Image.SCALE_DEFAULT);
		BufferedImage tag = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = tag.createGraphics();
		g.drawImage(image, 0, 0, null);
		if (txt != null && txt.length() > 0) {
			// A random colour in this range keeps each component between 160 and 239.
			if (c == null)
				c = getRandColor(160, 240);
			g.setColor(c);
			g.setFont(new Font(Font.DIALOG, Font.PLAIN, txtsize));
			// The text baseline sits about 20 px above the middle, and the text is shifted left by
			// 8 px per byte of the string in the platform default charset. For a 200x100 image and
			// "abc", x = 100 - 24 = 76 and y = 50 - 20 = 30. Both offsets at -1 give the same
			// result as 0,0, and any other values are added.
			if (y == -1 && x == -1) {
				y = h / 2 - 20;
				x = w / 2 - txt.getBytes().length * 8;
			} else {
				y = h / 2 - 20 + y;
				x = w / 2 - txt.getBytes().length * 8 + x;
			}
			g.drawString(txt, x, y);
		}
		// The graphics context is released only after all drawing is done.
		g.dispose();
		image = null;
		g = null;
		return tag;
	}

	public static BufferedImage getBufferedImage(
			BufferedImage bufferedimage, String txt, int mx, int my)
			{
		return getBufferedImage(bufferedimage, txt, 16, mx, my, null);
	}

	public static BufferedImage getBufferedImage(
			BufferedImage bufferedimage) 
			{
		return getBufferedImage(bufferedimage, null, 16, 0, 0, null);
	}

	public static BufferedImage getBufferedImage(
			BufferedImage bufferedimage, String txt) 
			{
		return getBufferedImage(bufferedimage, txt, 16, 0, 0, null);
	}

	public static BufferedImage getBufferedImage(File file,
			String txt, int txtsize, int x, int y, Color c)
			throws IOException {
		return getBufferedImage(ImageIO.read(file), txt, txtsize, x, y, c);
	}

	public static BufferedImage getBufferedImage(
			File file, String txt, int mx, int my)
			throws IOException {
		return getBufferedImage(file, txt, 16, mx, my, null);
	}

	public static BufferedImage getBufferedImage(File file)
			throws IOException {
		return getBufferedImage(file, null, 16, 0, 0, null);
	}

	public static BufferedImage getBufferedImage(File file, String txt)
			throws IOException {
		return getBufferedImage(file, txt, 16, 0, 0, null);
	}

	public static BufferedImage getBufferedImage(InputStream is,
			String txt, int txtsize, int x, int y, Color c)
			throws IOException {
		return getBufferedImage(ImageIO.read(is), txt, txtsize, x, y, c);
	}

	public static BufferedImage getBufferedImage(
			InputStream is, String txt, int mx, int my)
			throws IOException {
		return getBufferedImage(is, txt, 16, mx, my, null);
	}

	public static BufferedImage getBufferedImage(InputStream is)
			throws IOException {
		return getBufferedImage(is, null, 16, 0, 0, null);
	}

	public static BufferedImage getBufferedImage(InputStream is, String txt)
			throws IOException {
		return getBufferedImage(is, txt, 16, 0, 0, null);
	}

	public static BufferedImage getBufferedImage(String fromFileStr,
			String txt, int txtsize, int x, int y, Color c)
			throws IOException {
		File file = new File(fromFileStr);
		return getBufferedImage(file, txt, txtsize, x, y, c);
	}

	public static BufferedImage getBufferedImage(String fromFileStr,
			String txt, int mx, int my)
			throws IOException {
		File file = new File(fromFileStr);
		return getBufferedImage(file, txt, 16, mx, my, null);
	}

	public static BufferedImage getBufferedImage(String fromFileStr)
			throws IOException {
		return getBufferedImage(new File(fromFileStr),  null, 16, 0, 0, null);
	}

	public static BufferedImage getBufferedImage(String fromFileStr,
			String txt) throws IOException {
		return getBufferedImage(new File(fromFileStr), txt, 16, 0, 0, null);
	}

	/**
	 * Scales both sides by the given factor.
	 */
	public static BufferedImage zoom(BufferedImage bufferedimage,
			double scaled) {
		int w = bufferedimage.getWidth();
		int h = bufferedimage.getHeight();
		// Both sides are truncated, so 400x300 at 0.5 gives 200x150.
		w = (int) (w * scaled);
		h = (int) (h * scaled);
		return zoom(bufferedimage, w, h);
	}

	/**
	 * Scales so that the shorter side becomes hw.
	 */
	public static BufferedImage zoom(BufferedImage bufferedimage,
			int hw) {
		int w = bufferedimage.getWidth();
		int h = bufferedimage.getHeight();
		// Because h*1.0 is a double, the conditional is a double and the division is done in
		// floating point. For 400x300 and hw 150 the factor is 150/300 = 0.5, which gives 200x150.
		double scaled = hw
				/ (w < h ? w : h * 1.0);
		w = (int) (w * scaled);
		h = (int) (h * scaled);
		return zoom(bufferedimage, w, h);
	}

	/**
	 * Like zoom(bufferedimage, wh), but when zoom is true an image smaller
	 * than wh on both sides is returned unchanged.
	 */
	public static BufferedImage zoom(BufferedImage bufferedimage,
			int wh, boolean zoom) {
		// Returns the same object, not a copy, only when wh exceeds both sides. A 100x300 image
		// with wh 200 is still scaled, because its shorter side 100 becomes 200, which gives
		// 200x600.
		if (zoom && (wh > bufferedimage.getWidth() && wh > bufferedimage.getHeight()))
			return bufferedimage;
		return zoom(bufferedimage, wh);
	}

	/**
	 * Scales to x by y; a side of 0 or less is derived from the other one,
	 * keeping the aspect ratio.
	 */
	public static BufferedImage zoom(BufferedImage bufferedimage,
			int x, int y) {
		// When neither side is given, the input object itself is returned.
		if(x<=0 && y<=0)
			return bufferedimage;
		// Clamping applies only when the other side is exactly 0. For 400x300 with x=800 and y=0,
		// x becomes 400 and y becomes 300. With y=-1 instead, no clamp happens and y becomes 600,
		// so the image is enlarged to 800x600.
		if(y==0 && x>bufferedimage.getWidth())
			x = bufferedimage.getWidth();
		if(x==0 && y>bufferedimage.getHeight())
			y = bufferedimage.getHeight();
		// For 400x300 with x=200 and y=0, y = (int)(300 * 0.5) = 150.
		if(y<=0)
			y = (int) (bufferedimage.getHeight() * (x / (bufferedimage.getWidth() * 1.0)));
		if(x<=0)
			x = (int) (bufferedimage.getWidth() * (y / (bufferedimage.getHeight() * 1.0)));
		
		// The result is always TYPE_INT_RGB. If a derived side truncates to 0, for example a
		// 1000x1 image with x=500, the BufferedImage constructor throws IllegalArgumentException.
		Image image = bufferedimage.getScaledInstance(x, y,
				Image.SCALE_DEFAULT);
		BufferedImage tag = new BufferedImage(x, y,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = tag.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		image = null;
		g = null;
		return tag;
	}

	public static BufferedImage zoom(File file, double scaled)
			throws IOException {
		return zoom(ImageIO.read(file), scaled);
	}

	public static BufferedImage zoom(File file, int hw)
			throws IOException {
		return zoom(ImageIO.read(file), hw);
	}

	public static BufferedImage zoom(File file, int x, int y)
			throws IOException {
		return zoom(ImageIO.read(file), x, y);
	}

	public static BufferedImage zoom(File file, int wh, boolean zoom)
			throws IOException {
		return zoom(ImageIO.read(file), wh, zoom);
	}

	public static BufferedImage zoom(InputStream is, double scaled)
			throws IOException {
		return zoom(ImageIO.read(is), scaled);
	}

	public static BufferedImage zoom(InputStream is, int hw)
			throws IOException {
		return zoom(ImageIO.read(is), hw);
	}

	public static BufferedImage zoom(InputStream is, int x, int y)
			throws IOException {
		return zoom(ImageIO.read(is), x, y);
	}

	public static BufferedImage zoom(InputStream is, int wh, boolean zoom)
			throws IOException {
		return zoom(ImageIO.read(is), wh, zoom);
	}

	public static BufferedImage zoom(String fromFileStr, double scaled)
			throws IOException {
		return zoom(ImageIO.read(new File(fromFileStr)), scaled);
	}

	public static BufferedImage zoom(String fromFileStr, int hw)
			throws IOException {
		return zoom(ImageIO.read(new File(fromFileStr)), hw);
	}

	public static BufferedImage zoom(String fromFileStr, int x, int y)
			throws IOException {
		return zoom(ImageIO.read(new File(fromFileStr)), x, y);
	}

	public static BufferedImage zoom(String fromFileStr, int wh, boolean zoom)
			throws IOException {
		return zoom(ImageIO.read(new File(fromFileStr)), wh, zoom);
	}

	/**
	 * Creates a w by h image with the text roughly centred.
	 */
	public static BufferedImage createImage(String info, int w, int h)
			throws IOException {
		// The code assumes about 16 px per byte of text. For w=200, h=100 and "hello", x = (200 -
		// 80) / 2 = 60 and y = 30. Text wider than w starts at x=0.
		int x = (w - info.getBytes().length * 16) / 2;
		if (x < 0)
			x = 0;
		int y = h / 2 - 20;
		return createImage(info, x, y, w, h);
	}

	/**
	 * Creates a w by h image with the text drawn at x, y.
	 */
	public static BufferedImage createImage(String info, int x, int y,
			int w, int h) throws IOException {
		// A new RGB image starts black, and the text uses the graphics context's default colour
		// and font.
		BufferedImage tag = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = tag.getGraphics();
		g.drawString(info, x, y);
		g.dispose();
		g = null;
		return tag;
	}

	/**
	 * @return {width, height}
	 */
	public static int[] getImageDimensions(String fromFileStr)
			throws IOException {
		return getImageDimensions(new File(fromFileStr));
	}

	/**
	 * @return {width, height}
	 */
	public static int[] getImageDimensions(File file)
			throws IOException {
		return getImageDimensions(ImageIO.read(file));
	}

	/**
	 * @return {width, height}
	 */
	public static int[] getImageDimensions(
			InputStream is) throws IOException {
		return getImageDimensions(ImageIO.read(is));
	}

	/**
	 * @return {width, height}
	 */
	public static int[] getImageDimensions(
			BufferedImage bufferedimage) {
		return new int[] { bufferedimage.getWidth(),
				bufferedimage.getHeight() };
	}

	public static BufferedImage cut(InputStream is,
			int width, int height) throws IOException {
		return cut(ImageIO.read(is), width, height);
	}

	public static BufferedImage cut(InputStream is, int x, int y,
			int width, int height) throws IOException {
		return cut(ImageIO.read(is), x, y, width, height);
	}

	public static BufferedImage cut(String fromFileStr,
			int width, int height) throws IOException {
		return cut(ImageIO.read(new File(fromFileStr)), width, height);
	}

	public static BufferedImage cut(String fromFileStr, int x, int y,
			int width, int height) throws IOException {
		return cut(ImageIO.read(new File(fromFileStr)), x, y, width, height);
	}

	public static BufferedImage cut(File file, int width, int height)
			throws IOException {
		return cut(ImageIO.read(file), width, height);
	}

	public static BufferedImage cut(File file, int x, int y, int w, int h)
			throws IOException {
		return cut(ImageIO.read(file), x, y, w, h);
	}

	/**
	 * Cuts a width by height area from the centre.
	 */
	public static BufferedImage cut(BufferedImage bufferedimage, int width,
			int height) {
		// The centred origin is negative when the request is larger than the image. For example,
		// 500 wide on a 400 wide image gives x = -50, which the five-argument cut then adjusts.
		int x = (bufferedimage.getWidth() - width) / 2;
		int y = (bufferedimage.getHeight() - height) / 2;
		return cut(bufferedimage, x, y, width, height);
	}

	/**
	 * Cuts a w by h area starting at x, y.
	 */
	public static BufferedImage cut(BufferedImage image, int x, int y, int w,
			int h) {
		//check x,y,w,h
		if(x+w>image.getWidth())
			x = 0;
		// An area that runs past the bottom edge restarts at y=0, in the same way as x above.
		// Positions are reset before sizes are capped, so 500 wide at x=-50 on a 400 wide image
		// becomes x=0, w=400. A negative x whose area still fits stays negative, and the copy then
		// leaves a black strip on the left.
		if(y+h>image.getHeight())
			y = 0;
		if(w>image.getWidth())
			w = image.getWidth();
		if(h>image.getHeight())
			h = image.getHeight();
		BufferedImage tag = new BufferedImage(w, h,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = tag.getGraphics();
		// Drawing at -x,-y moves source point (x,y) to the origin, and the w by h target clips the
		// rest.
		g.drawImage(image, -x, -y, null);
		g.dispose();
		g = null;
		return tag;
	}

	public static BufferedImage cutAuto(InputStream is,
			int width, int height) throws IOException {
		return cutAuto(ImageIO.read(is), width, height);
	}

	public static BufferedImage cutAuto(File file, int width, int height)
			throws IOException {
		return cutAuto(ImageIO.read(file), width, height);
	}

	public static BufferedImage cutAuto(String imagefile, int width,
			int height) throws IOException {
		return cutAuto(ImageIO.read(new File(imagefile)), width, height);
	}

	/**
	 * Cuts the largest centred area with the aspect ratio width:height.
	 */
	public static BufferedImage cutAuto(BufferedImage bufferedimage,
			int width, int height) {
		int x = 0, y = 0, nw, nh;
		nw = bufferedimage.getWidth();
		nh = bufferedimage.getHeight();
		// Compares the target-to-source ratio of each side, and the smaller one decides which side
		// is cropped. For a 400x200 image and a 100x100 target, 0.25 < 0.5, so nw = 100 / 0.5 =
		// 200 and x = 100, which gives a centred 200x200 crop. The else branch crops the height in
		// the same way.
		double w = width / (nw * 1.0);
		double h = height / (nh * 1.0);
		if (w < h) {
			nw = (int) (width / h);
			x = (bufferedimage.getWidth() - nw) / 2;
		} else {
			nh = (int) (height / w);
			y = (bufferedimage.getHeight() - nh) / 2;
		}
		BufferedImage tag = new BufferedImage(nw, nh,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = tag.getGraphics();
		g.drawImage(bufferedimage, -x, -y, null);
		g.dispose();
		g = null;
		return tag;
	}

	/**
	 * Encodes the image in the given format (JPG, GIF, PNG, PNG1, PNG2);
	 * any other value falls back to PNG.
	 */
	public static InputStream getImage(BufferedImage image,
			int formatName) throws IOException {
		if(formatName==JPG){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			// Written with the ImageIO JPEG writer. Closing a ByteArrayOutputStream has no effect,
			// and the returned stream reads a copy of the bytes.
			ImageIO.write(image, "JPEG", bos);
			InputStream byteInputStream = new ByteArrayInputStream(bos.toByteArray());
			bos.close();
			bos = null;
			return byteInputStream;
		}else if(formatName==GIF){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			AnimatedGifEncoder encoder = new AnimatedGifEncoder();
			encoder.setRepeat(0);
			// The encoder is bound to the buffer, given exactly one frame and then finished. The
			// bytes are taken only after finish, because finish completes the GIF stream.
			encoder.start(bos);
			encoder.addFrame(image);
			encoder.finish();
			encoder = null;
			InputStream byteInputStream = new ByteArrayInputStream(bos.toByteArray());
			bos.close();
			bos = null;
			return byteInputStream;
		}else if(formatName==PNG1){
			// PngEncoder.encoder uses PngEncoderB without alpha, with FILTER_NONE and level 9. If
			// that encoder returns null, the stream is empty.
			return PngEncoder.encoder(image);
		}else if(formatName==PNG2){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(image, "PNG", bos);
			InputStream byteInputStream = new ByteArrayInputStream(bos.toByteArray());
			bos.close();
			bos = null;
			return byteInputStream;
		}else{
			// PNG and any unknown value both come here. PngEncoder.encode uses PngEncoderC(2),
			// catches any IOException and returns whatever bytes were written.
			return PngEncoder.encode(image);
		}
	}

	public static BufferedImage rotateImage(
			final BufferedImage bufferedimage, int degree) {
		// The area not covered by the rotated image is filled with white.
		return rotateImage(bufferedimage, degree, Color.white);
	}

	/**
	 * Rotates the image by degree, filling the uncovered area with c.
	 */
	public static BufferedImage rotateImage(
			final BufferedImage bufferedimage, int degree, Color c) {
		int w = bufferedimage.getWidth();
		int h = bufferedimage.getHeight();
		int rotX, rotY;
		rotX = w / 2;
		rotY = h / 2;

		// The rotated bounding box is w|cos| + h|sin| wide and w|sin| + h|cos| high, with both
		// truncated to int.
		double h1_sin = h * Math.abs(Math.sin(Math.toRadians(degree)));
		double h1_cos = h * Math.abs(Math.cos(Math.toRadians(degree)));
		double w1_sin = w * Math.abs(Math.sin(Math.toRadians(degree)));
		double w1_cos = w * Math.abs(Math.cos(Math.toRadians(degree)));

		int h1 = (int) (w1_sin + h1_cos);
		int w1 = (int) (w1_cos + h1_sin);

		// If either new side truncates to 0, the original size and the centre pivot set above are
		// kept.
		if (h1 != 0 && w1 != 0) {
			// Each branch picks the translation that moves the rotated top-left corner so the
			// whole image lands inside the new canvas. For 100x50 at 90 degrees, h1 = 100, w1 =
			// 50, rotX = 50 and rotY = 0. The clockwise on-screen rotation then fills 0..50 by
			// 0..100. Negative angles also take this first branch.
			if (degree <= 90) {
				rotX = (int) h1_sin;
				rotY = 0;
			} else if (degree <= 180) {
				rotX = (int) (w1_cos + h1_sin);
				rotY = (int) h1_cos;
			} else if (degree <= 270) {
				rotX = (int) w1_cos;
				rotY = (int) (h1_cos + w1_sin);
			} else {
				rotX = 0;
				rotY = (int) w1_sin;
			}
			h = h1;
			w = w1;
		}
		// The transparency value (OPAQUE 1, BITMASK 2, TRANSLUCENT 3) is passed as the image type.
		// Opaque sources therefore get TYPE_INT_RGB, and the others get TYPE_INT_ARGB or
		// TYPE_INT_ARGB_PRE.
		int type = bufferedimage.getColorModel().getTransparency();
		BufferedImage img = new BufferedImage(w, h, type);
		Graphics2D graphics2d = img.createGraphics();
		graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2d.setColor(c);
		// The canvas is filled before the transform is set, so the fill covers the whole canvas
		// and the corners the image leaves uncovered keep colour c.
		graphics2d.fillRect(0, 0, w, h);
		graphics2d.translate(rotX, rotY);
		graphics2d.rotate(Math.toRadians(degree));
		graphics2d.drawImage(bufferedimage, 0, 0, null);
		graphics2d.dispose();
		graphics2d = null;
		return img;
	}

	/**
	 * Mirrors the image horizontally.
	 */
	public static BufferedImage flipImage(
			final BufferedImage bufferedimage) {
		int w = bufferedimage.getWidth();
		int h = bufferedimage.getHeight();
		BufferedImage img = new BufferedImage(w, h, bufferedimage
				.getColorModel().getTransparency());
		Graphics2D graphics2d = img.createGraphics();
		// The destination corners run from 0,0 to w,h while the source corners run from w,0 to
		// 0,h. The reversed x gives a horizontal mirror, and the rows stay in place. The image
		// type is derived from the transparency in the same way as in rotateImage.
		graphics2d.drawImage(bufferedimage, 0, 0, w, h, w, 0, 0, h, null);
		graphics2d.dispose();
		graphics2d = null;
		return img;
	}

}
