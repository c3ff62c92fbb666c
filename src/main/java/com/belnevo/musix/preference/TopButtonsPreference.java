/*
 * Builds the settings row of top buttons for buy, rate, share and support, and decides which
 * purchase state its title and buy button show. onCreateView inflates pref_top_buttons, styles
 * each view and picks the donate or buy title from ActivityMain.purchaseManager, and
 * showTryProButton then overrides that title once initialized is set. The static
 * showTaskListDialog first runs hasKnownTaskRunning, which compares the ps output, the running
 * tasks and the running app processes against name lists held in ActivityMain, and it opens the
 * ItemListDialog only when nothing matches. The dialog is kept in a static field, so showBuyButton
 * and showDonateButton can switch its mode while it is showing.
 */
package com.belnevo.musix.preference;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.FontStyler;
import com.belnevo.musix.FontTextView;
import com.belnevo.musix.ResourceIds;
import com.belnevo.musix.dialogs.ItemListDialog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TopButtonsPreference extends Preference{
	static String TAG = "TopButtonsPreference";
	/**
	 * Set by showTryProButton and never cleared in this class. Once it is true, every later
	 * onCreateView applies the try-pro state instead of attaching BuyClickListener.
	 */
	private boolean initialized = false;
	
	private ImageView supportButton;
	private ImageView rateButton;
	private ImageView shareButton;
	private ImageView buyButton;
	
	/**
	 * The context this row was built with; shareApp and the title setters use it.
	 */
	private Context context;
	
	private FontTextView titleText;
	/**
	 * Static, so it outlives any one row. It holds the last dialog opened by showTaskListDialog
	 * and stays null until then.
	 */
	static ItemListDialog itemListDialog;
	
	/**
	 * Created in each constructor with this preference and shared by the rate, share and support
	 * buttons.
	 */
	View.OnClickListener clickListener;

	public TopButtonsPreference(Context context) {
		super(context);
		clickListener = new TopButtonsClickListener(this);
		
		this.context = context;
	}

    public TopButtonsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
		clickListener = new TopButtonsClickListener(this);

		this.context = context;
    }

    public TopButtonsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		clickListener = new TopButtonsClickListener(this);

		this.context = context;
    }
    
    /**
     * When a known name is found and ActivityMain.mainHandler exists, a message whose obj is an
     * Integer array holding 15 is posted to that handler and no dialog opens. If the handler is
     * null in that case, nothing happens at all. Otherwise a new ItemListDialog replaces the
     * static one and is shown on ActivityMain.fragmentManager.
     */
    public static void showTaskListDialog() {
    	if(hasKnownTaskRunning()){
			if(ActivityMain.mainHandler != null){
	        	Message msg = new Message();
            	msg.obj = new Integer[]{15};
            	ActivityMain.mainHandler.sendMessage(msg);
			}
    	}else{
			itemListDialog = new ItemListDialog();
			itemListDialog.showDialog(ActivityMain.fragmentManager , "tag_item_list_dialog");
    	}
    }
    
     /**
      * Runs the ps command and returns each line of its standard output as one String entry,
      * including any header line ps prints. The list is raw, so callers parse the columns
      * themselves. On an IOException the stack trace is printed and the lines read so far,
      * possibly none, are returned.
      */
     public static ArrayList listPsProcesses(){
     	ArrayList array = new ArrayList();
	    try {                  
	        Process process = Runtime.getRuntime().exec("ps");
	        DataInputStream os = new DataInputStream(process.getInputStream());
	        BufferedReader reader =  new BufferedReader(new InputStreamReader(os));
	        String line = reader.readLine();
	        while(line != null){
	    		array.add(line);
	        	line = reader.readLine();
	    	}
	        // Closing the wrapper stream also closes the process input stream that it wraps.
	        os.close();
	    } catch (IOException e) {
		    e.printStackTrace();
	    }
	    return array;
	}
	    
    // Matches 'ps' output, running tasks and running processes against the known names.
    public static boolean hasKnownTaskRunning(){
	   // Starts false and is only ever set to true. No loop exits early, so every entry of all
	   // three sources is scanned and logged even after a match.
	   boolean isKnown = false;
	    
	   ActivityManager aManager=(ActivityManager)ActivityMain.appContext.getSystemService(Context.ACTIVITY_SERVICE);
	   List<ActivityManager.RunningTaskInfo> tasks = aManager.getRunningTasks(Integer.MAX_VALUE);
	   List<ActivityManager.RunningAppProcessInfo> services = aManager.getRunningAppProcesses(); 

		// tasks listed by 'ps', a command line utility
		final ArrayList psProccesses = listPsProcesses();

	   Log.d(TAG, "Started check (" + tasks.size() + " tasks, " + services.size() + " services and " + psProccesses.size() + " tasks from ps)");
	   for(int i = 0;i < psProccesses.size();i++){
	   		// Only the text after the last space of a ps line is compared, which is its last
	   		// column; for the line "u0_a12 1234 56 name" that is "name". A line without spaces
	   		// gives lastIndexOf -1, so the index becomes 0 and the whole line is used.
	   		Log.d(TAG, "Checking task from ps:" + ((String)psProccesses.get(i)).substring(((String)(psProccesses.get(i))).lastIndexOf(" ") + 1));
	   		
	   		for(int j = 0;j < ActivityMain.knownNameParts1.length ;j++){
	   			// Each known name is the concatenation of the four parts at the same index j. So
	   			// knownNameParts2 to knownNameParts4 must be at least as long as knownNameParts1,
	   			// or an ArrayIndexOutOfBoundsException is thrown, and the extra lists follow the
	   			// same rule.
	   			final String knownRunning = ActivityMain.knownNameParts1[j] + ActivityMain.knownNameParts2[j] + ActivityMain.knownNameParts3[j] + ActivityMain.knownNameParts4[j];
	   			// A match is a substring test, not equality, so a name that appears anywhere in
	   			// the last column counts.
	   			if(((String)(psProccesses.get(i))).substring(((String)(psProccesses.get(i))).lastIndexOf(" ") + 1).contains(knownRunning)){
  					Log.d(TAG, "Found task from ps known:" + ((String)psProccesses.get(i)).substring(((String)(psProccesses.get(i))).lastIndexOf(" ") + 1));
  					isKnown = true;
				}
			}
			for(int j = 0;j < ActivityMain.extraNameParts1.length ;j++){
	   			final String knownRunning = ActivityMain.extraNameParts1[j] + ActivityMain.extraNameParts2[j] + ActivityMain.extraNameParts3[j] + ActivityMain.extraNameParts4[j];
	   			if(((String)(psProccesses.get(i))).substring(((String)(psProccesses.get(i))).lastIndexOf(" ") + 1).contains(knownRunning)){
  					Log.d(TAG, "Found task from ps known:" + ((String)psProccesses.get(i)).substring(((String)(psProccesses.get(i))).lastIndexOf(" ") + 1));
  					isKnown = true;
				}
			}
			// Package names from the purchase manager are matched too, but only when the manager
			// and its list both exist.
			if(ActivityMain.purchaseManager != null && ActivityMain.purchaseManager.packageNames != null){
				for(int k = 0;k < ActivityMain.purchaseManager.packageNames.size();k++){
					if(((String)(psProccesses.get(i))).substring(((String)(psProccesses.get(i))).lastIndexOf(" ") + 1).contains((String)ActivityMain.purchaseManager.packageNames.get(k))){
						Log.d(TAG, "Found task from ps icon:" + ((String)psProccesses.get(i)).substring(((String)(psProccesses.get(i))).lastIndexOf(" ") + 1));
						isKnown = true;
					}
				}
			}
		}
	   
	   for(int i = 0;i < tasks.size();i++){
	   		// For tasks, the compared text is the short string form of the task's base activity
	   		// component.
	   		Log.d(TAG, "Checking task:" + tasks.get(i).baseActivity.toShortString());
	   		
	   		for(int j = 0;j < ActivityMain.knownNameParts1.length ;j++){
	   			final String knownRunning = ActivityMain.knownNameParts1[j] + ActivityMain.knownNameParts2[j] + ActivityMain.knownNameParts3[j] + ActivityMain.knownNameParts4[j];
	   			if(tasks.get(i).baseActivity.toShortString().contains(knownRunning)){
					Log.d(TAG, "Found task known:" + tasks.get(i).baseActivity.toShortString());
					isKnown = true;
				}
			}
			for(int j = 0;j < ActivityMain.extraNameParts1.length ;j++){
	   			final String knownRunning = ActivityMain.extraNameParts1[j] + ActivityMain.extraNameParts2[j] + ActivityMain.extraNameParts3[j] + ActivityMain.extraNameParts4[j];
	   			if(tasks.get(i).baseActivity.toShortString().contains(knownRunning)){
					Log.d(TAG, "Found task known:" + tasks.get(i).baseActivity.toShortString());
					isKnown = true;
				}
			}
			if(ActivityMain.purchaseManager != null && ActivityMain.purchaseManager.packageNames != null){
				for(int k = 0;k < ActivityMain.purchaseManager.packageNames.size();k++){
					if(tasks.get(i).baseActivity.toShortString().contains((String)ActivityMain.purchaseManager.packageNames.get(k))){
						Log.d(TAG, "Found task icon:" + tasks.get(i).baseActivity.toShortString());
						isKnown = true;
					}
				}
			}
	   }
	    
	   for(int i = 0;i < services.size();i++){
	   		// For app processes, the full process name is compared against the same three name
	   		// sources.
	   		Log.d(TAG, "Checking service:" + services.get(i).processName);
	   		
	   		for(int j = 0;j < ActivityMain.knownNameParts1.length ;j++){
	   			final String knownRunning = ActivityMain.knownNameParts1[j] + ActivityMain.knownNameParts2[j] + ActivityMain.knownNameParts3[j] + ActivityMain.knownNameParts4[j];
	   			if(services.get(i).processName.contains(knownRunning)){
					Log.d(TAG, "Found service known:" + services.get(i).processName);
					isKnown = true;
				}
			}
			for(int j = 0;j < ActivityMain.extraNameParts1.length ;j++){
	   			final String knownRunning = ActivityMain.extraNameParts1[j] + ActivityMain.extraNameParts2[j] + ActivityMain.extraNameParts3[j] + ActivityMain.extraNameParts4[j];
	   			if(services.get(i).processName.contains(knownRunning)){
					Log.d(TAG, "Found service known:" + services.get(i).processName);
					isKnown = true;
				}
			}
			if(ActivityMain.purchaseManager != null && ActivityMain.purchaseManager.packageNames != null){
				for(int k = 0;k < ActivityMain.purchaseManager.packageNames.size();k++){
					if(services.get(i).processName.contains((String)ActivityMain.purchaseManager.packageNames.get(k))){
						Log.d(TAG, "Found service icon:" + services.get(i).processName);
						isKnown = true;
					}
				}
			}
	   }
	   
	   Log.d(TAG, "Finished check");
		
	   return isKnown;
    }
    
	// Shares the store link of this app.
	final void shareApp() {
	
	// The share intent carries plain text: a fixed subject and a store link built from this app's
	// package name, so the link follows the installed package.
	final Intent actionIntent = new Intent(Intent.ACTION_SEND);
	actionIntent.setType("text/plain");
	// This flag lets the chosen share target be cleared from the task when the task is later
	// reset.
	actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	actionIntent.putExtra(Intent.EXTRA_SUBJECT, "MusiX Player");
	actionIntent.putExtra(Intent.EXTRA_TEXT,
		"https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName);
	context.startActivity(Intent.createChooser(actionIntent, "Share link!"));
	}
	
	public void showTryProButton() {
		// Both views exist only after onCreateView has run. Before that only the flag is set, and
		// the next onCreateView applies the try-pro state.
		if(buyButton != null && titleText != null){
			buyButton.setOnClickListener(new TryProClickListener(this));
			
			FontStyler.styleImage(buyButton, "lite_settings_btn_try_pro");
			
			titleText.setText(ResourceIds.getStringId("preference_title_full"));
		}
		initialized = true;
    }
	
	public void showBuyButton() {
		// The title string is resolved even when titleText is null, and an open dialog is switched
		// to buy mode whether or not the row has a view yet.
		final String title = context.getString(ResourceIds.getStringId("preference_title_buy"));
		if(titleText != null){
			titleText.setText(title);
		}
		if(itemListDialog != null && itemListDialog.isShowing()){
			itemListDialog.switchToBuy();
		}
    }
	
	public void showDonateButton() {
		// Mirrors showBuyButton, using the donate title and the dialog's donate mode.
		final String title = context.getString(ResourceIds.getStringId("preference_title_donate"));
		if(titleText != null){
			titleText.setText(title);
		}
		if(itemListDialog != null && itemListDialog.isShowing()){
			itemListDialog.switchToDonate();
		}
    }

    @Override
	protected View onCreateView(ViewGroup parent) {
    	super.onCreateView(parent);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceIds.getLayoutId("pref_top_buttons"), parent, false);
		
		buyButton = (ImageView)view.findViewById(ResourceIds.getViewId("buy_btn"));
		FontStyler.styleImage(buyButton, "settings_btn_buy");
		FontStyler.styleBackground(buyButton, "common_btn_selector");
		
		titleText = (FontTextView)view.findViewById(ResourceIds.getViewId("pref_top_buy_txt"));
		FontTextView tvRate = (FontTextView)view.findViewById(ResourceIds.getViewId("tvRate"));
		FontTextView tvShare = (FontTextView)view.findViewById(ResourceIds.getViewId("tvShare"));
		FontTextView tvSupport = (FontTextView)view.findViewById(ResourceIds.getViewId("tvSupport"));		
		
		FontStyler.styleTextViews(new FontTextView[]{titleText, tvRate, tvShare, tvSupport},  "SettingsTopButtonsText", view);
		
		// With no purchase manager the buy state is shown; donate is chosen only when isPurchased
		// returns true.
		if(ActivityMain.purchaseManager != null && ActivityMain.purchaseManager.isPurchased()){
			showDonateButton();
		}else{
			showBuyButton();
		}
		
		// This runs after the title was set above, so in the initialized case the try-pro title
		// and image replace the buy or donate ones.
		if(!initialized){
			buyButton.setOnClickListener(new BuyClickListener(this));
		}else{
			showTryProButton();
		}
		
		rateButton = (ImageView)view.findViewById(ResourceIds.getViewId("rate_btn"));
		FontStyler.styleImage(rateButton, "settings_btn_rate");
		FontStyler.styleBackground(rateButton, "common_btn_selector");
		rateButton.setOnClickListener(clickListener);

		shareButton = (ImageView)view.findViewById(ResourceIds.getViewId("share_btn"));
		FontStyler.styleBackground(shareButton, "common_btn_selector");
		FontStyler.styleImage(shareButton, "settings_btn_share");
		shareButton.setOnClickListener(clickListener);
		
		supportButton = (ImageView)view.findViewById(ResourceIds.getViewId("support_btn"));
		FontStyler.styleBackground(supportButton, "common_btn_selector");
		FontStyler.styleImage(supportButton, "settings_btn_support");
		supportButton.setOnClickListener(clickListener);
		
		return view;
    }
}
