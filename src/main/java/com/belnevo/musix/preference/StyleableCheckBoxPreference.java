/*
 * Shows a checkbox preference in the app's pref_custom layout and restyles it on each bind.
 * onCreateView builds the row and fills the widget frame with the widget layout, which supplies
 * the android.R.id.checkbox that onBindView later finds. Each bind moves the attach listener from
 * any previous checkbox to the current one. It also swaps the registered ResourceIds ready
 * listener, so at most one style callback per preference stays registered.
 */
package com.belnevo.musix.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belnevo.musix.FontStyler;
import com.belnevo.musix.FontTextView;
import com.belnevo.musix.ResourceIds;

public class StyleableCheckBoxPreference extends CheckBoxPreference{

	/**
	 * Holds the checkbox from the latest bind, so the next bind can detach the listener from it if
	 * the row's view changed.
	 */
	CheckBox checkBox;
	ResourceIds.ReadyListener styleCallback;
	
	/**
	 * One listener instance is reused for every checkbox, which lets
	 * removeOnAttachStateChangeListener find it on the old one.
	 */
	private View.OnAttachStateChangeListener attachListener = new CheckBoxAttachListener(this);

	public StyleableCheckBoxPreference(Context context) {
		super(context);
	}

    public StyleableCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleableCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StyleableCheckBoxPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    @Override
	protected void onBindView(View view){
    	super.onBindView(view);
        
    	FontStyler.styleText((FontTextView)view.findViewById(android.R.id.title), "SettingsHeaderText");
    	FontStyler.styleText((FontTextView)view.findViewById(android.R.id.summary), "SettingsSubText");
    	
        CheckBox oldCb = checkBox;
        checkBox = (CheckBox)view.findViewById(android.R.id.checkbox);
        // A rebind on the same view returns the same checkbox, so the listener is removed only
        // when the checkbox really changed.
        if(oldCb != null && checkBox != oldCb){
        	Log.d("AttachDetachCbPref", "Removing old CB " + oldCb);
       		oldCb.removeOnAttachStateChangeListener(attachListener);
        }
		Log.d("AttachDetachCbPref", "Adding new CB " + checkBox);
		checkBox.addOnAttachStateChangeListener(attachListener);
    	
		// replace the previous style callback with one for the current checkbox
    		if(styleCallback != null)
    			ResourceIds.removeReadyListener(styleCallback);
    		
    	checkBox.setBackgroundDrawable(null);
			styleCallback = new CheckBoxStyleCallback(this);
			ResourceIds.addReadyListener(styleCallback);
    }
	
	@Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(null);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceIds.getLayoutId("pref_custom"), parent, false);
        
        view.setBackgroundDrawable(null);
        
        ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // A zero widget layout resource means none was set, so the frame is hidden and takes
            // no layout space.
            if (getWidgetLayoutResource() != 0) {
                inflater.inflate(getWidgetLayoutResource(), widgetFrame);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        
        return view;
    }
}
