/*
 * Tests that drive the settings screen and the app's dialogs under Robolectric, with the service
 * and main screen built as needed. @Before clears the static service field, the preference store
 * and the boot scheduler, and @After resets the AsyncTask shadow, nulls the AudioLibrary singleton
 * by reflection and destroys any service started. startMain starts ServicePlayer before the
 * activity and registers its binder with the shadow application, so the activity binds to the same
 * instance the test drives through service. Settings rows are found by matching the ListView
 * adapter's items to preferences, dialogs by fragment tag, and the written values are read
 * straight from shared preferences.
 */
package com.belnevo.musix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.billing.PurchaseManager;
import com.belnevo.musix.colorpickerview.dialog.ColorPickerDialog;
import com.belnevo.musix.colorpickerview.view.ColorPickerView;
import com.belnevo.musix.lockscreen.LockScreen;
import com.belnevo.musix.player.ServicePlayer;
import com.belnevo.musix.player.UpdateService;
import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.preference.PreferenceStore;
import com.belnevo.musix.preference.SettingsFragment;
import com.belnevo.musix.testutil.MediaInfoHost;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The settings screen over the main screen, its rows and the service reading what they write; the
 * skin, permission, promo, first-launch, purchase and colour dialogs; the purchase and licence
 * checks with their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never start the service; startMain and stopService both check for
     * that.
     */
    private ServiceController<ServicePlayer> controller;
    private UpdateService service;
    private List<File> tracks;

    @Before
    public void resetStatics() throws Exception {
        // Static fields outlive a test in the same JVM, so they are reset before each one.
        ActivityMain.service = null;
        PreferenceStore.clearInstance();
        BootScheduler.getInstance(context).reset();
    }

    @After
    public void stopService() throws Exception {
        // Undoes the executor override that the rescan test installs.
        ShadowPausedAsyncTask.reset();
        // The library singleton would carry this test's database into the next.
        java.lang.reflect.Field library = AudioLibrary.class.getDeclaredField("instance");
        // The field is private; passing null to set writes the static field.
        library.setAccessible(true);
        library.set(null, null);
        // The number picker and colour tests never start a service.
        if (controller != null)
            controller.destroy();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The service, bound as the main screen binds it. */
    private void startService() throws Exception {
        tracks = MediaInfoHost.registerResource("music");
        MediaInfoHost.registerAssets(context, "beep.wav", "point1sec.mp3");
        // Granted before the service is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        controller = Robolectric.buildService(ServicePlayer.class).create();
        IBinder binder = controller.get().onBind(new Intent(context, ServicePlayer.class));
        // Makes the activity's bindService receive this same binder, so the screen and the test
        // act on one service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, ServicePlayer.class), binder);
        service = UpdateService.Stub.asInterface(binder);
        idle(1000);
        giveQueue();
    }

    /** Hands the service the test folder as its queue. */
    private void giveQueue() throws Exception {
        // After the queue is given, the 1000 ms run lets the service handle it.
        MediaInfoHost.giveQueue(service, tracks); // playList
        idle(1000);
    }

    /** The service plays entry 0 of the test folder. */
    private void play() throws Exception {
        giveQueue();
        service.playTrack(0, 0); // play entry 0
        idle(100);
        // Set after the play so that the track loops at entry 0, which the headset test relies on.
        service.setRepeatMode(2); // repeat mode: the current track again, so it stays at entry 0
    }

    /** The main screen, bound to the service. */
    private ActivityMain startMain() throws Exception {
        // Starts the service only the first time, so an earlier startService call in the same test
        // is kept.
        if (controller == null)
            startService();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(3000);
        return main;
    }

    /** What the main menu's settings entry runs. */
    private static SettingsFragment openSettings(ActivityMain main) {
        SettingsFragment.open(main);
        // Runs the pending transaction so the fragment can be found; settings live in the
        // framework fragment manager, not the support one.
        main.getFragmentManager().executePendingTransactions();
        return (SettingsFragment) main.getFragmentManager().findFragmentByTag("tag_settings");
    }

    private static int position(SettingsFragment settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == settings.findPreference(key))
                return i;
        throw new AssertionError("no row " + key);
    }

    private static View row(SettingsFragment settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // A freshly built row view (convertView null), so its buttons can be clicked directly.
        return list.getAdapter().getView(position(settings, key), null, list);
    }

    private static void tapRow(SettingsFragment settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        int i = position(settings, key);
        // Calls the list's item click handler with the row's position and adapter id, as a user
        // tap does.
        list.performItemClick(row(settings, key), i, list.getAdapter().getItemId(i));
    }

    private boolean setting(int keyId) {
        // The default is true, so a key never written reads as on.
        return context.getSharedPreferences(AppConstants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
                .getBoolean(context.getString(keyId), true);
    }

    private static AlertDialog dialog(ActivityMain main, String tag) {
        // Dialog fragments live in the support manager; null is returned when no dialog with that
        // tag is shown.
        main.getSupportFragmentManager().executePendingTransactions();
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private static void pick(AlertDialog dialog, int item) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle(100);
    }

    private void pressNext() {
        // A full press is a DOWN event followed by an UP event, both sent to the receiver.
        RemoteMediaControlReceiver buttons = new RemoteMediaControlReceiver();
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        buttons.onReceive(context, intent);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        buttons.onReceive(context, intent);
        idle(1000);
    }

    @Test
    public void menuOpensTheSettingsAndBackClosesThem() throws Exception {
        ActivityMain main = startMain();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView menu = (ListView) main.popupMenu.getContentView();
        assertEquals("Settings", menu.getAdapter().getItem(1));
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentByTag("tag_settings").isVisible());
        main.onBackPressed();
        idle(100);
        assertNull(main.getFragmentManager().findFragmentByTag("tag_settings"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void headsetButtonsSettingIsFollowedByTheService() throws Exception {
        SettingsFragment settings = openSettings(startMain());
        tapRow(settings, context.getString(R.string.preference_key_headset_buttons));
        // The tap turns the setting off.
        assertFalse(setting(R.string.preference_key_headset_buttons));
        play();
        pressNext();
        // With headset buttons off, next is ignored and the looping track stays at entry 0.
        assertEquals(0, service.getCurrentTrackIndex());
        tapRow(settings, context.getString(R.string.preference_key_headset_buttons));
        assertTrue(setting(R.string.preference_key_headset_buttons));
        // play again starts entry 0 with the track looping, so the index before the press is
        // known.
        play();
        pressNext();
        // With the setting back on, the same press moves to entry 1.
        assertEquals(1, service.getCurrentTrackIndex());
    }

    private boolean screenOffStartsLockScreen() {
        // Drains the starts already recorded so that only those after the broadcast are examined.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts are not this screen-off's
        }
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        // Returns true if any activity started after the screen-off broadcast is LockScreen.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
            if (i.getComponent() != null && LockScreen.class.getName().equals(i.getComponent().getClassName()))
                return true;
        return false;
    }

    @Test
    public void lockScreenSettingIsFollowedByTheService() throws Exception {
        SettingsFragment settings = openSettings(startMain());
        play();
        tapRow(settings, context.getString(R.string.preference_key_lockscreen));
        assertFalse(setting(R.string.preference_key_lockscreen));
        assertFalse(screenOffStartsLockScreen());
        tapRow(settings, context.getString(R.string.preference_key_lockscreen));
        assertTrue(screenOffStartsLockScreen());
    }

    @Test
    public void rescanRowRebuildsTheLibraryWithItsProgressDialog() throws Exception {
        ActivityMain main = startMain();
        SettingsFragment settings = openSettings(main);
        // Runs AsyncTask work at once on the calling thread, so the scan is done before the dialog
        // is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        row(settings, "settings_rescan").findViewById(R.id.pref_btn_full_rescan).performClick();
        idle(500);
        AlertDialog progress = dialog(main, "mProgressDialogScan");
        assertTrue(progress.isShowing());
        // The dialog's custom view holds a layout whose first child is the message text.
        ViewGroup content = (ViewGroup) ((ViewGroup) progress.findViewById(android.R.id.custom)).getChildAt(0);
        TextView message = (TextView) content.getChildAt(0);
        assertEquals(context.getString(R.string.scan_done), message.getText().toString());
    }

    @Test
    public void skinDialogOffersTheOwnLookAndInstalledSkinsAndStoresTheChoice() throws Exception {
        PackageInfo skin = new PackageInfo();
        skin.packageName = "com.belnevo.musix.skin.night";
        skin.applicationInfo = new android.content.pm.ApplicationInfo();
        skin.applicationInfo.packageName = skin.packageName;
        // Puts a package named as a skin into the shadow package manager, so the dialog lists it.
        shadowOf(context.getPackageManager()).installPackage(skin);
        ActivityMain main = startMain();
        new ShowSkinDialogRunnable(main).run();
        AlertDialog skins = dialog(main, "tag_skin_select_dialog");
        // Two rows: the app's own look and the one installed skin.
        assertEquals(2, skins.getListView().getAdapter().getCount());
        // Row 1 is the installed skin.
        pick(skins, 1);
        assertFalse(skins.isShowing());
        android.content.SharedPreferences prefs = context.getSharedPreferences(AppConstants.getPrefsName(), Context.MODE_MULTI_PROCESS);
        assertEquals("com.belnevo.musix.skin.night", prefs.getString(AppConstants.KEY_SKIN_PACKAGE, null));
        new ShowSkinDialogRunnable(main).run();
        // Row 0 is the app's own look.
        pick(dialog(main, "tag_skin_select_dialog"), 0);
        // The own look: the screen drops the stored skin and the service stores its own package.
        assertEquals(context.getPackageName(), prefs.getString(AppConstants.KEY_SKIN_PACKAGE, null));
    }

    @Test
    public void overlayDialogOkOpensThePermissionPage() throws Exception {
        ActivityMain main = startMain();
        new ShowOverlayDialogRunnable(main).run();
        AlertDialog ask = dialog(main, "tag_overlay_ask_dialog");
        // OK closes the dialog and starts the permission page's activity.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(ask.isShowing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void touchPromoClosesWithItsCloseButton() throws Exception {
        ActivityMain main = startMain();
        new TouchPromoRunnable(main).run();
        AlertDialog promo = dialog(main, "fragment_dialog_toucher_promo");
        assertTrue(promo.isShowing());
        promo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(promo.isShowing());
    }

    @Test
    public void firstLaunchDialogClosesWithOkAndShowsTheLibrary() throws Exception {
        ActivityMain main = startMain();
        new FirstLaunchDialogTask(main, new Handler()).run();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(help.isShowing());
        // OK also writes the first-launch flag as false.
        assertFalse(AppPreferences.getInstance(context).getBoolean("musix_first_launch", true));
        assertEquals(ActivityMain.PAGE_LIBRARY, ((ViewPager) ActivityMain.pager).getCurrentItem());
    }

    @Test
    public void bootSchedulerShowsItsDialogOnlyWhileTheMainScreenIsInFront() throws Exception {
        startService();
        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class).setup();
        // Paused, so the main screen is not in front when the scheduled job comes due.
        screen.pause();
        BootScheduler scheduler = BootScheduler.getInstance(screen.get());
        scheduler.start();
        scheduler.schedule(7, 4, 0, new ShowOverlayDialogRunnable(screen.get()));
        // With the screen paused no dialog appears; after it resumes, another 6000 ms brings the
        // dialog up.
        idle(6000);
        assertNull(dialog(screen.get(), "tag_overlay_ask_dialog"));
        screen.resume();
        idle(6000);
        assertTrue(dialog(screen.get(), "tag_overlay_ask_dialog").isShowing());
    }

    private static TextView buyTitle(SettingsFragment settings) {
        return (TextView) row(settings, "settings_top_buttons").findViewById(R.id.pref_top_buy_txt);
    }

    @Test
    public void withoutLicenceOrPurchaseTheAppOffersTheFullVersion() throws Exception {
        ActivityMain main = startMain();
        // No licence key is ever complete, so no licence check is made.
        assertNull(ActivityMain.sessionChecker);
        SettingsFragment settings = openSettings(main);
        View top = row(settings, "settings_top_buttons");
        assertEquals(context.getString(R.string.preference_title_buy),
                ((TextView) top.findViewById(R.id.pref_top_buy_txt)).getText().toString());
        top.findViewById(R.id.buy_btn).performClick();
        AlertDialog buy = dialog(main, "tag_item_list_dialog");
        assertEquals(context.getResources().getStringArray(R.array.item_list_buy).length,
                buy.getListView().getAdapter().getCount());
        // Picking the first item leaves the title at buy.
        pick(buy, 0);
        // The billing stand-in answers unpaid.
        assertEquals(context.getString(R.string.preference_title_buy), buyTitle(settings).getText().toString());
    }

    @Test
    public void paidPurchaseTurnsBuyIntoDonate() throws Exception {
        ActivityMain main = startMain();
        // An anonymous subclass whose isPurchased returns true, so the screen counts as paid.
        ActivityMain.purchaseManager = new PurchaseManager(context, "") {
            @Override
            public boolean isPurchased() {
                return true;
            }
        };
        SettingsFragment settings = openSettings(main);
        View top = row(settings, "settings_top_buttons");
        assertEquals(context.getString(R.string.preference_title_donate),
                ((TextView) top.findViewById(R.id.pref_top_buy_txt)).getText().toString());
        top.findViewById(R.id.buy_btn).performClick();
        AlertDialog donate = dialog(main, "tag_item_list_dialog");
        assertEquals(context.getResources().getStringArray(R.array.item_list_donate).length,
                donate.getListView().getAdapter().getCount());
        // The negative button closes the donate list.
        donate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(donate.isShowing());
    }

    /** The timer's number picker over minutes 0 to 59, three rows high, in a window. */
    private static NumberPicker picker(boolean cyclic) {
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        // Values 0 to 59 boxed as Integer, 60 entries.
        Object[] minutes = new Object[60];
        for (int i = 0; i < minutes.length; i++)
            minutes[i] = i;
        NumberPicker picker = new NumberPicker(window);
        picker.setAdapter(new NumberPickerAdapter(window, cyclic, R.layout.number_picker_item, minutes));
        // The picker is three cells high, so three rows show at a time.
        window.setContentView(picker, new ViewGroup.LayoutParams(200, 3 * picker.cellHeight));
        idle(100);
        return picker;
    }

    @Test
    public void numberPickerEndsAfterItsValuesUnlessCyclic() {
        // Without cycling the count is the 60 values; cycling reports Integer.MAX_VALUE rows.
        assertEquals(60, picker(false).getCount());
        assertEquals(Integer.MAX_VALUE, picker(true).getCount());
    }

    @Test
    public void numberPickerMovesToTheSetNumberAfterAScrollStops() throws Exception {
        NumberPicker picker = picker(false);
        int first = 10;
        // Stops a quarter of a row above row 10's edge.
        picker.setSelectionFromTop(first, -picker.cellHeight / 4); // the user's scroll stops off a row edge
        idle(100);
        // Telling the picker the scroll has stopped starts the snap to a row edge.
        picker.onScrollStateChanged(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        runFrames();
        // A quarter row off snaps back to row 10 at the top.
        assertEquals(first, picker.getFirstVisiblePosition());
        // Three rows with the set number in the middle: 16 shows as 15, 16, 17, so row 15 is at
        // the top.
        picker.setCurrentNum(first + 6);
        runFrames();
        assertEquals(first + 5, picker.getFirstVisiblePosition());
        // A scroll that stops on a row edge needs no snap.
        picker.onScrollStateChanged(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        runFrames();
        picker.setCurrentNum(first + 10);
        runFrames();
        // Likewise 20 shows as 19, 20, 21.
        assertEquals(first + 9, picker.getFirstVisiblePosition());
    }

    /** The picker's moves run on the clock, 300 ms each. */
    private static void runFrames() throws InterruptedException {
        // 30 steps of 20 ms, 600 ms of looper time, twice a 300 ms move; the sleep lets real time
        // pass alongside.
        for (int i = 0; i < 30; i++, Thread.sleep(20))
            idle(20);
    }

    /** A caller of the colour picker (the visualiser settings that would call it are not in the app). */
    public static class ColorCaller extends Activity implements ColorPickerDialog.OnColorPickedListener {
        /**
         * Set by onColorPicked, so the test can read what the dialog returned.
         */
        int picked;
        boolean dirty;

        @Override
        public void onColorPicked(int color, boolean dirty, int requestCode) {
            picked = color;
            this.dirty = dirty;
        }
    }

    @Test
    public void pickedColourReachesTheCallerOnOk() throws Exception {
        ColorCaller caller = Robolectric.buildActivity(ColorCaller.class).setup().get();
        ColorPickerDialog dialog = ColorPickerDialog.newInstance();
        // The picker opens on opaque red, 0xffff0000.
        dialog.setCallerContext(caller, 0xffff0000);
        dialog.show(caller.getFragmentManager(), "picker");
        caller.getFragmentManager().executePendingTransactions();
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        ColorPickerView picker = (ColorPickerView) shown.findViewById(R.id.color_picker_view);
        // Laid out at 400 × 300 so the touch coordinates fall inside the picker.
        picker.layout(0, 0, 400, 300);
        // A touch low in the square darkens the colour.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 250, 0));
        int chosen = picker.getColor();
        // The touch moved the colour away from the starting red.
        assertNotEquals(0xffff0000, chosen);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(chosen, caller.picked);
        // The dialog reports the colour as changed.
        assertTrue(caller.dirty);
        assertFalse(shown.isShowing());
    }
}
