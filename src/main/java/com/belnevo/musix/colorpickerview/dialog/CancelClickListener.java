/*
 * Cancel button handler that does nothing, so the picked color never reaches any
 * OnColorPickedListener.
 */
package com.belnevo.musix.colorpickerview.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

  final ColorPickerDialog dialog;

  CancelClickListener(ColorPickerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {}

}
