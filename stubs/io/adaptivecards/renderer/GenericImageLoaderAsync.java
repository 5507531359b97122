/*
 * Stand-in for io.adaptivecards.renderer.GenericImageLoaderAsync of the Adaptive Cards Android SDK (not served):
 * the renderer's background task that loads one image; here only the type handed to the image loader.
 */
package io.adaptivecards.renderer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import io.adaptivecards.renderer.http.HttpRequestResult;

public abstract class GenericImageLoaderAsync extends AsyncTask<String, Void, HttpRequestResult<Bitmap>> {
}
