package com.sollerio.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static wrappers returning or writing PNG bytes: encoder methods use PngEncoderB, encode methods
 * use PngEncoderC.
 */
public class PngEncoder {
	/**
	 * Writes the image as PNG (PngEncoderB) to a file.
	 * @param bufferedImage BufferedImage
	 * @param file save as
	 * @throws IOException 
	 */
	public static void encoder(BufferedImage bufferedImage, File file) throws IOException{
		// The file is closed even when encoding fails.
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		try {
			encoder(bufferedImage,fileOutputStream);
		} finally {
			fileOutputStream.close();
		}
	}
	/**
	 * Writes the image as PNG (PngEncoderB) to a file.
	 * @param bufferedImage BufferedImage
	 * @param filePathStr save as
	 * @throws IOException 
	 */
	public static void encoder(BufferedImage bufferedImage, String filePathStr) throws IOException{
		encoder(bufferedImage,new File(filePathStr));
	}
	/**
	 * Writes the image as PNG (PngEncoderB) to a stream.
	 * @param bufferedImage BufferedImage
	 * @param outputStream save as
	 * @throws IOException 
	 */
	public static void encoder(BufferedImage bufferedImage, OutputStream outputStream) throws IOException{
		InputStream in = encoder(bufferedImage);
		// available() on the in-memory stream from encoder(bufferedImage) gives the whole length,
		// so one read fetches every byte. outputStream is left open for the caller.
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		in.close();
		in = null;
		outputStream.write(bytes);
	}
	/**
	 * Encodes the image as PNG with PngEncoderB.
	 * @param bufferedImage BufferedImage
	 */
	public static InputStream encoder(BufferedImage bufferedImage){
		ByteArrayOutputStream outS = new ByteArrayOutputStream();
		PngEncoderB png = new PngEncoderB(bufferedImage, false, PngEncoderB.FILTER_NONE, 9);
		byte[] pngbytes = png.pngEncode();
		// A null result from pngEncode yields an empty stream.
		if (pngbytes != null) {
			try {
				// write(byte[]) declares IOException, so it must be caught here, but writing to a
				// ByteArrayOutputStream does not fail.
				outS.write(pngbytes);
			} catch (IOException e) {
			}
		}
		return new ByteArrayInputStream(outS.toByteArray());
	}

	/**
	 * Writes the image as PNG (PngEncoderC) to a file.
	 * @param bufferedImage BufferedImage
	 * @param file save as
	 * @throws IOException 
	 */
	public static void encode (BufferedImage bufferedImage, File file) throws IOException {
		// The file is closed even when encoding fails.
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		try {
			encode(bufferedImage,fileOutputStream);
		} finally {
			fileOutputStream.close();
		}
	}
	/**
	 * Writes the image as PNG (PngEncoderC) to a file.
	 * @param bufferedImage BufferedImage
	 * @param filePathStr save as
	 * @throws IOException 
	 */
	public static void encode(BufferedImage bufferedImage, String filePathStr) throws IOException{
		encode(bufferedImage,new File(filePathStr));
	}
	/**
	 * Writes the image as PNG (PngEncoderC) to a stream.
	 * @param bufferedImage BufferedImage
	 * @param outputStream save as
	 * @throws IOException 
	 */
	public static void encode(BufferedImage bufferedImage, OutputStream outputStream) throws IOException{
		InputStream in = encode(bufferedImage);
		// As in encoder, one read fetches every byte, and outputStream stays open.
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		in.close();
		in = null;
		outputStream.write(bytes);
	}
	/**
	 * Encodes the image as PNG with PngEncoderC.
	 * @param bufferedImage BufferedImage
	 */
	public static InputStream encode(BufferedImage bufferedImage){
		ByteArrayOutputStream outS = new ByteArrayOutputStream();
		PngEncoderC png = new PngEncoderC(2);
		try {
			png.encode(bufferedImage, outS);
		} catch (IOException e1) {
		}	
		return new ByteArrayInputStream(outS.toByteArray());
	}

}
