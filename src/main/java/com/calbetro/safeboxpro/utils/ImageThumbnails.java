/*
 * Builds square PNG thumbnails from encoded image bytes, and offers small helpers for decoding,
 * PNG encoding and rotating rectangles. genIcon(File) reads the file and passes the bytes to
 * genIcon(byte[]). That method reads the EXIF orientation, turns it into degrees through
 * rotationDegrees, and hands both to genIconWithRotation. genIconWithRotation decodes at a
 * power-of-two sample size, scales the short side to thumbnailSize, crops a centered square,
 * rotates it and encodes it as PNG. Errors along this path are logged and become a null result
 * instead of an exception.
 */
package com.calbetro.safeboxpro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;

import ezvcard.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;

public class ImageThumbnails {
    public static final String logTag = "SafeboxImage";

    /**
     * Edge length in pixels of each icon from genIconWithRotation; the pre-sampling target there
     * is twice this value.
     */
    public static final int thumbnailSize = 192; // pixel
    public static final int fullSize = 480; // pixel

    /**
     * Values of the EXIF orientation tag as the EXIF standard defines them, with 0 for a missing
     * or unknown tag.
     */
    public static final int ORIENTATION_UNDEFINED = 0;
    public static final int ORIENTATION_NORMAL = 1;
    public static final int ORIENTATION_FLIP_HORIZONTAL = 2; // left right reversed mirror
    public static final int ORIENTATION_ROTATE_180 = 3;
    public static final int ORIENTATION_FLIP_VERTICAL = 4; // upside down mirror
    public static final int ORIENTATION_TRANSPOSE = 5; // flipped about top-left <--> bottom-right axis
    public static final int ORIENTATION_ROTATE_90 = 6; // rotate 90 cw to right it
    public static final int ORIENTATION_TRANSVERSE = 7; // flipped about top-right <--> bottom-left axis
    public static final int ORIENTATION_ROTATE_270 = 8; // rotate 270 to right it

