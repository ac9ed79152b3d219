package newx.component.image;

import android.graphics.Bitmap;

/**
 * Gets the loaded bitmap instead of the view; the bitmap is null when loading failed.
 */
public interface OnImageLoadListener {
    void onLoadSuccess(Bitmap bitmap);
}
