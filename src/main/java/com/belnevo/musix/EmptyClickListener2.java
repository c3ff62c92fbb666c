/*
 * Dialog click handler with an empty onClick; its activity reference is stored but never used.
 */
package com.belnevo.musix;

import android.content.DialogInterface;

class EmptyClickListener2 implements DialogInterface.OnClickListener {
    final ActivityMain activity;

    EmptyClickListener2(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
