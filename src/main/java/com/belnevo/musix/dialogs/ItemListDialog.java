/*
 * Shows purchase items read from one of two string arrays, chosen by the donate flag. The flag
 * starts true only when a purchase manager exists and reports a purchase. switchToBuy and
 * switchToDonate flip the flag and refill the open dialog's title and list in place. A tap hands
 * the tapped string from the current array to the purchase manager.
 */
package com.belnevo.musix.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ArrayAdapter;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.ResourceHelper;

/**
 * The purchase list: the full version while unpaid, donations once paid. A tap asks the purchase
 * manager for the item.
 */
public class ItemListDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * This is read once, when the fragment is constructed. Later it changes only through the
     * switch methods.
     */
    private boolean donate = ActivityMain.purchaseManager != null && ActivityMain.purchaseManager.isPurchased();

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void switchToBuy() {
        donate = false;
        // Call this only while the dialog exists, because fill uses getDialog() directly.
        fill((AlertDialog) getDialog());
    }

    public void switchToDonate() {
        donate = true;
        fill((AlertDialog) getDialog());
    }

    private String[] items() {
        return getResources().getStringArray(ResourceHelper.getArrayId(donate ? "item_list_donate" : "item_list_buy"));
    }

    private void fill(AlertDialog dialog) {
        dialog.setTitle(ResourceHelper.getStringId(donate ? "preference_title_donate" : "preference_title_buy"));
        dialog.getListView().setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, items()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemedDialogs.Builder(getActivity())
                .setTitle(ResourceHelper.getStringId(donate ? "preference_title_donate" : "preference_title_buy"))
                .setItems(items(), this)
                .setNegativeButton(ResourceHelper.getStringId("alert_dialog_cancel"), null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ActivityMain.purchaseManager != null)
            ActivityMain.purchaseManager.purchase(getActivity(), items()[which]);
    }
}
