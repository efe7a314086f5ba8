package com.quavavia.sdklib.common.bean;

import android.graphics.Bitmap;

/**
 * Pairs the splash Bitmap with how long it shows, in ms. Neither field is checked, so image may be
 * null and delay defaults to 0.
 */
public class ImageHolder {
    private int delay;
    private Bitmap image;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
