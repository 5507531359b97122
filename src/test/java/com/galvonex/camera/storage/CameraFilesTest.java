/*
 * Checks the CameraFiles helpers under Robolectric. The tests cover file names and folders under
 * the app dir, target-size and sample-size math, temporary and final download paths, copying into
 * DCIM with a media scan, and small helpers for Wi-Fi state, blank strings, centered toasts and
 * RomDetector. Each test stands alone and works in the app's own directories from
 * RuntimeEnvironment.
 */
package com.galvonex.camera.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;

import com.galvonex.common.util.StorageUtils;
import com.galvonex.utils.FileDirUtils;
import com.jdyyy.yzj.R;
import com.melvenix.android.domain.KdFileInfo;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {

    @Test
    public void namesAndFoldersUnderTheAppDir() {
        // Image names carry the date and the time to the second (8 and 6 digits). Video names
        // carry 9 digits after the date, so the two formats differ.
        assertTrue(CameraFiles.createImageFileName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(CameraFiles.createVideoFileName().matches("VIDEO_\\d{8}_\\d{9}\\.mp4"));
        String appDir = StorageUtils.getAppDir(RuntimeEnvironment.getApplication()).getAbsolutePath();
        assertEquals(appDir + "/media/camera/", CameraFiles.getCameraPhotoDir());
        assertEquals(appDir + "/media/video/", CameraFiles.getCameraVideoDir());
        // The video folder must exist on disk once its path has been asked for.
        assertTrue(new File(CameraFiles.getCameraVideoDir()).isDirectory());
    }

    @Test
    public void shorterSideSetsTheSizeAndTheSampleSizeIsRounded() {
        // The shorter side sets the size, and the flag picks 720 or 1080. 4000x3000 with false
        // becomes 960x720 (4000·720/3000 = 960). 3000x4000 with true becomes 1080x1440
        // (4000·1080/3000 = 1440).
        assertArrayEquals(new int[]{960, 720}, CameraFiles.computeTargetSize(4000, 3000, false));
        assertArrayEquals(new int[]{1080, 1440}, CameraFiles.computeTargetSize(3000, 4000, true));
        // 3000/720 ≈ 4.17 gives 4, so together with the 1.53 case the ratio is rounded to the
        // nearest whole number, not always up.
        assertEquals(4, CameraFiles.computeSampleSize(false, 4000, 3000));
        // 1100/720 = 1.53 rounds up
        assertEquals(2, CameraFiles.computeSampleSize(false, 1800, 1100));
        // a target larger than the source needs no sampling
        assertEquals(1, CameraFiles.computeSampleSize(true, 800, 600));
    }

    @Test
    public void downloadPathsKeyOnFileIdOrUrlHash() throws Exception {
        String dir = FileDirUtils.getDownloadDir(RuntimeEnvironment.getApplication());
        KdFileInfo byId = new KdFileInfo("42", "a.doc", "doc", "http://files.example/doc/42");
        // An empty file id makes the temporary name use a 32-hex-digit hash of the URL instead of
        // the id.
        KdFileInfo byUrl = new KdFileInfo("", "b.pdf", "pdf", "http://files.example/doc/9");
        assertEquals(dir + "a.doc_42.tmp", CameraFiles.getTempFilePath(byId));
        assertEquals(dir + "b.pdf_aa21f746855d4c183f068c677d2f773c.tmp", CameraFiles.getTempFilePath(byUrl));

        FileUtils.writeStringToFile(new File(CameraFiles.getTempFilePath(byId)), "x", StandardCharsets.UTF_8);
        // While only the temporary file exists there is no finished file, so the path is empty.
        // After moveTmpToFinal, the file ends in the type "doc" and the temporary file is gone.
        assertEquals("", CameraFiles.getExistingFilePath(byId));
        CameraFiles.moveTmpToFinal(byId);
        assertEquals(dir + "a.doc_42.doc", CameraFiles.getExistingFilePath(byId));
        assertFalse(CameraFiles.isFileExist(CameraFiles.getTempFilePath(byId)));
    }

    @Test
    public void copyToDcimScansTheCopyOrTheSourceOnFailure() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileUtils.writeStringToFile(source, "video", StandardCharsets.UTF_8);
        // The copy lands in external DCIM/Camera under a VIDEO_ name, keeps the content, and is
        // passed to the media scanner.
        String copy = CameraFiles.copyToDcimAndScan(source.getPath());
        assertTrue(copy.startsWith(Environment.getExternalStorageDirectory() + "/DCIM/Camera/VIDEO_"));
        assertEquals("video", FileUtils.readFileToString(new File(copy), StandardCharsets.UTF_8));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy));

        String missing = source.getPath() + ".gone";
        // A missing source is not copied; its own path comes back unchanged and is scanned.
        assertEquals(missing, CameraFiles.copyToDcimAndScan(missing));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(missing));
    }

    @Test
    public void wifiEmptyStringsToastAndRom() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a connected Wi-Fi network counts; a mobile network or no network gives false.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        assertFalse(CameraFiles.isWifiConnected());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        assertTrue(CameraFiles.isWifiConnected());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(CameraFiles.isWifiConnected());

        assertTrue(CameraFiles.isNullOrEmptyString(null));
        assertTrue(CameraFiles.isNullOrEmptyString("  "));
        // Besides null and blank text, the literal "NULL" counts as empty.
        assertTrue(CameraFiles.isNullOrEmptyString("NULL"));
        assertFalse(CameraFiles.isNullOrEmptyString("a"));

        // The toast shows the resource's text, centered.
        CameraFiles.showToast(R.string.app_name);
        assertEquals("yzj", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // On Robolectric the ROM name is the upper-cased Build.MANUFACTURER, and the vendor check
        // is false.
        assertEquals(Build.MANUFACTURER.toUpperCase(), RomDetector.getRomName());
        assertFalse(RomDetector.isMeizuDevice());
    }

    private static NetworkInfo network(int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // The type name is set by reflection as well, so the Wi-Fi check holds whether it reads
        // the type or the name.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }
}
