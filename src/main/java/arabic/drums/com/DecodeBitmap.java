package arabic.drums.com;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable at its on-screen size, so no full-size resource bitmap stays in memory.
 */
public class DecodeBitmap {

	/**
	 * Reads the image's bounds first, decodes it sampled down by the largest power of two that
	 * keeps it at least reqWidth by reqHeight, and returns it at exactly that size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight)
			options.inSampleSize *= 2;

		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
		return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
	}
}
