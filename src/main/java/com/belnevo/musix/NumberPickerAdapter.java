/*
 * Feeds a number picker with zero-padded values, repeating the array across Integer.MAX_VALUE
 * positions when cyclic so any position maps to values[position % length]; callers can start at
 * middle and use indexOfValue to jump within the current cycle.
 */
package com.belnevo.musix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * When cyclic, makes a short array look endless, so the picker can scroll in both directions.
 */
public class NumberPickerAdapter extends ArrayAdapter {
    Context context;
    private Object[] values;
    /**
     * For 12 values, MAX_VALUE / 2 is 1073741823 with remainder 3, so middle is 1073741820, whose
     * item is values[0]. An empty array makes this modulo throw ArithmeticException.
     */
    public final int middle;

    private boolean cyclic = true;

    private static class ViewHolder {
        public FontTextView tv;
    }

    public NumberPickerAdapter(Context context, boolean cyclic, int layoutResourceId,
            Object[] values) {
        super(context, layoutResourceId, values);
        this.values = values;
        this.context = context;
        this.cyclic = cyclic;
        // start index near the middle of the virtual list, aligned to the first value
        middle = Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2)
                % values.length;
    }

    /**
     * Compares by identity, not equals, and returns the value's index in the cycle holding
     * position, or -1. Example: 12 values, position 30, match at 2 gives 26.
     */
    public int indexOfValue(Object value, int position) {
        int offset = position % values.length;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return position - offset + i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return cyclic ? Integer.MAX_VALUE : values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position % values.length];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(ResourceIds.layoutId("number_picker_item"), parent, false);

            holder = new ViewHolder();
            holder.tv = (FontTextView) row.findViewById(ResourceIds.viewId("text1"));

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // %02d needs integral values: 5 shows as 05, and other types throw
        // IllegalFormatConversionException.
        holder.tv.setText(String.format("%02d",
                getItem(position)));
        FontStyler.apply(holder.tv, "DialogTimerNumberPickerText");

        return row;
    }
}
