/*
 * Collects static helpers for the camera feature: timestamped media file names, app-private photo
 * and video folders, and the public DCIM/Camera folder; JPEG saving of bitmaps; sizing math that
 * picks a decode sample size from a 720 or 1080 pixel short side; download paths keyed by file id
 * or hashed download URL, with a .tmp stage renamed to the final name; and media-store
 * registration so copied files show up in galleries. Many helpers take the context from
 * MelvenixApplication.getContext() instead of a parameter, so that context must be set before they
 * run.
 */
package com.galvonex.camera.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.HashUtils;
import com.melvenix.android.util.StringHelper;
import com.galvonex.android.service.IRuntimeService;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.FileDirUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class CameraFiles {
    /**
     * Short-side length in pixels used by computeTargetSize; HIGH_DEFAULT_IMG_WH takes its place
     * when a high ratio is requested.
     */
    private static final int DEFAULT_IMG_WH = 720;
    private static final int HIGH_DEFAULT_IMG_WH = 1080;

    /**
     * The name has the form IMG_yyyyMMdd_HHmmss.jpg in the device locale, so two photos taken
     * within the same second get the same name.
     */
    public static String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Adds milliseconds (SSS) to the timestamp, unlike the photo name, so names collide only
     * within the same millisecond.
     */
    public static String createVideoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(date) + ".mp4";
    }

    /**
     * Does nothing when either path is null; the result of renameTo is dropped, so callers such as
     * moveTmpToFinal never learn whether the move happened.
     */
    private static void renameFile(String src, String dest) {
        if (src == null || dest == null) {
            return;
        }
        new File(src).renameTo(new File(dest));
    }

    /**
     * True for null, empty or whitespace-only text, and for the literal "null" in any letter case,
     * such as "NULL".
     */
    public static boolean isNullOrEmptyString(String source) {
        return source == null || "".equals(source) || "".equals(source.trim()) || "null".equalsIgnoreCase(source);
    }

    /**
     * Writes the bitmap as JPEG at quality 90 when isHighQuality, else 80, replacing any file at
     * path; exceptions are only logged and the stream is closed in every case, so callers get no
     * failure signal.
     */
    public static void saveBitmap(boolean isHighQuality, Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, isHighQuality ? 90 : 80, fos);
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Returns the folder name under the app directory, creating missing parents; the mkdirs result
     * is not checked, so the folder may still be absent.
     */
    private static File getOrCreateDir(Context context, String name) {
        File f = new File(StorageUtils.getAppDir(context), name);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * Counts as Wi-Fi only when the active network's type name equals "WIFI" exactly and it
     * reports available; a missing ConnectivityManager or no active network gives false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) MelvenixApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetInfo
                = connectivityManager.getActiveNetworkInfo();

        return (activeNetInfo != null
                && activeNetInfo.getTypeName().equals("WIFI")
                && activeNetInfo.isAvailable());
    }

    /**
     * Builds <appDir>/media/camera/ with a trailing separator so callers can append a file name
     * directly, creating the folder on first use.
     */
    static String getCameraPhotoDir() {
        Context context = MelvenixApplication.getContext();
        String folder = getOrCreateDir(context, "media").getAbsolutePath();
        if (!TextUtils.isEmpty(folder)) {
            if (!folder.endsWith(File.separator)) {
                folder += File.separator;
            }
            folder += "camera" + File.separator;
        }
        File dir = new File(folder);
        if (!dir.exists()) dir.mkdirs();
        return folder;
    }

    /**
     * Same layout as getCameraPhotoDir but ending in video/.
     */
    static String getCameraVideoDir() {
        Context context = MelvenixApplication.getContext();
        String folder = getOrCreateDir(context, "media").getAbsolutePath();
        if (!TextUtils.isEmpty(folder)) {
            if (!folder.endsWith(File.separator)) {
                folder += File.separator;
            }
            folder += "video" + File.separator;
        }
        File dir = new File(folder);
        if (!dir.exists()) dir.mkdirs();
        return folder;
    }

    /**
     * True for every storage state other than MEDIA_MOUNTED, including read-only media.
     */
    public static boolean isExternalStorageUnavailable() {
        String state = Environment.getExternalStorageState();
        return !Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Full path of a new file in <external storage>/DCIM/Camera/; the name comes from
     * createVideoFileName, so it ends in .mp4.
     */
    private static String getDcimCameraPath() {
        String cameraDir = "DCIM" + File.separator + "Camera" + File.separator;
        String path = Environment.getExternalStorageDirectory() + File.separator;
        return path + cameraDir + CameraFiles.createVideoFileName();
    }

    /**
     * Unlike getDcimCameraPath, takes the name from the caller and creates the DCIM/Camera folder
     * before returning the File.
     */
    static File getDcimFile(String fileName) {
        String cameraDir = "DCIM" + File.separator + "Camera" + File.separator;
        String path = Environment.getExternalStorageDirectory() + File.separator;
        File dir = new File(path + cameraDir);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * Returns {width, height}. With ow=4000, oh=3000 and isHighRatio false, height becomes 720 and
     * width 4000*720/3000=960; a square input takes the else branch and fixes the width first.
     * Both sides must be nonzero because each branch divides by one of them.
     */
    static int[] computeTargetSize(int ow, int oh, boolean isHighRatio) {
        int targetWidth = 0;
        int targetHeight = 0;

        // the shorter side gets the default size, the longer side keeps the aspect ratio
        if (ow > oh) {
            targetHeight = isHighRatio ? HIGH_DEFAULT_IMG_WH : DEFAULT_IMG_WH;
            targetWidth = ow * targetHeight / oh;
        } else {
            targetWidth = isHighRatio ? HIGH_DEFAULT_IMG_WH : DEFAULT_IMG_WH;
            targetHeight = oh * targetWidth / ow;
        }

        return new int[]{targetWidth, targetHeight};
    }

    /**
     * Decode sample size for an ow by oh source that keeps the decoded image near the target from
     * computeTargetSize; the boolean comes first here but last there.
     */
    static int computeSampleSize(boolean isHighRatio, int ow, int oh) {
        int[] target = computeTargetSize(ow, oh, isHighRatio);
        return computeSampleSizeByArea(ow, oh, target[0], target[1]);
    }

    /**
     * Returns 1, meaning no subsampling, when the target area exceeds the source area by more than
     * a tenth, that is tw*th*10 > ow*oh*11. A 600x400 source gets a 1080x720 target, and 7,776,000
     * > 2,640,000 gives 1; larger sources go on to the ratio rule.
     */
    private static int computeSampleSizeByArea(int ow, int oh, int tw, int th) {
        // how difficult to resize a bitmap?
        int resizeDifficulty = 10;

        // larger is hard to scale
        if (tw * th * resizeDifficulty > ow * oh * (resizeDifficulty + 1)) {
            return 1;
        }

        return computeSampleSizeByRatio(ow, oh, tw, th);
    }

    /**
     * Takes the larger of the rounded height and width ratios, but only when the source exceeds
     * the target on some side. For 4000x3000 against 960x720 both ratios round from about 4.17 to
     * 4, so 4 is returned.
     */
    private static int computeSampleSizeByRatio(int ow, int oh, int tw, int th) {
        int ratio = 1;
        if (oh > th || ow > tw) {
            final int heightRatio = Math.round((float) oh / (float) th);
            final int widthRatio = Math.round((float) ow / (float) tw);
            ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        //idiot proof
        if (ratio <= 0) {
            ratio = 1;
        }
        return ratio;
    }

    /**
     * Renames the .tmp download to its final name; both paths share the same file name and key, so
     * they sit side by side in the download folder. Null input does nothing.
     */
    public static void moveTmpToFinal(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        String tmpPath = getTempFilePath(fileInfo);
        String targetPath = getFilePath(fileInfo);
        renameFile(tmpPath, targetPath);

    }

    /**
     * Produces <downloadDir><fileName>_<key>.tmp with the key from getFileKey; a file named a.pdf
     * with id 42 gives a.pdf_42.tmp. Null input gives null.
     */
    public static String getTempFilePath(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        String key = fileInfo.getFileName() + "_" + getFileKey(fileInfo);
        if (TextUtils.isEmpty(key)) {
            key = fileInfo.getFileId();
        }
        return FileDirUtils.getDownloadDir(MelvenixApplication.getContext()) + key + ".tmp";
    }

    /**
     * Returns an empty string for null input, so callers still get a non-null key.
     */
    private static String getFileKey(KdFileInfo fileInfo) {
        // 优先使用FileId，否则使用DownloadUrl
        String md5 = "";
        if (fileInfo == null) {
            return md5;
        }
        if (StringHelper.isEmpty(fileInfo.getFileId())) {
            md5 = HashUtils.hash(fileInfo.getDownloadUrl());
        } else {
            md5 = fileInfo.getFileId();
        }
        return md5;
    }

    /**
     * Same key as getTempFilePath, with "." and the file extension in place of ".tmp": a.pdf with
     * id 42 and extension pdf becomes a.pdf_42.pdf.
     */
    private static String getFilePath(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        String key = fileInfo.getFileName() + "_" + getFileKey(fileInfo);
        if (TextUtils.isEmpty(key)) {
            key = fileInfo.getFileId();
        }
        return FileDirUtils.getDownloadDir(MelvenixApplication.getContext()) + key + "." + fileInfo.getFileExt();
    }


    /**
     * Returns the final download path only when that file already exists, otherwise an empty
     * string rather than null.
     */
    public static String getExistingFilePath(KdFileInfo fileInfo) {
        String path = getFilePath(fileInfo);
        File file = new File(path);
        if (file.exists()) {
            return path;
        } else {
            return "";
        }
    }

    /**
     * Copies the file into DCIM/Camera under a fresh name and asks the media scanner to index the
     * copy. When the copy throws IOException, the source path is scanned and returned instead, so
     * the result names whichever file was scanned.
     */
    public static String copyToDcimAndScan(String from) {
        String targetPath = getDcimCameraPath();
        boolean success = false;
        try {
            FileUtils.copyFile(new File(from), new File(targetPath));
            success = true;
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }

        if (success) {
            scanMediaFile(targetPath);
            return targetPath;
        } else {
            scanMediaFile(from);
            return from;
        }
    }

    /**
     * Up to Android 9 it also sends the legacy scan broadcast with a URI from getImageUri; on
     * every version it then calls MediaScannerConnection.scanFile with no MIME type and no
     * callback.
     */
    public static void scanMediaFile(String path) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) { // Android 9.0 及以下执行
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = getImageUri(MelvenixApplication.getContext(), new File(path));
            scanIntent.setData(uri);
            MelvenixApplication.getContext().sendBroadcast(scanIntent);
        }

        MediaScannerConnection.scanFile(MelvenixApplication.getContext().getApplicationContext(),
                new String[]{path}, null, null);
    }

    /**
     * Looks up the media store URI of the file, in the video table for a video and the image table
     * otherwise, inserting the file when it is not yet known; falls back to a file URI.
     */
    private static Uri getImageUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String filePath = file.getAbsolutePath();
            // The MIME type is guessed from the extension alone, so .mp4 selects the video table
            // and unknown extensions fall to the image table.
            String type = URLConnection.guessContentTypeFromName(filePath);
            Uri table = type != null && type.startsWith("video/")
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Matches the DATA column against the absolute path and reads only the _ID column.
            Cursor cursor = context.getContentResolver().query(
                    table,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                // Each return path closes the cursor first; the check after the branches covers
                // the paths that fall through to the file URI.
                if (!cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
                return Uri.withAppendedPath(table, "" + id);
            } else {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA,
                            filePath);
                    Uri uri = context.getContentResolver().insert(
                            table,
                            values);
                    if (uri != null) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                            cursor = null;
                        }
                        return uri;
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
            // Reached below Android 7, or when the file is neither found in nor inserted into the
            // media store.
            return getFileUri(context, file);

    }

    public static boolean isFileExist(String path){
        return new File(path).exists();
    }

    private static Uri getFileUri(Context context, File file){
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
               IRuntimeService runtimeService = (IRuntimeService) com.galvonex.android.service.base.ServiceManager.getInstance().getService("runtime");
               if(null != runtimeService){
                   uri = FileProvider.getUriForFile(context,
                           runtimeService.getFileProviderAuthorityPath(), file);
               }else{
                   uri = Uri.parse(file.getAbsolutePath().startsWith("/")?"file://"+file.getAbsolutePath():file.getAbsolutePath());
               }
            }catch (IllegalArgumentException e){
                Logger.e(e.getMessage());
                uri = Uri.parse(file.getAbsolutePath().startsWith("/")?"file://"+file.getAbsolutePath():file.getAbsolutePath());
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Shows a short toast centered on screen through the application context, so no activity is
     * needed.
     */
    public static void showToast(int strRes) {
        Toast toast = Toast.makeText(MelvenixApplication.getContext(), strRes, Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
