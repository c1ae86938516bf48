/*
 * Decodes images from resources, files or bytes in two passes. A bounds-only decode reads the
 * width, a power-of-two inSampleSize is chosen from the requested width, and a second decode
 * samples by it. For resources and files, createScaleBitmap then rescales to the exact width only
 * when no sampling happened, and the overloads that take a quality write the result as JPEG bytes.
 */
package com.melvetix.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * 按目标宽度算出 inSampleSize（2 的幂次），高度不参与计算。
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int srcWidth = options.outWidth;
        int inSampleSize = 1;
        if (srcWidth > reqWidth) {
            // Example: width 4000 and reqWidth 800 give a half of 2000. 2000 > 800 makes the
            // factor 2, 1000 > 800 makes it 4, and 500 stops the loop, so the decode is about 1000
            // wide. Width 1500 gives a half of 750, so the factor stays 1.
            final int halfWidth = srcWidth / 2;
            // 算出实际宽度缩放比例
            while (halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        int srcWidth = options.outWidth;
        int inSampleSize = 1;
        if (srcWidth > reqWidth) {
            // Gives the same factor as the three-argument overload.
            final int halfWidth = srcWidth / 2;
            // 算出实际宽度缩放比例
            while (halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int inSampleSize) {
        // inSampleSize is 1 or a power of two, so this branch runs only when it is 1. Example:
        // 1500 wide to 800 scales by 0.533, and 600 wide to 800 enlarges by 1.333. A sampled
        // bitmap is returned at its decoded width.
        if (inSampleSize % 2 != 0) {
            Matrix matrix = new Matrix();
            float scale = (float) dstWidth / src.getWidth();
            matrix.postScale(scale, scale);
            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
            // createBitmap can return src itself when nothing changes, and recycling it then would
            // hand the caller a dead bitmap.
            if (src != dst) {
                src.recycle(); // 释放Bitmap的native像素数组
            }
            return dst;
        }
        return src;
    }

    /**
     * 根据资源ID获取Bitmap对象
     * res 资源对象
     * resId  资源ID
     * reqWidth 压缩后的宽度
     * reqHeight 压缩后的高度
     *
     * Bitmap对象
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 不需要成像
        BitmapFactory.decodeResource(res, resId, options);
        // A reqHeight of -1 picks the width-only overload, and any other value gives the same
        // factor because height is never used.
        if (reqHeight == -1) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth);
        } else {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeResource(res, resId, options);
        return createScaleBitmap(src, reqWidth, options.inSampleSize);
    }

    /**
     * 根据图片绝对路径，进行缩放压缩，获取Bitmap对象
     * pathName 绝对路径
     * reqWidth 压缩后的宽度
     * reqHeight 压缩后的高度
     *
     * Bitmap对象
     */
    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 不需要成像
        BitmapFactory.decodeFile(pathName, options);
        if (reqHeight == -1) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth);
        } else {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(pathName, options);
        return createScaleBitmap(src, reqWidth, options.inSampleSize);
    }

    /**
     * 根据图片绝对路径，进行缩放压缩，获取Bitmap对象后，进一步进行质量压缩，质量压缩
     * 结果可以保存到本地
     * quality JPEG 压缩质量（0-100）
     */
    public static ByteArrayOutputStream decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight, int quality){
        Bitmap bitmap = decodeSampledBitmapFromFile(pathName, reqWidth, reqHeight);
        ByteArrayOutputStream baos  = new ByteArrayOutputStream();
        bitmap.compress( Bitmap.CompressFormat. JPEG, quality, baos );
        return baos;
    }

    /**
     * 根据资源ID获取Bitmap对象后，进一步进行质量压缩，质量压缩
     * 结果可以保存到本地
     * quality JPEG 压缩质量（0-100）
     */
    public static ByteArrayOutputStream decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, int quality){
        Bitmap bitmap = decodeSampledBitmapFromResource(res, resId,  reqWidth, reqHeight);
        ByteArrayOutputStream baos  = new ByteArrayOutputStream();
        bitmap.compress( Bitmap.CompressFormat. JPEG, quality, baos );
        return baos;
    }

    public static Bitmap loadBigBitmap(final byte[] data, final int width) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 仅仅解码边缘区域
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, width);
        options.inJustDecodeBounds = false;
        // No exact rescale follows, so the result can be up to about twice the requested width.
        // For example, 1500 wide with width 800 stays 1500.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }




    public static ByteArrayOutputStream compress(Activity context, Bitmap image, int quality ) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null image gives an empty stream instead of an exception.
        if ( image != null){
            int w = image.getWidth();
            int h = image.getHeight();
            int windowW = CommonUtils.getScreenWidth(context );
            // Scales to the screen width, using the same factor on both axes so the aspect ratio
            // is kept. For example, a 1080-wide image on a 720-wide screen gets 0.667.
            float sx = (( float) windowW ) / w;
            Matrix matrix = new Matrix();
            // A factor of zero or less, which a non-positive screen width would give, falls back
            // to 1.
            matrix.postScale(sx > 0 ? sx : 1, sx > 0 ? sx : 1); //长和宽放大缩小的比例
            image = Bitmap. createBitmap(image, 0, 0, w, h, matrix, false );
            image.compress( Bitmap.CompressFormat. JPEG, quality, baos );
        }
        return baos;
    }


}
