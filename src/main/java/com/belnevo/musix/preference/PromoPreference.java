/*
 * Builds a settings row from the banner_try_toucher layout instead of the default preference
 * layout. It styles the row's three text views through FontStyler and wires two of them to
 * separate click listeners, each of which receives this preference. Binding is left to the base
 * class, so the row's look is set only when the view is created.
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

import com.belnevo.musix.FontStyler;
import com.belnevo.musix.FontTextView;
import com.belnevo.musix.ResourceIds;

public class PromoPreference extends Preference{

	public PromoPreference(Context context) {
		super(context);
	}

    public PromoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PromoPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    @Override
	protected void onBindView(View view){	
    	super.onBindView(view);
    }
    
	@Override
    protected View onCreateView(ViewGroup parent) {
        // The view returned by the base class is discarded and only the inflated banner is
        // returned, so the base layout never appears.
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceIds.getLayoutId("banner_try_toucher"), parent, false);
        
        FontTextView launcherText = (FontTextView)view.findViewById(ResourceIds.getViewId("tvLauncher"));
        FontTextView toucherText = (FontTextView)view.findViewById(ResourceIds.getViewId("tvToucher"));
        // Both clickable labels share one style key, while the heading found at tvHead gets its
        // own key on the next line.
        FontStyler.styleTextViews(new FontTextView[]{launcherText, toucherText}, "SettingsTryOtherNameText", view);
        FontTextView headView = (FontTextView)view.findViewById(ResourceIds.getViewId("tvHead"));
        FontStyler.styleText(headView, "SettingsTryOtherHeadText");
        
        // The launcher and toucher labels get distinct listener classes, and both are given this
        // preference.
        launcherText.setOnClickListener(new PromoLauncherClickListener(this));
        toucherText.setOnClickListener(new PromoToucherClickListener(this));
        
        return view;
    }
}
