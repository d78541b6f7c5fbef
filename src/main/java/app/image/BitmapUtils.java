package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for share thumbnails: decode, center-crop to a size with the EXIF orientation
 * applied, and encode to bytes.
 */
public class BitmapUtils {

    /**
     * Decode options: full-size ARGB_8888.
     */
    public static BitmapFactory.Options defaultOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /**
     * Decodes the bytes, or returns null when they are no image.
     */
    public static Bitmap decodeBytes(BitmapFactory.Options options, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Scales and center-crops the bitmap to width by height, turned upright by the EXIF
     * orientation in orientation[0] when given. The source is left as it is.
     */
    public static Bitmap resize(Bitmap source, int width, int height, int[] orientation) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (orientation != null && orientation.length > 0) {
            switch (orientation[0]) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }
        }
        Bitmap upright = source;
        if (!matrix.isIdentity()) {
            upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        int srcWidth = upright.getWidth();
        int srcHeight = upright.getHeight();
        float scale = Math.max((float) width / srcWidth, (float) height / srcHeight);
        int cropWidth = Math.min(srcWidth, Math.round(width / scale));
        int cropHeight = Math.min(srcHeight, Math.round(height / scale));
        int x = (srcWidth - cropWidth) / 2;
        int y = (srcHeight - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(upright, x, y, cropWidth, cropHeight);
        Bitmap result = Bitmap.createScaledBitmap(cropped, width, height, true);
        if (cropped != result && cropped != upright) {
            cropped.recycle();
        }
        if (upright != source && upright != result) {
            upright.recycle();
        }
        return result;
    }

    /**
     * Encodes the bitmap as JPEG; recycles it afterwards when asked.
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
