/*
 * Compresses a Bitmap to full-quality JPEG bytes and writes them to a file, returning the file's
 * path, or an empty string if creating, writing or closing the file throws. Both Bitmap overloads
 * convert to bytes and hand off to the byte-array overload, which does the actual write. When no
 * folder is given, it builds one under external storage from a fixed subfolder and today's date. A
 * separate check reports whether a path exists.
 */
package com.bradevik.oil.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
    /**
     * 保存bitmap为本地图片
     */
    public static String saveFile(Context context, String fileName, Bitmap mBitmap) {
        // Passes the empty string as the folder, so the file lands in the dated default folder.
        return saveFile(context, "", fileName, mBitmap);
    }

    /**
     * 保存bitmap为本地图片
     */
    public static String saveFile(Context context, String bitPath, String fileName, Bitmap mBitmap) {
        byte[] bytes = bitmapToBytes(mBitmap);
        // The byte count is logged through L, so it only appears while L's debug flag is on.
        L.d("--FileUtil--bytes---" + bytes.length);
        return FileUtil.saveFile(context, bitPath, fileName, bytes);
    }

    /**
     * Bitmap转byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the top of compress's 0–100 range, so the JPEG is as large as this format
        // allows.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static String saveFile(Context context, String bitPath, String fileName, byte[] bytes) {
        String filePath = "";
        FileOutputStream fileOutputStream = null;
        // Yields eight digits, year then month then day; the fixed locale keeps them Latin digits.
        String time = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        try {
            // A null, empty or whitespace-only folder is replaced by the dated default.
            if (bitPath == null || bitPath.trim().length() == 0) {
                bitPath = Environment.getExternalStorageDirectory() + "/nbinpic/" + time + "/";
            }
            File file = new File(bitPath);
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the folder still does not exist, opening
                // the stream throws and the method returns "".
                file.mkdirs();// 创建文件夹
            }
            // The path is set before the write, so the catch and finally blocks can clear it if
            // the write or close fails.
            filePath = new File(bitPath, "" + fileName).getPath();// 保存到图片
            fileOutputStream = new FileOutputStream(new File(bitPath, "" + fileName));
            fileOutputStream.write(bytes);
        } catch (Exception e) {
            filePath = "";
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // A close failure also returns "", even if every byte was already written.
                    filePath = "";
                }
            }
        }
        return filePath;
    }

    /**
     * Returns false for null too, because new File(null) throws a NullPointerException that the
     * catch turns into false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
