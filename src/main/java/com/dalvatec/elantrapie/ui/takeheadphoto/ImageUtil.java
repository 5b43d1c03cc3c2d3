/*
 * Static bitmap helpers for the photo flow: read an image's EXIF orientation as degrees, rotate a
 * bitmap, decode a file downsampled to fit a target size, and write a bitmap as PNG when external
 * storage is mounted. readExifRotation, decodeSampledBitmap and saveBitmap print caught exceptions
 * and fall back to 0, null or no file instead of throwing.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class ImageUtil {
    /**
     * 读取图片方向信息
     */
    public static int readExifRotation(String filepath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            // A missing tag defaults to ORIENTATION_NORMAL, which reaches the default branch and
            // yields 0. Flipped and transposed orientations also give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // createBitmap with this matrix returns a new bitmap sized to the rotated bounds, so a 90
        // degree turn of 400x300 gives 300x400; filter true smooths the result.
        matrix.postRotate(angle);
        System.out.println("angle=" + angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static final Bitmap decodeSampledBitmap(String filepath,int screenwidth,int screenheight) {
        Bitmap bm = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight, without allocating pixels.
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(filepath, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            float scaleWidth = 0.f, scaleHeight = 0.f;
            // Both factors stay 0 when the image already fits, and an inSampleSize of 0 decodes at
            // full size. Example: 4000x3000 into 1080x1920 gives 3.70 and 1.56; the larger value,
            // 3.70, truncates to inSampleSize 3.
            if (width > screenwidth || height > screenheight) {
                // 缩放
                scaleWidth = ((float) width) / screenwidth;
                scaleHeight = ((float) height) / screenheight;
            }
            opts.inJustDecodeBounds = false;
            float scale = Math.max(scaleWidth, scaleHeight);
            opts.inSampleSize = (int) (scale < 0 ? 1 : scale);
            Bitmap decoded = BitmapFactory.decodeFile(filepath, opts);
            WeakReference<Bitmap> weak = new WeakReference<Bitmap>(decoded);
            // If decoding failed, decoded is null, and the exception raised here is caught below,
            // so the method returns null.
            bm = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
                    decoded.getHeight(), null, true);
            if (bm == null) {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bm;
    }

    /**
     * 保存bitmap到文件
     */
    public static void saveBitmap(Bitmap bitmap,String file){
        // Nothing is written unless the storage state is MEDIA_MOUNTED, and the caller gets no
        // signal either way.
        if(isSdCardMounted()){
            File outputfile = new File(file);
            FileOutputStream out = null;
            try{
                out = new FileOutputStream(outputfile);
                if (bitmap != null) {
                    // PNG is lossless, so the quality argument 50 does not change the output.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 50, out)) {
                        out.flush();
                        // The early return on success still runs the finally block, which closes
                        // the stream.
                        return;
                    }
                }
            }catch (Exception e) {
                // An exception while opening or writing deletes the partly written file.
                outputfile.delete();
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断SD卡是否已经挂载
     */
    public static boolean isSdCardMounted(){
        // A read-only mount reports a different state string, so it counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
