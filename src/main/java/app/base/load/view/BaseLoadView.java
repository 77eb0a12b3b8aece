/*
 * Position-only callbacks that a photo grid sends to its view.
 */
package app.base.load.view;

/**
 * Taps on a photo cell: the check area (or the camera cell) and the image itself.
 */
public interface BaseLoadView {
    void onPhotoSelect(int position);

    void onPhotoClick(int position);
}
