package com.quabetix.parents.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtility {

	/**
	 * Longest side, in pixels, of the compressed copy and of the thumbnail.
	 */
	private static final int MAX_IMAGE_SIZE = 1024;
	private static final int THUMB_SIZE = 150;

	/**
	 * The bitmap cut to the circle (an oval for a non-square one) that fills it, transparent
	 * outside.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
		return output;
	}

	/**
	 * Writes the source image scaled down to at most MAX_IMAGE_SIZE to compressedPath and a copy of
	 * at most THUMB_SIZE to thumbPath, in the source's format (PNG for ".png", otherwise JPEG), as
	 * both keep the source's file name. A file that does not decode as an image writes nothing.
	 */
	public static void compressImage(String source, String compressedPath, String thumbPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source, options);
		// Decodes at a power-of-two fraction, still at least MAX_IMAGE_SIZE, to save memory
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_IMAGE_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeFile(source, options);
		if (image == null) {
			return;
		}
		Bitmap.CompressFormat format = source.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		save(scale(image, MAX_IMAGE_SIZE), format, compressedPath);
		save(scale(image, THUMB_SIZE), format, thumbPath);
	}

	private static Bitmap scale(Bitmap image, int maxSize) {
		float ratio = Math.min(1f, (float) maxSize / Math.max(image.getWidth(), image.getHeight()));
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * ratio)), Math.max(1, Math.round(image.getHeight() * ratio)), true);
	}

	private static void save(Bitmap image, Bitmap.CompressFormat format, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			image.compress(format, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
