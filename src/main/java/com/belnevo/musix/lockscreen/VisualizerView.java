/*
 * Draws a lock-screen bar visualizer from byte arrays it is handed. It also persists its on/off
 * switch and the last waveform in AppPreferences. The constructors load the selected preset from
 * AudioLibrary into the static VisualizerSettings, and rebuildPaints turns those into gradients
 * and bar widths. updateWaveform and updateIfPlaying store a new array and request a redraw, which
 * onDraw turns into smoothed bars and falling peaks. resumeVisualizer must run first to supply the
 * player; destroyVisualizer saves the waveform that the first later resume restores.
 */
package com.belnevo.musix.lockscreen;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.belnevo.musix.ActivityMain;
import com.belnevo.musix.R;
import com.belnevo.musix.audiolib.AudioLibrary;
import com.belnevo.musix.player.UpdateService;
import com.belnevo.musix.preference.AppPreferences;
import com.belnevo.musix.visualizator.VisualizerSettings;

import java.util.Arrays;

public class VisualizerView extends View{		
	/**
	 * Static, so one flag covers every instance; while true, setWaveform stores data but requests
	 * no redraw.
	 */
	public static boolean suspended = false;
	public boolean dataReady=true;
	private byte[] waveform;
	/**
	 * Starts as 1024 zero bytes; it is the fallback for a null update and is replaced on restore.
	 */
	private byte[] lastWaveform = new byte[1024];
	private float[] magnitudes;
	private float[] barHeights;
	/**
	 * lastHeights and peaks hold screen y coordinates of each bar top and peak, not heights.
	 */
	private float lastHeights[];
	private float peaks[];
	private float peakSpeeds[];
	/**
	 * While false, the next onDraw snaps lastHeights and peaks to the new heights instead of
	 * easing towards them.
	 */
	private boolean barsInitialized = false;	
	private int[] colors;
	private LinearGradient gradient;
	private float barWidth = 0.0f;
	private int barCount = 0;
	private int viewHeight = 0;
	private int usableHeight = 0;
	private int 	spare = 0;
	private Paint barPaint = new Paint();
	private Paint peakPaint = new Paint();
	private boolean firstResume=true;
	Handler handler=null;
	Runnable updateTask = new VisualizerTask(this);
	private boolean enabled = false; 
	private boolean settingsLoaded = false;					
	private Context context;
	UpdateService player = null; 
	float xPos = 0.0f; 
	GradientDrawable barGradient;
	/**
	 * How far a bar top moved up this frame; the peak is lifted by the same amount.
	 */
	float dropDistance = 0.0f;
	int sampleStep;
				


	public VisualizerView(Context context) {
		super(context);
		this.context = context;				
			
		loadSettings();	
		rebuildPaints();
	}
	
	
	
