/*
 * Supplies a settings row built from the pref_with_button layout, whose button and icon are themed
 * through FontStyler keys when the view is created. A click on the button is handled by
 * RescanClickListener, which is given this preference. The row adds no binding logic of its own.
 */
package com.belnevo.musix.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnevo.musix.FontStyler;
import com.belnevo.musix.ResourceIds;

public class RescanPreference extends Preference{
	/**
	 * Every constructor sets this to the context passed in, alongside the copy the base class
	 * keeps and returns from getContext().
	 */
	Context context;

	public RescanPreference(Context context) {
		super(context);
		this.context = context;
	}

    public RescanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RescanPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
	@Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceIds.getLayoutId("pref_with_button"), parent, false);
    	
        Button btnRescan = (Button)view.findViewById(ResourceIds.getViewId("pref_btn_full_rescan"));
        // The button gets its text style and its background selector from two separate keys.
        FontStyler.styleButton(btnRescan, "pref_button_selector");
        FontStyler.styleBackground(btnRescan, "common_btn_selector");
        
        ImageView ivIcon = (ImageView)view.findViewById(ResourceIds.getViewId("ivRescanIcon"));
        FontStyler.styleImage(ivIcon, "menu_ic_rescan_mediastore");
        
        btnRescan.setOnClickListener(new RescanClickListener(this));
        
        return view;
    }
}
