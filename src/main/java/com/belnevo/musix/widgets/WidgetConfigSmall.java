/*
 * Gives WidgetConfigBase the small texture as a raw name and the second text color as a looked-up
 * id.
 */
package com.belnevo.musix.widgets;

import com.belnevo.musix.ResourceHelper;

public class WidgetConfigSmall extends WidgetConfigBase {
	@Override
	String getBackgroundTextureName() {
		// This is the same name that SmallWidget resolves for its background.
		return "widget_bg_texture_small";
	}
	@Override
	protected int getSecondTextColor() {
		return ResourceHelper.findColor("widget_small_second_text_color");
	}
}
