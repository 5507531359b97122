/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): a marker icon, decoded from its resource. */
package com.amap.api.maps2d.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /** The decoded icon, or null when the resource is no bitmap. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }
}
