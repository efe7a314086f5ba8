/*
 * Exit hooks handed, together with an exit callback, to the exit dialog.
 */
package com.quavavia.sdklib.open;

public interface ILLSDKExitListener {

    void onExitBefore();

    void onExitAfter();
}
