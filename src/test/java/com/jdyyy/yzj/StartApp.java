/*
 * Runs one screen of the app inside Robolectric against the local test backend, driven by system
 * properties, and reports what the screen shows. start signs in, grants runtime permissions,
 * builds the launch intent with typed extras, then follows screens that finish at once to whatever
 * they started. launch builds each activity and pumps the main looper for about three seconds,
 * injecting the optional location reading partway through. The final screen's visible texts are
 * printed depth first, and its decor view is drawn into a PNG.
 */
package com.jdyyy.yzj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start command (README): runs the app in Robolectric with the backend stand-in. -Dactivity names the Activity
 * (default the launcher), -Dextras=k=v,... its extras (ints and booleans are typed), -Dlocation=lat,lng a location
 * fix. Prints the texts on screen and writes target/start-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestEnv.startBackend();
        TestEnv.signIn();
        // the permissions a user grants on first use
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                Class.forName(System.getProperty("activity", "com.melvenix.android.ui.activity.StartActivity")));
        String extras = System.getProperty("extras", "");
        // An empty property yields no extras. Otherwise every comma-separated pair must contain
        // '=', and its value picks the type, e.g. "count=5,debug=true,name=a" puts int 5, boolean
        // true and string "a".
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            // The limit of 2 keeps any later '=' inside the value, so "q=a=b" gives key q and
            // value "a=b".
            String[] kv = pair.split("=", 2);
            // An optional minus sign then digits only, so "-7" becomes an int while "1.5" stays a
            // string.
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // Afterwards at most three hand-overs are followed, and only while the current screen is
        // finishing; a finishing screen that started nothing ends the walk on that screen.
        Activity activity = launch(intent);
        // follow the hand-overs of screens that finish at once (the launcher)
        for (int i = 0; i < 3 && activity.isFinishing(); i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The decor view has a real size because setup() made the activity visible and the
        // qualifiers fix the screen at 360 by 640 dp; NATIVE graphics mode makes the draw produce
        // actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
        backend.stop();
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        String location = System.getProperty("location");
        // 150 rounds of idling plus a 20 ms sleep give background work about three seconds to post
        // back to the main thread. The location goes in at round 50, roughly one second after the
        // screen started.
        for (int i = 0; i < 150; i++) {
            if (i == 50 && location != null) {
                // the host's location fix, -Dlocation=latitude,longitude
                LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                // The property must read "latitude,longitude" in decimal degrees, e.g.
                // "22.54,113.93"; the string is split twice, once per coordinate.
                fix.setLatitude(Double.parseDouble(location.split(",")[0]));
                fix.setLongitude(Double.parseDouble(location.split(",")[1]));
                fix.setAccuracy(10);
                fix.setTime(System.currentTimeMillis());
                shadowOf(manager).simulateLocation(fix);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private static void print(View view) {
        // A hidden or gone view cuts off its whole subtree, so texts inside invisible containers
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
