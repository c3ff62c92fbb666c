/*
 * Dispatches UI commands that arrive as messages whose obj is an Integer array with the command
 * code in element 0. Depending on the code, it refreshes or clears the three logo-type views from
 * the Base64 time token, tears down the service binding on exit, forwards volume commands while
 * the player is active, or swaps the layout between left-hand and right-hand mode. A hand swap
 * starts slide animations at once and posts the Clear*Anim and *SidebarReset runnables for 300 ms
 * later, which settle the final visibility. All views and flags are static fields of ActivityMain,
 * so each of them must be set before the matching message arrives.
 */
package com.belnevo.musix;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belnevo.musix.animation.ViewAnimator;
import com.belnevo.musix.player.FragmentPlayer;

import java.io.UnsupportedEncodingException;

class HandSwitchHandler implements Handler.Callback {
    final ActivityMain activity;

    HandSwitchHandler(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be a non-empty Integer array; any other payload throws here before the
        // switch is reached.
        Integer[] codes = (Integer[]) msg.obj;
        switch (codes[0]) {
            case 3:
                ImageView rlt = (ImageView) ActivityMain.rightPanel.findViewById(ResourceHelper.getId("right_panel_logo_type"));
                ImageView llt = (ImageView) ActivityMain.leftPanel.findViewById(ResourceHelper.getId("left_panel_logo_type"));
                // An empty token leaves the logos untouched; any decode or parse failure below is
                // swallowed for the same result.
                if (!ActivityMain.timeToken.equals("")) {
                    try {
                        System.currentTimeMillis();
                        // the token holds a Base64-encoded timestamp
                        byte[] temp = Base64.decode(ActivityMain.timeToken, 0);
                        String sv = "0";
                        try {
                            sv = new String(temp, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Long sv_ = Long.parseLong(sv);
                        // The second argument is the decoded timestamp minus now; the clock is
                        // read again for each call, so the three values can differ by a few
                        // milliseconds.
                        activity.updateLogoType(rlt, sv_ - System.currentTimeMillis());
                        activity.updateLogoType(llt, sv_ - System.currentTimeMillis());
                        activity.updateLogoType(FragmentPlayer.logoTypeView, sv_ - System.currentTimeMillis());
                    } catch (Exception e) {
                    }
                }
                break;
            //region EXIT
            case 24:
                // exiting is set and serviceConnection is nulled before teardown ends because
                // MusicServiceConnection.onServiceDisconnected checks both and rebinds when
                // neither blocks it.
                activity.reconnectCount = 0;
                activity.exiting = true;
                try {
                    // Failure to unbind is logged and ignored so that exit always continues to
                    // finishExit.
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityMain.service = null;
                activity.serviceConnection = null;
                activity.finishExit();
                break;
            //endregion
            case 4:
                rlt = (ImageView) ActivityMain.rightPanel.findViewById(ResourceHelper.getId("right_panel_logo_type"));
                llt = (ImageView) ActivityMain.leftPanel.findViewById(ResourceHelper.getId("left_panel_logo_type"));
                activity.clearLogoType(rlt);
                activity.clearLogoType(llt);
                activity.clearLogoType(FragmentPlayer.logoTypeView);
                break;
            case 15: {
                // Volume commands 13, 14 and 15 are dropped while no player is active.
                if (ActivityMain.playerActive) {
                    ActivityMain.volumePanel.mute();
                }
                break;
            }
            case 13:
                if (ActivityMain.playerActive) {
                    ActivityMain.volumePanel.volumeUp();
                }
                break;
            case 14:
                if (ActivityMain.playerActive) {
                    ActivityMain.volumePanel.volumeDown();
                }
                break;
            //region L/R Hand switch
            case 20:
                // Brings the accelerometer listener in line with the setting: it registers only
                // when enabled and not yet registered, and unregisters only in the reverse case.
                if (ActivityMain.accelerometerEnabled && !activity.accelerometerRegistered) {
                    activity.sensorManager.registerListener(activity.sensorListener, activity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                }

                if (!ActivityMain.accelerometerEnabled && activity.accelerometerRegistered) {
                    activity.sensorManager.unregisterListener(activity.sensorListener);
                }

                Log.d(ActivityMain.TAG, "Starting to change hand");
                // rightHandMode false leads to the right-hand layout: the left panel slides out
                // and the right panel slides in.
                if (!ActivityMain.rightHandMode) {
                    // If the panel is already gone, the switch is skipped entirely, including the
                    // ViewAnimator restart below.
                    if (ActivityMain.leftPanel.getVisibility() == View.GONE) {
                        Log.d(ActivityMain.TAG, "Left hand seems to hidden already");
                        break;
                    }
                    if (ActivityMain.appContext != null) {
                        Log.d(ActivityMain.TAG, "Left hand performing operations");
                        ActivityMain.rightPanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.appContext, ResourceHelper.getAnim("slide_from_right_translate")));
                        ActivityMain.leftPanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.appContext, ResourceHelper.getAnim("slide_to_left_translate")));
                        ActivityMain.leftPanel.animate();
                        ActivityMain.rightPanel.animate();
                        ActivityMain.leftPanel.setVisibility(View.GONE);
                        ActivityMain.rightPanel.setVisibility(View.VISIBLE);
                        // Only the view currently on screen is slid, the container when it is
                        // visible and the pager otherwise, and its clear-animation runnable is
                        // posted for the same 300 ms.
                        if (ActivityMain.container.getVisibility() == View.VISIBLE) {
                            Log.d(ActivityMain.TAG, "Left hand container animating");
                            new Handler(Looper.getMainLooper()).postDelayed(new ClearLeftContainerAnim(this), 300);
                            ActivityMain.container.setAnimation(AnimationUtils.loadAnimation(ActivityMain.appContext, ResourceHelper.getAnim("slide_to_left_translate_on_side_width")));
                            ActivityMain.container.animate();
                        } else {
                            Log.d(ActivityMain.TAG, "Left hand pager animating");
                            new Handler(Looper.getMainLooper()).postDelayed(new ClearLeftPagerAnim(this), 300);
                            ActivityMain.pager.setAnimation(AnimationUtils.loadAnimation(ActivityMain.appContext, ResourceHelper.getAnim("slide_to_left_translate_on_side_width")));
                            ActivityMain.pager.animate();
                        }
                        // The right sidebar is shown at once so it is present during the slide;
                        // LeftHandSidebarReset then hides the left sidebar views and swaps the
                        // volume blocks after 300 ms.
                        new Handler(Looper.getMainLooper()).postDelayed(new LeftHandSidebarReset(this), 300);
                        ActivityMain.rightSidebar.setVisibility(View.VISIBLE);
                        ActivityMain.rightFirstIcon.setVisibility(View.VISIBLE);
                        ActivityMain.rightFirstHolder.setVisibility(View.VISIBLE);
                        ActivityMain.rightSecondIcon.setVisibility(View.VISIBLE);
                        ActivityMain.rightSecondHolder.setVisibility(View.VISIBLE);
                        ActivityMain.rightSidebarExtra.setVisibility(View.VISIBLE);
                    }
                    // Animator slots 0 and 1 are cancelled before reuse on the right-side icons;
                    // this runs even when appContext is null and no panel moved.
                    ViewAnimator.cancel(0);
                    ViewAnimator.cancel(1);
                    ViewAnimator.start(0, ActivityMain.rightFirstIcon, 1, 1, 0, 0, true);
                    ViewAnimator.start(1, ActivityMain.rightSecondIcon, 1, 1, 0, 0, true);
                } else {
                    // Mirror of the left-hand branch: the right panel slides out, the left panel
                    // slides in, and RightHandSidebarReset finishes the views 300 ms later.
                    if (ActivityMain.rightPanel.getVisibility() == View.GONE) {
                        Log.d(ActivityMain.TAG, "Righ hand seems to hidden already");
                        break;
                    }
                    if (ActivityMain.appContext != null) {
                        Log.d(ActivityMain.TAG, "Right hand performing operations");
                        ActivityMain.rightPanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.appContext, ResourceHelper.getAnim("slide_to_right_translate")));
                        ActivityMain.leftPanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.appContext, ResourceHelper.getAnim("slide_from_left_translate")));
                        ActivityMain.leftPanel.animate();
                        ActivityMain.rightPanel.animate();
                        ActivityMain.rightPanel.setVisibility(View.GONE);
                        ActivityMain.leftPanel.setVisibility(View.VISIBLE);
                        if (ActivityMain.container.getVisibility() == View.VISIBLE) {
                            Log.d(ActivityMain.TAG, "Right hand container animating");
                            new Handler(Looper.getMainLooper()).postDelayed(new ClearRightContainerAnim(this), 300);
                            ActivityMain.container.setAnimation(AnimationUtils.loadAnimation(ActivityMain.appContext, ResourceHelper.getAnim("slide_to_right_translate_on_side_width")));
                            ActivityMain.container.animate();
                        } else {
                            Log.d(ActivityMain.TAG, "Right hand pager animating");
                            new Handler(Looper.getMainLooper()).postDelayed(new ClearRightPagerAnim(this), 300);
                            ActivityMain.pager.setAnimation(AnimationUtils.loadAnimation(ActivityMain.appContext, ResourceHelper.getAnim("slide_to_right_translate_on_side_width")));
                            ActivityMain.pager.animate();
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new RightHandSidebarReset(this), 300);
                        ActivityMain.leftSidebar.setVisibility(View.VISIBLE);
                        ActivityMain.leftFirstIcon.setVisibility(View.VISIBLE);
                        ActivityMain.leftFirstHolder.setVisibility(View.VISIBLE);
                        ActivityMain.leftSecondIcon.setVisibility(View.VISIBLE);
                        ActivityMain.leftSecondHolder.setVisibility(View.VISIBLE);
                        ActivityMain.leftSidebarExtra.setVisibility(View.VISIBLE);
                    }
                    ViewAnimator.cancel(0);
                    ViewAnimator.cancel(1);
                    // The fourth argument is 2 here and 1 in the other branch; the remaining
                    // arguments are the same.
                    ViewAnimator.start(0, ActivityMain.leftFirstIcon, 1, 2, 0, 0, true);
                    ViewAnimator.start(1, ActivityMain.leftSecondIcon, 1, 2, 0, 0, true);
                }
                break;
            default:
                break;
        }
        //endregion
        return true;
    }
}
