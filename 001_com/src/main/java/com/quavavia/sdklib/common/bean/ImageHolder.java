package com.quavavia.sdklib.common.bean;

import android.graphics.Bitmap;

/**
 * Pairs a Bitmap with an int type. Neither field is checked, so image may be null and type
 * defaults to 0.
 */
public class ImageHolder {
    private int type;
    private Bitmap image;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
