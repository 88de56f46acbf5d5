/*
 * Crops a bitmap to a circle by drawing a filled circle on a square canvas and then painting the
 * centered square of the source only where that circle is.
 */
package com.fenvevia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片裁成圆形
 */
public class BitmapCircular {

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 以短边为边长，取中间的正方形
        int side = Math.min(width, height);
        // Centering offsets; for a 200x100 bitmap the side is 100, left 50 and top 0, so the
        // middle of the wide image is kept.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        // SRC_IN keeps source pixels only where the circle has already painted, so everything
        // outside it stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
        return output;
    }
}
