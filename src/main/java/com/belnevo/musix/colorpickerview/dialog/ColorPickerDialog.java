package com.belnevo.musix.colorpickerview.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belnevo.musix.ResourceHelper;
import com.belnevo.musix.colorpickerview.view.ColorPanelView;
import com.belnevo.musix.colorpickerview.view.ColorPickerView;
import com.belnevo.musix.dialogs.ThemedDialogs;

/**
 * The old panel keeps the initial color and the new panel follows the picker. OK reports the
 * picked color to the caller, and Cancel reports nothing.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerView.ColorPickerListener {

  private ColorPickerView colorPicker;

  private ColorPickerView.ColorPickerListener colorListener;

  private ColorPanelView oldPanel;

  private ColorPanelView newPanel;

  private int initialColor = 0;

  /* Caller to notify on confirm; the fragment is used if both are set */
  private Context targetContext;
  private Fragment targetFragment;

  /* Custom, integer request code */
  private int requestCode;

  /* The dialog created in onCreateDialog */
  private Dialog dialog;

  public ColorPickerDialog() {}

  /**
   * Set a caller and initial color before showing. Otherwise the initial color is 0 and confirm
   * notifies no one.
   */
  public static ColorPickerDialog newInstance() {
    return new ColorPickerDialog();
  }

  public int getColor() {
    return colorPicker.getColor();
  }

  @Override
  public void onColorChanged(int color) {
    newPanel.setColor(color);
    if (colorListener != null) {
      colorListener.onColorChanged(color);
    }
  }

  /**
   * Sets the context that called the color picker and the initial color.
   * @param context the context to set
   * @param initialColor the initial color that's selected before the color picker opens
   */
  public void setCallerContext(Context context, int initialColor) {
    this.targetContext = context;
    this.initialColor = initialColor;
  }

  /**
   * Sets the fragment that called the color picker and the initial color.
   * @param fragment the fragment to set
   * @param initialColor the initial color that's selected before the color picker opens
   */
  public void setCallerFragment(Fragment fragment, int initialColor) {
    this.targetFragment = fragment;
    this.initialColor = initialColor;
  }

  /**
   * Without this call, requestCode stays 0.
   */
  public void setCallerFragmentWithCode(Fragment fragment, int requestCode, int initialColor) {
    this.setCallerFragment(fragment, initialColor);
    this.requestCode = requestCode;
  }

  /**
   * Must run after onCreateDialog, because it reads the panels and dismisses the dialog created
   * there.
   */
  public void confirm() {
    boolean dirty = false;
    // Compares against the old panel, which holds the initial color. Picking a color and then
    // returning to the starting one gives dirty as false.
    if (newPanel.getColor() != oldPanel.getColor()) {
      dirty = true;
    }
    // The fragment wins when both callers are set. The caller must implement
    // OnColorPickedListener, or the cast throws ClassCastException.
    if (this.targetFragment != null) {
      ((OnColorPickedListener) this.targetFragment).onColorPicked(this.getColor(), dirty, this.requestCode);
    } else if (this.targetContext != null) {
      ((OnColorPickedListener) this.targetContext).onColorPicked(this.getColor(), dirty, this.requestCode);
    }
    dialog.dismiss();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The layout and view ids are looked up by name through ResourceHelper, so these names must
    // exist as resources.
    View dialogView = getActivity().getLayoutInflater().inflate(ResourceHelper.getLayoutId("dialog_color_picker"), null, false);

    colorPicker = (ColorPickerView) dialogView.findViewById(ResourceHelper.getId("color_picker_view"));
    oldPanel = (ColorPanelView) dialogView.findViewById(ResourceHelper.getId("color_panel_old"));
    newPanel = (ColorPanelView) dialogView.findViewById(ResourceHelper.getId("color_panel_new"));

    colorPicker.setOnColorChangedListener(this);
    oldPanel.setColor(this.initialColor);
    colorPicker.setColor(this.initialColor, true);

    ThemedDialogs.Builder builder = new ThemedDialogs.Builder(getActivity());
    builder.setTitle(ResourceHelper.getStringId("visualizer_settings_picker_title"));
    builder.setView(dialogView);

    builder.setPositiveButton(ResourceHelper.getStringId("alert_dialog_ok"), new OkClickListener(this));
    builder.setNegativeButton(ResourceHelper.getStringId("alert_dialog_cancel"), new CancelClickListener(this));

    // Kept so that confirm can dismiss it.
    this.dialog = builder.create();
    return this.dialog;
  }

  /**
   * Classes that wish to be notified when the user picked a color, must implement this interface.
   */
  public interface OnColorPickedListener {
    /**
     * Called when a color was picked with the color picker dialog.
     * @param color the color that was picked
     * @param dirty whether the new color differs from the old color
     * @param requestCode custom, callback-specified request code (default is 0)
     */
    public void onColorPicked(int color, boolean dirty, int requestCode);
  }

}
