/*
 * Fills in BaseWidget's layout, background and text color hooks with resource ids looked up by
 * name through ResourceHelper.
 */
package com.belnevo.musix.widgets;

import com.belnevo.musix.ResourceHelper;

public class MediumWidget extends BaseWidget {
	@Override
	protected int getLayoutId() {
		return ResourceHelper.findLayout("widget_medium_layout");
	}
	@Override
	protected int getBackgroundResId() {
		return ResourceHelper.findDrawable("widget_bg_texture_medium");
	}
	@Override
	protected int getDefaultTextColor() {
		// Uses the same color name that WidgetConfigMedium uses for its second text color.
		return ResourceHelper.findColor("widget_med_second_text_color");
	}
}
