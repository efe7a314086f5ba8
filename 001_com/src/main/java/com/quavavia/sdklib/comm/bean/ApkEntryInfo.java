/*
 * Pairs an APK entry's name with an open stream of its content. The stream is held as given and is
 * neither read nor closed here, so whoever takes it must close it.
 */
package com.quavavia.sdklib.comm.bean;

import java.io.InputStream;

/**
 * An entry of the installed APK and its content.
 */
public class ApkEntryInfo {
    private final String entryName;
    private final InputStream entryIs;

    public ApkEntryInfo(String entryName, InputStream entryIs) {
        this.entryName = entryName;
        this.entryIs = entryIs;
    }

    public String getEntryName() {
        return entryName;
    }

    public InputStream getEntryIs() {
        return entryIs;
    }
}
