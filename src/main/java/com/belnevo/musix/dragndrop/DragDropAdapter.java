/*
 * An ArrayAdapter that fills each row from an Item. It reuses convertView when one is given and
 * otherwise inflates the layout passed to the constructor. The number shown is the 1-based list
 * position, so it follows the adapter's order, not a number stored in the Item.
 */
package com.belnevo.musix.dragndrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnevo.musix.AppUtils;
import com.belnevo.musix.R;

import java.util.ArrayList;

/**
 * The rows of one playlist: number, title, artist and duration. The playing row (state 1) and the
 * selected rows (flag bit 0) are marked by their background.
 */
public class DragDropAdapter extends ArrayAdapter<Item> {

	private final int layoutResId;

	public DragDropAdapter(Context context, int layoutResId, ArrayList<Item> items) {
		super(context, layoutResId, items);
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
		Item item = getItem(position);
		((TextView) row.findViewById(R.id.nowplaying_number)).setText(String.valueOf(position + 1));
		((TextView) row.findViewById(R.id.nowplaying_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.nowplaying_artist)).setText(item.getArtist());
		((TextView) row.findViewById(R.id.nowplaying_duration)).setText(AppUtils.formatTime(item.getDuration()));
		// The background is set on every bind because a recycled row keeps its last one. State 1
		// wins over the selected flag.
		row.setBackgroundResource(item.getState() == 1 ? R.color.nowplaying_playing
				: (item.getFlags() & 1) != 0 ? R.color.nowplaying_selected : R.color.nowplaying_row);
		return row;
	}
}
