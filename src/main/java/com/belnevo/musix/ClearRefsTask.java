/*
 * Runnable that drops the activity's pending request and pending target references.
 */
package com.belnevo.musix;

/**
 * Runnable: clear references
 */
final class ClearRefsTask implements Runnable {

    @Override
    public void run() {
        ActivityMain.pendingRequest = null;
        ActivityMain.pendingTarget = null;
    }
}
