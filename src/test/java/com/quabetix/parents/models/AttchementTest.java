/*
 * Writes images into the app's files directory, builds an Attchement from each path and checks
 * what it derives. The derived values are the content type, a compressed copy and a thumbnail
 * (read back by their header dimensions) and a size in kilobytes. A path to a file that does not
 * exist is checked as well.
 */
package com.quabetix.parents.models;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap compression and decoding produce real image files whose
 * headers can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttchementTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A noisy image (so it does not compress to nothing) written to the app's files. */
	private String image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
		// The fixed seed gives the same pixels on every run, and OR-ing in 0xFF000000 makes every
		// pixel opaque.
		int[] pixels = new int[width * height];
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xFF000000 | random.nextInt();
		}
		File file = new File(context.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(format, 100, out);
		out.close();
		return file.getPath();
	}

	/** "type widthxheight" of an image file. */
	private static String decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read; in this mode decodeFile returns no bitmap but fills in the type
		// and size, giving for example "image/jpeg 1024x512".
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outMimeType + " " + options.outWidth + "x" + options.outHeight;
	}

	@Test
	public void photoGetsCompressedCopyThumbnailTypeAndSize() throws Exception {
		String source = image("photo.jpg", 2400, 1200, Bitmap.CompressFormat.JPEG);
		Attchement attachment = new Attchement(context, source);
		assertEquals("image/jpeg", attachment.getContentType());
		// A 2400x1200 JPEG comes out as a 1024x512 copy and a 150x75 thumbnail, both keeping the
		// 2:1 ratio.
		assertEquals("image/jpeg 1024x512", decode(attachment.getFilepath()));
		assertEquals("image/jpeg 150x75", decode(attachment.getThumbPath()));
		long length = new File(attachment.getFilepath()).length();
		attachment.setFilesize(attachment.getFilepath());
		// setFilesize reads the file at the given path; the expected value is the byte length
		// divided by 1024 with integer division, so 1500 bytes gives 1.
		assertEquals(length / 1024, attachment.getFilesize());
	}

	@Test
	public void smallPngKeepsItsFormatAndSizeAndMissingFileGetsOnlyItsType() throws Exception {
		Attchement attachment = new Attchement(context, image("icon.png", 100, 60, Bitmap.CompressFormat.PNG));
		assertEquals("image/png", attachment.getContentType());
		// At 100x60 neither the copy nor the thumbnail is resized, and the PNG stays a PNG.
		assertEquals("image/png 100x60", decode(attachment.getFilepath()));
		assertEquals("image/png 100x60", decode(attachment.getThumbPath()));

		// For a file that does not exist, the type comes from the .pdf name alone; no copy or
		// thumbnail is made, so both paths are null.
		attachment = new Attchement(context, new File(context.getFilesDir(), "gone.pdf").getPath());
		assertEquals("application/pdf", attachment.getContentType());
		assertNull(attachment.getFilepath());
		assertNull(attachment.getThumbPath());
	}
}
