/*
 * Gives WidgetConfigBase the medium texture as a raw name and the second text color as a looked-up
 * id.
 */
package com.belnevo.musix.widgets;

import com.belnevo.musix.ResourceHelper;

public class WidgetConfigMedium extends WidgetConfigBase {
	@Override
	String getBackgroundTextureName() {
		// This is the same name that MediumWidget resolves for its background.
		return "widget_bg_texture_medium";
	}
	@Override
	protected int getSecondTextColor() {
		return ResourceHelper.findColor("widget_med_second_text_color");
	}
}
