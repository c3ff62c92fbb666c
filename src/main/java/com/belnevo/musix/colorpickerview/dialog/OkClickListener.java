/*
 * Routes the dialog's positive-button click to ColorPickerDialog.confirm.
 */
package com.belnevo.musix.colorpickerview.dialog;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

  final ColorPickerDialog dialog;

  OkClickListener(ColorPickerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // confirm reports the color to the caller fragment or context, then dismisses.
    this.dialog.confirm();
  }

}
