/*
 * Bitmap helpers: one crops the centre square and paints it as a circle on a transparent ARGB
 * canvas; the other saves a bitmap as a lossless PNG and returns its path.
 */
package cn.com.dranomex.nationalreading.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {

    //裁成圆形头像
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        // The shorter side sets the square: a 400x300 bitmap is cropped from x = 50, giving
        // 300x300.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap squared = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Pixels outside the circle stay transparent because a new ARGB_8888 bitmap starts blank.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    //保存为dir下的name.png, 返回路径
    public static String savePhoto(Bitmap bitmap, String dir, String name) {
        // An existing file with the same name is overwritten; on IOException the method returns
        // null instead of a path.
        File file = new File(dir, name + ".png");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
