/*
 * Renders a plain preference in the pref_custom layout with the app's text styles and an optional
 * icon. Each constructor sets pref_custom as the layout resource, and onCreateView also inflates
 * that same layout itself, hiding the widget frame when no widget layout is set. onBindView then
 * styles the title and summary. When the layout contains the ImageView01 view, it fills that view
 * with the lib_icon_back drawable.
 */
package com.belnevo.musix.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevo.musix.FontStyler;
import com.belnevo.musix.FontTextView;
import com.belnevo.musix.ResourceIds;

public class StyleablePreference extends Preference{
	
	ImageView imageView;
	/**
	 * Resolved once per instance during field initialization, which runs after the superclass
	 * constructor and before each constructor body.
	 */
	int imageViewId = ResourceIds.getViewId("ImageView01");
	
	public StyleablePreference(Context context) {
		super(context);
		setLayoutResource(ResourceIds.getLayoutId("pref_custom"));
	}

    public StyleablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
		setLayoutResource(ResourceIds.getLayoutId("pref_custom"));
    }

    public StyleablePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		setLayoutResource(ResourceIds.getLayoutId("pref_custom"));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StyleablePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
		setLayoutResource(ResourceIds.getLayoutId("pref_custom"));
    }
    
    @Override
	protected void onBindView(View view){
    	super.onBindView(view);
        
    	// Unlike the checkbox variant, the title and summary here go through bindTextStyle rather
    	// than styleText.
    	FontStyler.bindTextStyle((FontTextView)view.findViewById(android.R.id.title), "SettingsHeaderText");
    	FontStyler.bindTextStyle((FontTextView)view.findViewById(android.R.id.summary), "SettingsSubText");
    	
        imageView = (ImageView)view.findViewById(imageViewId);
        // The lookup returns null when the inflated layout lacks that id, so the drawable is set
        // only when the view exists.
        if(imageView != null){
        	imageView.setImageDrawable(ResourceIds.getDrawable("lib_icon_back"));
        }
    }
	
	@Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(null);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceIds.getLayoutId("pref_custom"), parent, false);
        
        view.setBackgroundDrawable(null);
        
        ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            if (getWidgetLayoutResource() != 0) {
                inflater.inflate(getWidgetLayoutResource(), widgetFrame);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        
        return view;
    }
}