	public VisualizerView(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		this.context = context;
		// The layout editor skips the preference and database reads.
		if(!isInEditMode()){			
			firstResume = true;			
			loadSettings();	
			rebuildPaints();
		}
		
		
		
	}
	
	
	public VisualizerView(Context context, AttributeSet attrs, int defStyleInt){
		super(context, attrs, defStyleInt);
		this.context = context;		
		
		loadSettings();	
		rebuildPaints();
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	    // Bar width depends on getWidth() and the shared gradient on viewHeight, so both are
	    // rebuilt here; until then the constructors leave barWidth at 0.
	    final int sift = (int) getResources().getDimension(R.dimen.vis_lock_sift);
        viewHeight = h;
        usableHeight = viewHeight - sift;
        rebuildPaints();        
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		final int sift = (int) getResources().getDimension(R.dimen.vis_lock_sift);
	    // The height offered to the view is cut by the same dimension, keeping the parent's
	    // measure mode.
	    heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - sift,
	    MeasureSpec.getMode(heightMeasureSpec));
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}	
	
	/**
	 * Sets new waveform data for drawing; falls back to the last stored
	 * waveform when null is passed.
	 */
	public void updateWaveform(byte[] bytes) {
		dataReady = true;
		// Fresh data restarts smoothing, so bars jump straight to the new levels on the next draw.
		barsInitialized = false;
		if (bytes == null) 	
			setWaveform(lastWaveform);
		else 
			setWaveform(bytes);	
	}
	
	void saveEnabled(boolean value){    	
    	// Stored under "visualizer" and read back by loadEnabled.
    	AppPreferences appPreferences = AppPreferences.getInstance(ActivityMain.appContext);
    	appPreferences.putBoolean("visualizer", value);
    	appPreferences.commit();    	
    }
	
	public void toggleVisualizer(){    	
    	if(enabled == false){
    		enabled = true;
        	saveEnabled(true);            	
        	
        	Log.d("visualizer_lock", "startStopVisualizer start");
        	this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
    		this.setVisibility(View.VISIBLE);
    		// startUpdates posts updateTask; the stored waveform is redrawn at once so the view is
    		// not empty while it waits.
    		startUpdates();
    		updateWaveform(lastWaveform);
    	}
    	else{
    		enabled = false;
        	saveEnabled(false);    
        	Log.d("visualizer_lock", "startStopVisualizer stop");
        	this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
        	this.setVisibility(View.GONE);
    	}    	
    }
	
	public void updateIfPlaying(byte[] bytes){
		try {		
			
		// Only live playback replaces the waveform, and unlike updateWaveform it keeps smoothing
		// from the previous frame; a failing isPlaying call is printed and ignored.
		if(player != null && player.isPlaying()){
			if(bytes!=null) setWaveform(bytes);
			
				
		}		
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public boolean startUpdates() {		
		Log.d("visualizer_lock", "setupVisualizer");	
		
		 // A no-argument Handler binds to the calling thread's Looper; removing the pending task
		 // first keeps one copy queued.
		 if (handler == null) {
	            handler = new Handler();
	        }
	        else {
	            handler.removeCallbacks(updateTask);
	        }
	        handler.post(updateTask);
			
		return true;
	}
	
	private byte[] restoreWaveform(String strByteArray){
		try {
			if(strByteArray!= null){
				// Removing brackets and splitting into an array bytes
				String[] strArray = strByteArray.substring(1, strByteArray.length() - 1).split(", ");
				// Creating the byte[] array
				lastWaveform = new byte[strArray.length];
				// For "[3, -4]" the trimmed text splits into "3" and "-4". A saved "[]" yields one
				// empty string, so parsing throws and lastWaveform stays a one-byte zero array
				// with no redraw.
				for (int count = 0; count < strArray.length; count++) {
				    lastWaveform[count] = Byte.parseByte(strArray[count]);
				}
				
				updateWaveform(lastWaveform);								
				Log.d("visualizer_lock", "restoreByteArrayForVis updateVisualizer "+Arrays.toString(lastWaveform));
							
			}
			}catch(Exception e){e.printStackTrace();}		
		return lastWaveform;
	}
	
	public synchronized void destroyVisualizer() {
		Log.d("visualizer_lock", "destroyVisualizer");
		// Clearing the static flag re-enables redraws for every instance.
		suspended = false;
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		Log.d("visualizer_lock", "onPause isVisualizer: "+ enabled);						
		
	    if(player != null){
	    	byte[] saveWaveform = new byte[0];
	    	
	    	try {
				// Saves live data only while playing and once some has arrived. A RemoteException
				// saves an empty array.
				saveWaveform = player.isPlaying() && waveform != null?waveform:lastWaveform;
			} catch (RemoteException e) {e.printStackTrace();}
	    	// Written in Arrays.toString form, the form restoreWaveform parses; without a player
	    	// nothing is saved but commit still runs.
	    	appPreferences.putString("vusByteArray", Arrays.toString(saveWaveform));
	    }
	    appPreferences.commit();
	}
	
	private synchronized boolean loadEnabled(){		
		// Defaults to enabled when nothing has been stored yet.
		enabled = AppPreferences.getInstance(context).getBoolean("visualizer", true);			
		settingsLoaded = true;
		return enabled;
	}
	
	public void resumeVisualizer(UpdateService player){
		try {
		this.player = player;
		Log.d("visualizer_lock", "resumeVisualizer "+"isVisualizer=="+loadEnabled());
    	if(loadEnabled()){                    
                setVisibility(View.VISIBLE);
                startUpdates();
                // The default string is 1024 zeros, giving a flat first frame.
                String strByteArray  = AppPreferences.getInstance(context).getString("vusByteArray", Arrays.toString(new byte[1024]));
                
				// The restore runs once per view instance, so later resumes keep the live
				// waveform.
				if(firstResume){
					firstResume = false;   
					restoreWaveform(strByteArray);
				}
          }        
    	else{
    		setVisibility(View.INVISIBLE);
    	}
		}catch(Exception e){e.printStackTrace(); Log.e("visualizer_lock", "Exception:::resumeVisualizer:::"+e.toString());}
	}
	
	
	private void loadSettings() {				
		
		Cursor cursor = AudioLibrary.getInstance(context).getVisualizerPresets();
		
		int row = AppPreferences.getInstance(context).getInt("vs_settings_position", 1);
		// Rows are zero-based, so a row at or past the count falls back to row 1. If that row is
		// missing too, moveToPosition fails and the previous settings stay in place.
		if(row >= cursor.getCount()) row = 1;
		// Flag columns map 1 to true and any other value to false.
		if (cursor.moveToPosition(row)){			
			    VisualizerSettings.gradientPerBar	= (cursor.getInt(cursor.getColumnIndex("Grad_Stoub")) == 1)?true:false;
				VisualizerSettings.spacing	= (cursor.getInt(cursor.getColumnIndex("Probil_Grad")) == 1)?true:false;
				VisualizerSettings.segmentHeight= cursor.getInt(cursor.getColumnIndex("Rect_Line"));
				// Segment heights of 5 or less turn segmentation off.
				VisualizerSettings.segmented	= (VisualizerSettings.segmentHeight-5 > 0)?true:false;
				// The preset's column count is reduced by one to give the number of bars.
				VisualizerSettings.columnCount	= cursor.getInt(cursor.getColumnIndex("colsNumber"))-1;
				VisualizerSettings.colors[0]	= cursor.getInt(cursor.getColumnIndex("mColor1"));
				VisualizerSettings.colors[1]	= cursor.getInt(cursor.getColumnIndex("mColor2"));
				VisualizerSettings.colors[2]	= cursor.getInt(cursor.getColumnIndex("mColor3"));
				VisualizerSettings.colors[3]	= cursor.getInt(cursor.getColumnIndex("mColor4"));				
				VisualizerSettings.colors[4]	= cursor.getInt(cursor.getColumnIndex("mColor5"));
				VisualizerSettings.colors[5]	= cursor.getInt(cursor.getColumnIndex("mColor6"));
				VisualizerSettings.alpha	= cursor.getInt(cursor.getColumnIndex("mAlfa"));			
				VisualizerSettings.showPeaks	= (cursor.getInt(cursor.getColumnIndex("Pic_True")) == 1)?true:false;
				VisualizerSettings.colorEnabled1= (cursor.getInt(cursor.getColumnIndex("ColorTrue1")) == 1)?true:false;
				VisualizerSettings.colorEnabled2	= (cursor.getInt(cursor.getColumnIndex("ColorTrue2")) == 1)?true:false;
				VisualizerSettings.colorEnabled3= (cursor.getInt(cursor.getColumnIndex("ColorTrue3")) == 1)?true:false;
				VisualizerSettings.colorEnabled4= (cursor.getInt(cursor.getColumnIndex("ColorTrue4")) == 1)?true:false;
				VisualizerSettings.colorEnabled5= (cursor.getInt(cursor.getColumnIndex("ColorTrue5")) == 1)?true:false;	
								
			}
		cursor.close();
	}
	
	private void rebuildPaints() {		
		barCount = VisualizerSettings.columnCount;			
		int color_count = 0;
		if (VisualizerSettings.colorEnabled1) color_count++;
		if (VisualizerSettings.colorEnabled2) color_count++;
		if (VisualizerSettings.colorEnabled3) color_count++;
		if (VisualizerSettings.colorEnabled4) color_count++;
		if (VisualizerSettings.colorEnabled5) color_count++;		
		// LinearGradient needs at least two colours: a single enabled colour fills both, and with
		// none the bars stay transparent.
		colors = new int[Math.max(color_count, 2)];			
		 // Enabled colours are packed in order; with colours 1 and 3 enabled, colors is {c0, c2}.
		 // Each stored colour's alpha is replaced by 255.
		 int color_index = 0;
		 if (VisualizerSettings.colorEnabled1) {
			 colors[color_index] = 
				        Color.argb(255, Color.red(VisualizerSettings.colors[0]), Color.green(VisualizerSettings.colors[0]), Color.blue(VisualizerSettings.colors[0]));
					color_index++;
		 }
		 if (VisualizerSettings.colorEnabled2) {
			 colors[color_index] = 
				        Color.argb(255, Color.red(VisualizerSettings.colors[1]), Color.green(VisualizerSettings.colors[1]), Color.blue(VisualizerSettings.colors[1]));
					color_index++;
		 }
		 if (VisualizerSettings.colorEnabled3) {
			 colors[color_index] = 
				        Color.argb(255, Color.red(VisualizerSettings.colors[2]), Color.green(VisualizerSettings.colors[2]), Color.blue(VisualizerSettings.colors[2]));
					color_index++;
		 }
		 if (VisualizerSettings.colorEnabled4) {
			 colors[color_index] = 
				        Color.argb(255, Color.red(VisualizerSettings.colors[3]), Color.green(VisualizerSettings.colors[3]), Color.blue(VisualizerSettings.colors[3]));	
					color_index++;
		 }
		 if (VisualizerSettings.colorEnabled5) {
			 colors[color_index] = 
				        Color.argb(255, Color.red(VisualizerSettings.colors[4]), Color.green(VisualizerSettings.colors[4]), Color.blue(VisualizerSettings.colors[4]));
		 }
		 	 
		 
		   		   
		    barPaint = null;
			barPaint=new Paint();    
			barPaint.setAntiAlias(false);	

			if (color_count == 1) colors[1] = colors[0];
			// The gradient spans the lower half only; CLAMP paints everything above viewHeight/2
			// in the first colour.
			gradient=new LinearGradient(0, viewHeight/2,0,viewHeight,colors, null, Shader.TileMode.CLAMP);
			barPaint.setDither(true);
			barPaint.setShader(gradient);
			
	    
	    // With spacing, 3 px is taken off the width and added back after each bar in onDraw, so
	    // the step per bar stays getWidth() / barCount.
	    if(VisualizerSettings.spacing) barWidth = ((float)getWidth() / barCount) - 3;
	    else barWidth = (float)getWidth() / barCount;
		
	    if (VisualizerSettings.showPeaks) {
		    peakPaint.setColor(Color.rgb(Color.red(VisualizerSettings.colors[5]), 	Color.green(VisualizerSettings.colors[5]), Color.blue(VisualizerSettings.colors[5])));
		}
	    // Used only for unsegmented bars with gradientPerBar, stretched to each bar's bounds.
	    barGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	}
	
	

	
	private void setWaveform(byte[] bytes) {
		// The array is kept by reference, not copied.
		waveform = bytes;

		if (!suspended) {
			// postInvalidate may be called from any thread; the redraw happens later on the UI
			// thread.
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		xPos = 0.0f;
		if (waveform == null) return;		
		
		if(waveform.length < 2) { 
			return; // No data, nothing to do
		}
		
		if (barHeights == null || barHeights.length != barCount) {
			barHeights = new float[barCount];
			lastHeights = new float[barCount];
			peaks = new float[barCount];
			peakSpeeds = new float[barCount];
		}
		magnitudes = new float[waveform.length/2];
		for (int i = 0; i < magnitudes.length; i++) {
			// Each byte pair gives a squared sum; for 3 and 4 that is 25, ln 25 ≈ 3.22. Sums of 0
			// stay 0, and the largest, 32768 from two -128s, gives about 10.4.
			magnitudes[i] = waveform[i*2] * waveform[i*2] + waveform[i*2+1] * waveform[i*2+1];
			if (magnitudes[i] > 0) magnitudes[i] = (float) Math.log(magnitudes[i]);
		}
		for (int i = 0; i < magnitudes.length - 1; i++) {
			// Each value is averaged with the next one, which has not been overwritten yet; zero
			// entries break the averaging.
			if (magnitudes[i] > 0 && magnitudes[i+1] > 0) {
				magnitudes[i] = (magnitudes[i] + magnitudes[i + 1])  / 2;
			}
		}	
		
		
		
		 // With 1024 bytes and 24 bars, sampleStep is 1024 / 144 = 7, so the last bar reads
		 // magnitude 7·23+20 = 181 of 512.
		 sampleStep = waveform.length / (barCount * 6);
		for (int i = 0; i < barCount; i++) {

			dropDistance = 0.0f;


			// With viewHeight 200 and magnitude 3.22, this gives 80.5; the first third of the bars
			// is scaled down by 0.8.
			barHeights[i] = magnitudes[sampleStep * i + 20] * viewHeight/8;
			
			if(i < barCount/3) barHeights[i] = (float) (barHeights[i] * .8);
			
			// Converted to the y of the bar top: 200 − 80.5 − 10 = 109.5, and never above 20% of
			// the view height.
			barHeights[i] = viewHeight - barHeights[i] - 10;
			if (barHeights[i] < viewHeight * .2) {
				barHeights[i] = (float) (viewHeight*.2);
			}

			if (barsInitialized == false) {
				lastHeights[i] = barHeights[i];
				peaks[i] = barHeights[i];
			}
			// smooth the bar towards its previous height
			if (lastHeights[i] > barHeights[i]) {
				// Rising moves one fifth of the way (last 100, new 50 gives 90, dropDistance 10);
				// falling moves one eighth (last 100, new 140 gives 105).
				barHeights[i] = lastHeights[i] - (lastHeights[i] - barHeights[i]) / 5;
				dropDistance = (lastHeights[i] - barHeights[i]);
			}
			if (lastHeights[i] < barHeights[i]) {
				barHeights[i] = lastHeights[i] + (barHeights[i] - lastHeights[i]) / 8;
			}
			lastHeights[i] = barHeights[i];
			
			
			if(VisualizerSettings.segmented == true){				
				if (VisualizerSettings.gradientPerBar){	        			
				// The per-bar gradient replaces barPaint's shader, and it stays until
				// rebuildPaints runs again.
				gradient = new LinearGradient(xPos, barHeights[i]-10,xPos,viewHeight,colors, null, Shader.TileMode.CLAMP);
				barPaint.setDither(true);
				barPaint.setShader(gradient);
				}
				// Segments of segmentHeight px are stacked from the bottom with a 2 px gap until
				// they pass the bar top.
				for(int y = viewHeight; y > barHeights[i]; y-= (VisualizerSettings.segmentHeight + 2)) {
					           
					canvas.drawRect(xPos, y - VisualizerSettings.segmentHeight, xPos + barWidth, y, barPaint);
				}
			} 
			else if (VisualizerSettings.gradientPerBar){					
				barGradient.setBounds((int)xPos, (int)(barHeights[i])-10, (int)(xPos+barWidth), viewHeight);
				barGradient.draw(canvas);				
			}
			else canvas.drawRect(xPos, barHeights[i]-10, xPos + barWidth, viewHeight, barPaint);
			
					
			// draw peak
			if (VisualizerSettings.showPeaks) {
				// A peak within 20 px of the bar top is pushed up to it and stops. Otherwise it
				// falls 1.2 × speed and the speed grows by 1 per frame: 1.2, 2.4, 3.6 px.
				if (peaks[i] + 20 > barHeights[i]) {
					peaks[i] = barHeights[i] - dropDistance;
					peakSpeeds[i] = 0f;
				} else {
					peaks[i] += 1.2 * peakSpeeds[i];
				}
				
				// The peak is a 2 px strip drawn 20 px above its stored y.
				canvas.drawRect(xPos, peaks[i] - 2 - 20, xPos + barWidth, peaks[i] - 20, peakPaint);
				peakSpeeds[i] += 1f;
			}
			
			xPos += barWidth;
			if(VisualizerSettings.spacing)xPos += 3;
			
		}
		// Later frames ease from these heights until updateWaveform resets the flag.
		barsInitialized = true;
	}   
}
