/*
 * Captures a view's drawing cache as a bitmap, writes it as a JPEG into the external DCIM folder,
 * then broadcasts a media scan so the gallery lists it. Both public entry points enable the cache,
 * save through saveImageToGallery, then disable and destroy the cache. They return whether the
 * JPEG compress succeeded.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.torrevan.baselib.log.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏功能
 */

public class ScreenShotUtils {
    //截取Activity根布局并保存到相册
    public static boolean saveScreenShotFormActivity(Activity activity) {
        boolean isSaved = false;
        View dView = activity.getWindow().getDecorView();//Activity根布局
        dView.setDrawingCacheEnabled(true);
        // The bitmap belongs to the drawing cache, so saving must finish before the cache is
        // disabled and destroyed.
        isSaved = saveImageToGallery(dView.getDrawingCache(), activity);
        dView.setDrawingCacheEnabled(false);
        dView.destroyDrawingCache();
        return isSaved;
    }

    //截取指定View并保存到相册
    public static boolean saveScreenShotFromView(View dialogView, Activity activity) {
        boolean isSaved = false;
        dialogView.setDrawingCacheEnabled(true);
        isSaved = saveImageToGallery(dialogView.getDrawingCache(), activity);
        dialogView.setDrawingCacheEnabled(false);
        dialogView.destroyDrawingCache();
        return isSaved;
    }

    private static boolean saveImageToGallery(Bitmap bmp, Activity activity) {
        // 首先保存图片
        String albumPath = getAlbumPath(activity);
        File appDir = new File(albumPath);
        if (!appDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            appDir.mkdir();
        }
        // Names the file by the current milliseconds, e.g. 1234567890123.jpg; two saves in the
        // same millisecond write the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the JPEG maximum; compress's result becomes the method's result.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // 通知图库更新
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            // The scan is requested even when compress returned false.
            activity.sendBroadcast(scanIntent);

            return isSuccess;
        } catch (FileNotFoundException e) {
            LogUtils.e("异常了1： ");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.e("异常了2： ");
            e.printStackTrace();
        }

        // Reached only when opening or writing the file throws.
        return false;
    }

    /**
     * Returns a directory path ending in '/': the lowercase dcim folder if present, else DCIM,
     * created when missing; "" when storage is not mounted or DCIM cannot be made.
     */
    private static String getAlbumPath(Context context) {
        String albumPath, saveDir;
        String sdCardState = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            return "";
        } else {
            albumPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/";
            File dcimDirectory = new File(albumPath);
            if (!dcimDirectory.exists()) {
                saveDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
                File saveFile = new File(saveDir);

                if (saveFile.exists() || saveFile.mkdirs()) {
                    return saveDir;
                } else {
                    return "";
                }
            } else {
                return albumPath;
            }
        }
    }
}
