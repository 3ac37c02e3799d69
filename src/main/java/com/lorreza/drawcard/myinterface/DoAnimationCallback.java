/*
 * Declares a single callback, doAnim, for callers to implement.
 */
package com.lorreza.drawcard.myinterface;

public interface DoAnimationCallback {
    void doAnim();
}
