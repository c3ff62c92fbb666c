/*
 * Forwards a menu row click to the activity's onMenuItemClick, logging rather than throwing any
 * exception, then closes both menu windows for most menu types.
 */
package com.belnevo.musix;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityMain activity;
    final int menuType;

    MenuItemClickListener(ActivityMain activity, int menuType) {
        this.activity = activity;
        this.menuType = menuType;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            activity.onMenuItemClick(adapterView, view, position, id);
        } catch (Exception e) {
            Log.e("menu", "ERROR::Menu::ItemClick::" + e.toString());
        }
        // menus other than types 0-2, 5 and 6 close both windows after a click
        if (menuType > 2 && menuType != 5 && menuType != 6) {
            // Reached even when the click handler threw; both subMenuWindow and menuWindow must be
            // open here, since each is dismissed and then nulled.
            activity.subMenuWindow.dismiss();
            activity.subMenuWindow = null;
            activity.menuWindow.dismiss();
            activity.menuWindow = null;
        }
    }
}
