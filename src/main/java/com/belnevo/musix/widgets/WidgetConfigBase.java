/*
 * Builds a settings form in code for one home-screen widget, whose id comes from the launching
 * intent. Each control is filled from default shared preferences under a key ending in that id.
 * Two helpers make the radio groups and seek bars. Subclasses give the texture drawable shown as a
 * preview and the colour of the label. On OK, save writes every control back under the same keys,
 * sends an update broadcast to the widget's provider and finishes with the id. An intent without a
 * valid id closes the screen at once.
 */
package com.belnevo.musix.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnevo.musix.ResourceHelper;

/**
 * Configure screen of a home-screen widget: writes the per-widget settings BaseWidget.updateWidget
 * reads (and onDeleted removes), then redraws the widget and returns RESULT_OK with its id.
 */
public abstract class WidgetConfigBase extends Activity {
    /**
     * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id extra, and onCreate then
     * closes the screen.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    RadioGroup backgroundType;
    RadioGroup outlineType;
    SeekBar transparence;
    SeekBar textSize;
    SeekBar heightLimit;
    CheckBox shadow;

    /**
     * Name of the subclass widget's own background texture drawable.
     */
    abstract String getBackgroundTextureName();

    /**
     * Colour value of the subclass widget's second text line.
     */
    protected abstract int getSecondTextColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backing out before OK leaves the widget unplaced.
        setResult(RESULT_CANCELED);
        if (getIntent().getExtras() != null) {
            this.widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Finishing here keeps the RESULT_CANCELED set above, so the host gets no id back.
        if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageResource(ResourceHelper.findDrawable(getBackgroundTextureName()));
        root.addView(preview);
        TextView label = new TextView(this);
        label.setTextColor(getSecondTextColor());
        label.setText("Background / outline / transparency / shadow / text size / height");
        root.addView(label);
        // Types as BaseWidget draws them: background 0 texture, 1 metal, 2 colour; outline 0 none,
        // 1 texture, 2 colour.
        this.backgroundType = addChoice(root, new String[]{"Texture", "Metal", "Colour"}, prefs.getInt("widget_background_type_" + this.widgetId, 0));
        // Outline defaults to 1, texture, when nothing was saved, while the background defaults to
        // 0.
        this.outlineType = addChoice(root, new String[]{"No outline", "Texture outline", "Colour outline"}, prefs.getInt("widget_outline_type_" + this.widgetId, 1));
        // Transparency runs 0..255 and defaults to fully opaque.
        this.transparence = addSeekBar(root, 255, prefs.getInt("widget_background_transparence_" + this.widgetId, 255));
        this.shadow = new CheckBox(this);
        this.shadow.setText("Shadow");
        this.shadow.setChecked(prefs.getBoolean("widget_shadow_transparence_" + this.widgetId, true));
        root.addView(this.shadow);
        // Text size is an sp offset of -5..+5 around the system's small text.
        this.textSize = addSeekBar(root, 10, prefs.getInt("widget_setting_text_size_" + this.widgetId, 0) + 5);
        // Height limit runs 0..200 and defaults to 0.
        this.heightLimit = addSeekBar(root, 200, prefs.getInt("widget_setting_height_limit_value" + this.widgetId, 0));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    /**
     * Button ids are the label index plus one, so check takes the saved index plus one. For
     * example, a saved 2 checks "Colour", whose id is 3.
     */
    private RadioGroup addChoice(LinearLayout root, String[] labels, int checked) {
        RadioGroup group = new RadioGroup(this);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(labels[i]);
            group.addView(button);
        }
        group.check(checked + 1);
        root.addView(group);
        return group;
    }

    /**
     * Max is set before progress because setProgress clamps to the current max. With the default
     * max of 100, a saved transparency of 255 would show as 100.
     */
    private SeekBar addSeekBar(LinearLayout root, int max, int progress) {
        SeekBar bar = new SeekBar(this);
        bar.setMax(max);
        bar.setProgress(progress);
        root.addView(bar);
        return bar;
    }

    void save() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Turns the checked id back into the index BaseWidget reads, for example id 3 to 2.
        editor.putInt("widget_background_type_" + this.widgetId, this.backgroundType.getCheckedRadioButtonId() - 1);
        editor.putInt("widget_outline_type_" + this.widgetId, this.outlineType.getCheckedRadioButtonId() - 1);
        editor.putInt("widget_background_transparence_" + this.widgetId, this.transparence.getProgress());
        editor.putBoolean("widget_shadow_transparence_" + this.widgetId, this.shadow.isChecked());
        editor.putInt("widget_setting_text_size_" + this.widgetId, this.textSize.getProgress() - 5);
        editor.putInt("widget_setting_height_limit_value" + this.widgetId, this.heightLimit.getProgress());
        editor.putBoolean("widget_setting_changed" + this.widgetId, true);
        // commit writes synchronously, so the values are stored before the broadcast below makes
        // the provider redraw from them.
        editor.commit();
        // The provider redraws from the saved state (BaseWidget.onUpdate).
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(this.widgetId);
        // The info is null when the id has no provider. Then no redraw is sent, but the result is
        // still OK.
        if (info != null) {
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            update.setComponent(info.provider);
            // Only this widget id is named, so the provider's other widgets are not part of this
            // update.
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{this.widgetId});
            sendBroadcast(update);
        }
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        // Returning the id with RESULT_OK lets the host keep the widget placed.
        setResult(RESULT_OK, result);
        finish();
    }
}
