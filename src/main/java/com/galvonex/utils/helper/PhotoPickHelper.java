/*
 * Starts a camera or gallery request for a host activity and, once that activity forwards the
 * result, hands a file to the one pending callback. Both paths first choose a new cache file. The
 * camera writes into it through a FileProvider URI; a gallery image is copied into it from the
 * returned content URI. Success is judged only by whether the file has content, never by a result
 * code.
 */
package com.galvonex.utils.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceManager;
import com.galvonex.logsdk.Logger;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the gallery for an activity, which hands its results back
 * through {@link #onActivityResult}. The picked image ends up as a file in the app's cache; a cancel gives null.
 */
public class PhotoPickHelper {
    /**
     * The activity must forward results with these codes; onActivityResult ignores any other.
     */
    public static final int REQUEST_CAMERA = 0x5a01;
    public static final int REQUEST_GALLERY = 0x5a02;
    private static final String TAG = "PhotoPickHelper";

    public interface Callback {
        void onPicked(File targetFile);
    }

    private final Activity activity;
    /**
     * Set by each request and cleared on delivery, so a request calls back at most once; a second
     * request before the result replaces the first.
     */
    private Callback callback;
    private File targetFile;

    public PhotoPickHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each request gets its own file under the cache's assistant_images folder; mkdirs does
     * nothing once the folder exists.
     */
    private File newTargetFile() {
        File dir = new File(activity.getCacheDir(), "assistant_images");
        dir.mkdirs();
        return new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
    }

    public void takePhoto(Callback callback) {
        this.callback = callback;
        targetFile = newTargetFile();
        // The camera app cannot reach the app's cache by path, so it gets a content URI from the
        // authority the runtime service supplies, with grant flags that let it write there.
        Uri output = FileProvider.getUriForFile(activity, ((IRuntimeService) ServiceManager.getInstance()
                .getService("runtime")).getFileProviderAuthorityPath(), targetFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickFromGallery(Callback callback) {
        this.callback = callback;
        targetFile = newTargetFile();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** A camera shot counts when its file was written; a gallery pick when its image could be copied. */
    public void onActivityResult(int requestCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || callback == null) {
            return;
        }
        Callback done = callback;
        // Cleared before the callback runs, so the callback may start a new request without it
        // being wiped afterwards.
        callback = null;
        if (requestCode == REQUEST_GALLERY) {
            copyPicked(data);
        }
        // File.length() is 0 for a missing file, so a cancelled shot or a failed copy gives null.
        done.onPicked(targetFile.length() > 0 ? targetFile : null);
    }

    private void copyPicked(Intent data) {
        // A cancelled pick returns no data, which leaves the file absent and the result null.
        if (data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            if (in != null) {
                FileUtils.copyInputStreamToFile(in, targetFile);
            }
        } catch (IOException | SecurityException e) {
            Logger.e(TAG, "copy " + data.getData(), e);
        }
    }
}
