package com.belnevo.musix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void lookUpByNameResolvesTheAppsResourcesAndTellsListeners() {
        ResourceHelper.init(app);
        assertEquals("Musix", app.getString(ResourceIds.getString("app_name")));
        assertEquals(R.anim.fade_in, ResourceLookup.getAnimId("fade_in"));
        final boolean[] told = {false};
        ResourceHelper.addReadyListener(new ResourceHelper.ReadyListener() {
            @Override
            public void onReady() {
                told[0] = true;
            }
        });
        // A skin that is not installed leaves the app's own resources serving.
        ResourceHelper.loadResources("com.belnevo.musix.noskin", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told[0]);
        ImageView image = new ImageView(app);
        FontStyler.applyImage(image, "statusbar_icon");
        assertEquals(R.drawable.statusbar_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fontStylerGivesTheViewItsNamedStyle() {
        ResourceHelper.init(app);
        FontTextView view = new FontTextView(app);
        FontStyler.applyTextStyle(view, "LockTrackNameText");
        android.content.res.TypedArray style = app.obtainStyledAttributes(R.style.LockTrackNameText,
                new int[]{android.R.attr.textColor});
        assertEquals(style.getColor(0, 0), view.getCurrentTextColor());
    }

    @Test
    public void preferenceWrittenThroughOneClassIsReadThroughTheOther() {
        PreferenceStore.clearInstance();
        // As the skin dialog stores the skin and the service reads it at its start.
        app.getSharedPreferences(AppConstants.getPrefsName(), Context.MODE_MULTI_PROCESS).edit()
                .putString(AppConstants.KEY_SKIN_PACKAGE, "com.example.skin").commit();
        assertEquals("com.example.skin", PreferenceStore.getInstance(app).get(AppConstants.RESOURCE_PACKAGE_KEY, (String) null));
        // As the first-launch dialog writes, without a commit.
        AppPreferences.getInstance(app).putBoolean("musix_first_launch", false);
        assertFalse(PreferenceStore.getInstance(app).getBoolean("musix_first_launch", true));
        assertEquals(-1, AppPreferences.getInstance(app).getInt("com.belnevo.musix.current_playlist_id", -1));
    }
}
