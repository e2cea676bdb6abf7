/*
 * Registers image or video files in the external MediaStore tables. Each add method fills five
 * ContentValues from the path, size and MIME type. It then queries for a row whose DATA column
 * equals the path and inserts only when none is found. The title and display name come from the
 * two path helpers. The returned Uri is the new row, or null when a row already existed or the
 * insert failed.
 */
package cn.velnovex.edog.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

/**
 * 文件存储操作类
 * 
 */
public class Storage {
    private static final String TAG = "CameraStorage";

    /**
     * 添加数据到MediaProvider
     * 
     * @param resolver ContentResolver
     * @param fileSize 文件大小
     * @param filePathName 文件绝对路径
     * @param mimeType 文件类型
     * @return Uri
     */
    public static Uri addImageMedia(ContentResolver resolver, long fileSize, String filePathName,
            String mimeType) {
        ContentValues values = new ContentValues(5);
        values.put(MediaStore.Images.Media.TITLE, generaTitle(filePathName));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, generaName(filePathName));
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATA, filePathName);
        values.put(MediaStore.Images.Media.SIZE, fileSize);

        Uri uri = null;
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media.DATA + " = ?", new String[] {
                        filePathName
                }, null);
        // A null cursor is treated like no match and still leads to an insert; an existing row
        // yields null, not that row's Uri.
        if (cursor == null || cursor.getCount() <= 0) {
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Throwable th) {
                Log.e(TAG, "Failed to write MediaStore" + th);
            }
        }
        // The cursor is closed on both the insert path and the skip path.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    public static Uri addVideoMedia(ContentResolver resolver, long fileSize, String fileName,
            String mimeType) {
        ContentValues values = new ContentValues(5);
        values.put(MediaStore.Video.Media.TITLE, generaTitle(fileName));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, generaName(fileName));
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.Media.DATA, fileName);
        values.put(MediaStore.Video.Media.SIZE, fileSize);
        Uri uri = null;
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, 
                        MediaStore.Video.Media.DATA + "=?", new String[] { fileName }, null);
        // Same lookup-then-insert rule as addImageMedia, against the video table.
        if (cursor == null || cursor.getCount() <=0) {
            try {
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        values);
            } catch (Throwable th) {
                Log.e(TAG, "Failed to write MediaStore" + th);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Strips the directory and the last extension: "/x/clip.mp4" gives "clip". With no dot, or
     * with a dot only before the last slash, substring throws and the catch returns "". An empty
     * or null path also returns "".
     */
    private static String generaTitle(String filePathName) {
        String title = "";
        if (TextUtils.isEmpty(filePathName)) {
            return title;
        }
        try {
            int start = filePathName.lastIndexOf("/");
            int end = filePathName.lastIndexOf(".");
            title = filePathName.substring(start + 1, end);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return title;
    }

    /**
     * Keeps everything after the last slash: "/x/clip.mp4" gives "clip.mp4". With no slash,
     * lastIndexOf returns -1 and the whole string is returned.
     */
    private static String generaName(String filePathName) {
        String type = "";
        if (TextUtils.isEmpty(filePathName)) {
            return type;
        }
        try {
            int start = filePathName.lastIndexOf("/");
            type = filePathName.substring(start + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return type;
    }
}