    /**
     * Only the three pure rotations map to degrees: 6 gives 90, 3 gives 180 and 8 gives 270. The
     * mirrored orientations 2, 4, 5 and 7, and any unknown value, give 0, so mirroring is not
     * undone.
     */
    public static float rotationDegrees(int exifOrientation) {
        if (exifOrientation == ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }

    /**
     * Returns null for null or empty input, and BitmapFactory also gives null when the bytes are
     * not a decodable image.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;

        if (data != null && data.length > 0)
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        else
            ;

        return bitmap;
    }

    /**
     * Rotating the source bounds themselves gives the bounds of the rotated image; for example,
     * (0,0,400,300) at 90 becomes (0,0,300,400).
     */
    public static Rect rotateRect(Rect source, int rotation) {
        return rotateRect(source, source, rotation);
    }

    /**
     * Maps rect, given in source coordinates, to its place after the whole source is rotated by
     * rotation degrees; any other value returns a copy. Example: source 400x300, rect
     * (10,20,50,60) at 90 gives (300-60, 10, 300-20, 50) = (240,10,280,50).
     */
    public static Rect rotateRect(Rect source, Rect rect, int rotation) {
        Rect out;
        switch (rotation) {
            case 90:
            case -270:
                out = new Rect(source.height() - rect.bottom, rect.left, source.height() - rect.top,
                        rect.right);
                break;
            case 180:
            case -180:
                out = new Rect(source.width() - rect.right, source.height() - rect.bottom,
                        source.width() - rect.left, source.height() - rect.top);
                break;
            case -90:
            case 270:
                out = new Rect(rect.top, source.width() - rect.right, rect.bottom, source.width() - rect.left);
                break;
            default:
                out = new Rect(rect);
                break;
        }
        return out;
    }

    /**
     * A null bitmap or a failed compress both give null; PNG is lossless, so the quality of 100
     * only fills the parameter.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] bytes = null;

        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos))
                bytes = bos.toByteArray();
            else
                ;
        }
        return bytes;
    }

    /**
     * Any failure to read or decode is logged and returns null.
     */
    public static byte[] genIcon(File imageFile) {
        AppLog.logInfo(logTag + ".genIcon() file=" + imageFile.toString());
        byte[] iconBytes = null;
        try {
            iconBytes = genIcon(IOUtils.toByteArray(new FileInputStream(imageFile), true));
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
        return iconBytes;
    }

    /**
     * On success the result is a thumbnailSize square PNG; undecodable bytes or any other failure
     * return null after logging.
     */
    public static byte[] genIconWithRotation(byte[] bitmapBytes, int degree) {
        byte[] iconBytes = null;
        AppLog.logInfo(logTag + ".genIcon() bitmapBytes.length=" + bitmapBytes.length + " degree=" + degree);

        ByteArrayOutputStream byteArrayOutputStream = null;

        Bitmap sourceBitmap = null;
        Bitmap resampledBitmap = null;
        Bitmap scaledBitmap = null;
        try {
            // preparing rotation matrix
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);

            // preparing options
            BitmapFactory.Options ffOptions = new BitmapFactory.Options();
            // This first pass reads only the dimensions, so the sample size can be chosen before
            // pixels are allocated.
            ffOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, ffOptions);

            int bitmapSize = thumbnailSize * 2;
            // The sample size is the power of two nearest the downscale ratio to 384, computed as
            // round(log base 0.5 of 384/longest side). Example: 4000x3000 gives 0.096, which is
            // 3.38 in log base 0.5 and rounds to 3, so inSampleSize is 8 and the decode is
            // 500x375.
            if (ffOptions.outHeight > bitmapSize || ffOptions.outWidth > bitmapSize)
                ffOptions.inSampleSize = (int) Math.pow(2,
                        (int) Math.round(Math.log((double) bitmapSize / Math.max(ffOptions.outHeight, ffOptions.outWidth)) / Math.log(0.5)));
            else
                ffOptions.inSampleSize = 1;
            ffOptions.inJustDecodeBounds = false;

            sourceBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, ffOptions);

            // Scales so the shorter side equals thumbnailSize while keeping the aspect ratio; the
            // 500x375 decode becomes 256x192.
            RectF rectSource = new RectF(0, 0, Float.valueOf(sourceBitmap.getWidth()), Float
                    .valueOf(sourceBitmap.getHeight()));
            RectF rectScaled = (rectSource.width() > rectSource.height() ? new RectF(0, 0, rectSource
                    .width()
                    / rectSource.height() * thumbnailSize, thumbnailSize) : new RectF(0, 0, thumbnailSize,
                    rectSource.height() / rectSource.width() * thumbnailSize));

            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) rectScaled.width(), (int) rectScaled
                    .height(), false);

            // Crops a centered square along the longer side and applies the rotation matrix in the
            // same step; for 256x192 the crop starts at x = (256-192)/2 = 32.
            resampledBitmap = (rectSource.width() > rectSource.height() ? Bitmap.createBitmap(scaledBitmap,
                    (int) (rectScaled.width() - thumbnailSize) / 2, 0, thumbnailSize, thumbnailSize, matrix,
                    true) : Bitmap.createBitmap(scaledBitmap, 0, (int) (rectScaled.height() - thumbnailSize) / 2,
                    thumbnailSize, thumbnailSize, matrix, true));

            byteArrayOutputStream = new ByteArrayOutputStream();
            resampledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            iconBytes = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            iconBytes = null;
            AppLog.logThrowable(e);
        } finally {
            // Bitmaps are recycled only after the PNG bytes have been copied out, so the returned
            // array stays valid.
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                    byteArrayOutputStream = null;
                }
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                    sourceBitmap = null;
                }
                if (resampledBitmap != null) {
                    resampledBitmap.recycle();
                    resampledBitmap = null;
                }
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                    scaledBitmap = null;
                }
            } catch (Exception e) {
                AppLog.logThrowable(e);
            }
        }

        return iconBytes;
    }

    /**
     * degree stays 0 when the metadata can't be read or has no IFD0 directory, and the image is
     * then thumbnailed unrotated.
     */
    public static byte[] genIcon(byte[] bitmapBytes) {
        int degree = 0;
        AppLog.logInfo(logTag + ".genIcon() bitmapBytes.length=" + bitmapBytes.length);

        InputStream inputStream = null;
        try {
            // getting original rotation
            inputStream = new ByteArrayInputStream(bitmapBytes);

            try {
                Metadata metadata = ImageMetadataReader.readMetadata(inputStream);
                Collection<ExifIFD0Directory> exifDirectories = metadata.getDirectoriesOfType(ExifIFD0Directory.class);
                if (exifDirectories != null) {
                    // Only the first IFD0 directory is read; a failure while reading its
                    // orientation is logged by the catch below and leaves degree at 0.
                    for (ExifIFD0Directory exifDirectory : exifDirectories) {
                        int orientation = exifDirectory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
                        degree = (int) ImageThumbnails.rotationDegrees(orientation);
                        break;
                    }
                } else
                    ;
            } catch (Exception e) {
                AppLog.logThrowable(e);
            }

        } finally {
            if (inputStream != null)
                IOUtils.closeQuietly(inputStream);
        }

        return genIconWithRotation(bitmapBytes, degree);
    }

}
