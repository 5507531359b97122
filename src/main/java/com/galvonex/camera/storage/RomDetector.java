/*
 * Names the device's ROM by reading system properties through the getprop shell command, checking
 * for MIUI, ColorOS, EMUI and Flyme markers in that order and falling back to the upper-cased
 * manufacturer. Nothing is cached: each is*Rom call reruns getRomName, which starts a new process
 * per property read.
 */
package com.galvonex.camera.storage;

import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.util.StringHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomDetector {

    /**
     * Earlier checks win, so a device with a MIUI property reports miui; EMUI matches its name in
     * the display id or a non-empty EMUI version property, while Flyme checks only the display id.
     */
    public static String getRomName() {
        String emuiRomNameSign = "EMUI";
        String displayVersion = getSystemProperty("ro.build.display.id");

        if (!StringHelper.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return "miui";
        } else if (!StringHelper.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            return "coloros";

        } else if ((!TextUtils.isEmpty(displayVersion) && displayVersion.contains(emuiRomNameSign))
                || !StringHelper.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            return "EMUI";
        }
        else if (!TextUtils.isEmpty(displayVersion) && displayVersion.contains("Flyme")) {
            return "Flyme";
        } else {
            return Build.MANUFACTURER.toUpperCase();
        }
    }

    public static boolean isEmuiRom() {
        return "EMUI".equalsIgnoreCase(getRomName());
    }

    public static boolean isFlymeRom() {
        return "Flyme".equalsIgnoreCase(getRomName());
    }

    /**
     * Needs a Flyme ROM and a device name containing mx or MX; mixed case such as Mx does not
     * match.
     */
    public static boolean isMeizuDevice() {
        return isFlymeRom() && (Build.DEVICE.contains("mx") || Build.DEVICE.contains("MX"));
    }

    /**
     * Returns the first line of getprop output, null if the stream ends first, or an empty string
     * when exec throws IOException.
     */
    private static String getSystemProperty(String propName) {
        String line = "";
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

}
