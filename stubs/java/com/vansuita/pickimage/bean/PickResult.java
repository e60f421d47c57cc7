// Stand-in for PickImage (com.github.vansuita:PickImage), which no Maven registry serves.
// Own code written from the app's calls (RegisterFragment.pickImage).
package com.vansuita.pickimage.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** The picked image: its Uri, and its pixels decoded on first request. */
public class PickResult {

    private final Context context;
    private final Uri uri;
    private Bitmap bitmap;

    public PickResult(Context context, Uri uri) {
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Null when the image can't be read or decoded. */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }
}
