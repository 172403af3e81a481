// Small replacement for the PhotoView library's attacher, which is not available here: holds the tap callback type.
package photoview;

import android.view.View;

/**
 * Holder of the tap callback used by {@link PhotoView}; the zoom logic lives in PhotoView.
 */
public final class PhotoViewAttacher {

    /**
     * Not constructible, unlike the library's attacher.
     */
    private PhotoViewAttacher() {
    }

    /** A single tap (not part of a double tap) on the view. */
    public interface OnViewTapListener {

        /**
         * @param view the PhotoView tapped
         * @param x    tap x in view pixels
         * @param y    tap y in view pixels
         */
        void onViewTap(View view, float x, float y);
    }
}
