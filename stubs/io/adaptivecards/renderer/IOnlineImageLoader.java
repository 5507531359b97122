/*
 * Stand-in for io.adaptivecards.renderer.IOnlineImageLoader of the Adaptive Cards Android SDK (not served): loads
 * a card's image from a URL for the renderer.
 */
package io.adaptivecards.renderer;

import android.graphics.Bitmap;

import io.adaptivecards.renderer.http.HttpRequestResult;

import java.io.IOException;
import java.net.URISyntaxException;

public interface IOnlineImageLoader {
    HttpRequestResult<Bitmap> loadOnlineImage(String url, GenericImageLoaderAsync loader)
            throws IOException, URISyntaxException;
}
