/*
 * Shows a preference category header whose title view gets a background and text style once, when
 * it is created, and a left-hand drawable chosen by titleKey on every bind. onCreateView styles
 * the title of the view the base class builds. onBindView keeps the title lookup in a TitleHolder
 * stored as the view's tag, so a reused view is not searched again.
 */
package com.belnevo.musix.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.belnevo.musix.FontStyler;
import com.belnevo.musix.FontTextView;
import com.belnevo.musix.ResourceIds;

public class StyleablePreferenceCategory extends PreferenceCategory{
	

	private FontTextView titleView;
	private String backgroundKey = "preference_categroy_background";
	/**
	 * Drawable key for the title icon. It defaults to settings_title_general and is changed
	 * through setTitleKey, which takes effect at the next bind.
	 */
	private String titleKey = "settings_title_general";
	
	public StyleablePreferenceCategory(Context context) {
		super(context);
	}

    public StyleablePreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleablePreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StyleablePreferenceCategory(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    public void setTitleKey(String titleKey){
    	this.titleKey = titleKey;
    }
    
    @Override
	protected void onBindView(View view){
    	super.onBindView(view);
    	
    	Log.d("StyleablePreferenceCat", "onBindView");
		TitleHolder holder;
		// The instanceof test alone already rejects a null tag, and a tag of any other type is
		// replaced by a new holder.
		if(view.getTag() != null && view.getTag() instanceof TitleHolder){
			holder = (TitleHolder)view.getTag();
		}else{
			holder = new TitleHolder();
			holder.titleView = ((FontTextView)view.findViewById(android.R.id.title));
			view.setTag(holder);
		}

		holder.titleView.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.getDrawable(titleKey), null, null, null);
    }

	@Override
    protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent); 
    	Log.d("StyleablePreferenceCat", "onCreateView");
        titleView = ((FontTextView)view.findViewById(android.R.id.title));
        FontStyler.styleBackground(titleView, backgroundKey);
        FontStyler.styleText(titleView, "SettingsCategoryText");
        
        return view;
    }
	
	private class TitleHolder {
		FontTextView titleView;
	}
}
