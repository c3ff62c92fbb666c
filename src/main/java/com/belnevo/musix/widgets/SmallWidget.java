/*
 * Fills in BaseWidget's layout, background and text color hooks with the small variant's resource
 * ids, looked up by name.
 */
package com.belnevo.musix.widgets;

import com.belnevo.musix.ResourceHelper;

public class SmallWidget extends BaseWidget {
	@Override
	protected int getLayoutId() {
		return ResourceHelper.findLayout("widget_small_layout");
	}
	@Override
	protected int getBackgroundResId() {
		return ResourceHelper.findDrawable("widget_bg_texture_small");
	}
	@Override
	protected int getDefaultTextColor() {
		// Uses the same color name that WidgetConfigSmall uses for its second text color.
		return ResourceHelper.findColor("widget_small_second_text_color");
	}
}
