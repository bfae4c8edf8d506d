package com.zaltalin.zaltalin.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reading picked or captured pictures.
 */
public class ImageUtils {

	private ImageUtils() {}

	/**
	 * Decodes the image file at path, halved as often as it stays at least reqWidth x reqHeight, so
	 * a 4000 x 3000 photo for a 600 x 400 view is decoded at 1000 x 750. Null when the file is no
	 * image.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= Math.max(reqWidth, 1)
				&& options.outHeight / (sampleSize * 2) >= Math.max(reqHeight, 1)) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The file path behind a picture's Uri: a file Uri's own path, or the media store's path of a
	 * content Uri (null when the store has none).
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}
}
