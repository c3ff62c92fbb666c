/*
 * Attaches a virtualizer, bass boost and preset reverb to each of two audio sessions and releases
 * them together. A static flag decides whether the effects are created at all. It is read once
 * from the preference store, defaulting to whether the device build matches a fixed model list,
 * and setEnabled writes both the preference and the cached flag. Each effect is created and
 * released in its own try block, so one failure leaves the others in place and leaves only that
 * field null.
 */
package com.belnevo.musix.player;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;

import com.belnevo.musix.AppConstants;
import com.belnevo.musix.preference.PreferenceStore;

@SuppressWarnings("deprecation")
public class AudioEffectsManager {
	Context context;
	private Virtualizer primaryVirtualizer;
	private Virtualizer secondaryVirtualizer;
	private BassBoost primaryBassBoost;
	private BassBoost secondaryBassBoost;
	private PresetReverb primaryReverb;
	private PresetReverb secondaryReverb;
	/**
	 * Null until first read; after that the cached value is used, and only setEnabled changes it.
	 */
	private static Boolean effectsEnabled = null;
	/**
	 * isKnownDevice checks each entry against both the start of the build's incremental version
	 * and the model name.
	 */
	private static String[] supportedModels = {
		"N930",
		"G930",
		"G935",
		"N920",
		"G928",
		"G920",
		"G925",
		"N910",
		"N915",
		"G906",
		"G900",
		"N900",
		"I950",
		"N710",
		"I930"
	};

	/**
	 * Creates a virtualizer, bass boost and reverb on both audio sessions,
	 * unless the effects are turned off in the preferences.
	 * 
	 * @param primarySessionId
	 *            The first audio session ID
	 * @param secondarySessionId
	 *            The second audio session ID
	 * @param effectsEnabled
	 *            Whether the effects are enabled during creation
	 */
	public AudioEffectsManager(Context applicationContext,
			int primarySessionId, int secondarySessionId, boolean effectsEnabled) {
		this.context = applicationContext.getApplicationContext();
		// Called for its side effect of filling the static flag, which the next line unboxes and
		// would otherwise find null on first use.
		isEnabled(this.context);
		// The effectsEnabled parameter only sets the initial on/off state of created effects; the
		// static flag decides whether any are created.
		if (!AudioEffectsManager.effectsEnabled)
			return;

		this.createEffects(primarySessionId, secondarySessionId, effectsEnabled);
	}

	public static Boolean isEnabled(Context applicationContext) {
		if (AudioEffectsManager.effectsEnabled == null) {
			AudioEffectsManager.effectsEnabled = PreferenceStore.getInstance(
					applicationContext).getBoolean(AppConstants.KEY_EFFECTS_ENABLED,
					AudioEffectsManager.isKnownDevice());
		}
		return AudioEffectsManager.effectsEnabled;
	}

	private void createEffects(int primarySessionId, int secondarySessionId,
			boolean effectsEnabled) {

		try {
			this.primaryVirtualizer = new Virtualizer(0, primarySessionId);
			this.primaryVirtualizer.setEnabled(effectsEnabled);
		} catch (Exception e) {
			//
		}
		try {
			this.secondaryVirtualizer = new Virtualizer(0, secondarySessionId);
			this.secondaryVirtualizer.setEnabled(effectsEnabled);
		} catch (Exception e) {
			//
		}
		try {
			this.primaryBassBoost = new BassBoost(0, primarySessionId);
			this.primaryBassBoost.setEnabled(effectsEnabled);
		} catch (Exception e) {
			//
		}
		try {
			this.secondaryBassBoost = new BassBoost(0, secondarySessionId);
			this.secondaryBassBoost.setEnabled(effectsEnabled);
		} catch (Exception e) {
			//
		}
		try {
			this.primaryReverb = new PresetReverb(0, primarySessionId);
			this.primaryReverb.setEnabled(effectsEnabled);
		} catch (Exception e) {
			//
		}
		try {
			this.secondaryReverb = new PresetReverb(0, secondarySessionId);
			this.secondaryReverb.setEnabled(effectsEnabled);
		} catch (Exception e) {
			//
		}
	}

	public static void setEnabled(Context appContext, boolean enabled) {
		PreferenceStore.getInstance(appContext).putBoolean(AppConstants.KEY_EFFECTS_ENABLED, enabled);
		AudioEffectsManager.effectsEnabled = enabled;
	}

	/**
	 * A device is known when some entry is both a prefix of Build.VERSION.INCREMENTAL and
	 * contained in Build.MODEL, e.g. entry "G900" with incremental "G900XYZ1" and model
	 * "ABC-G900X". The loop does not stop at a match, but the result is the same.
	 */
	private static boolean isKnownDevice() {
		boolean retval = false;
		for (String model : supportedModels)
			if (Build.VERSION.INCREMENTAL.startsWith(model)
					&& Build.MODEL.contains(model))
				retval = true;

		return retval;
	}

	public void release() {
		if (this.primaryVirtualizer != null)
			try {
				this.primaryVirtualizer.release();
			} catch (Exception e) {
				//
			}
		if (this.secondaryVirtualizer != null)
			try {
				this.secondaryVirtualizer.release();
			} catch (Exception e) {
				//
			}
		if (this.primaryBassBoost != null)
			try {
				this.primaryBassBoost.release();
			} catch (Exception e) {
				//
			}
		if (this.secondaryBassBoost != null)
			try {
				this.secondaryBassBoost.release();
			} catch (Exception e) {
				//
			}
		if (this.primaryReverb != null)
			try {
				this.primaryReverb.release();
			} catch (Exception e) {
				//
			}
		if (this.secondaryReverb != null)
			try {
				this.secondaryReverb.release();
			} catch (Exception e) {
				//
			}

		// Fields are nulled after release, so a second release call finds nothing to release.
		this.primaryVirtualizer = null;
		this.secondaryVirtualizer = null;
		this.primaryBassBoost = null;
		this.secondaryBassBoost = null;
		this.primaryReverb = null;
		this.secondaryReverb = null;
	}
}
