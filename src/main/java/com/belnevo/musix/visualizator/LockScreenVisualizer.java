package com.belnevo.musix.visualizator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;

import com.belnevo.musix.player.OscilloscopeVisualizerStore;
import com.belnevo.musix.player.UpdateService;
import com.belnevo.musix.player.WaveVisualizerStore;

/**
 * The lock screen's live visualizer. While a service is attached and drawing is not paused it
 * polls the service every FRAME_TIME ms: FFT data for the bars, wave data for the wave and the
 * oscilloscope. The type follows the service's visualizer tab (0 bars, 1 wave, 2 oscilloscope;
 * flag 0x100 switches it off) and the tab's preset position. While the lock screen's layout moves
 * (animating) the last frame is kept.
 */
public class LockScreenVisualizer extends View implements Runnable {

    public static final int NONE = 0;
    public static final int BARS = 1;
    public static final int WAVE = 2;
    public static final int OSCILLOSCOPE = 3;
    static final long FRAME_TIME = 40;

    public static boolean animating = false;
    public static boolean paused = false;

    public int visualizationType = NONE;
    UpdateService service;
    boolean drawing = false;
    byte[] data;
    float[] peaks = new float[0];
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint peakPaint = new Paint();
    final Path path = new Path();
    int[] lineColors;
    boolean filled;

    public LockScreenVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the type and preset from the service and starts polling. */
    public void attachService(UpdateService updateService) throws RemoteException {
        int tab = updateService.getVisualizerMode(); // the visualizer tab
        visualizationType = (tab & 0x100) != 0 || tab > 2 ? NONE : tab + 1;
        loadPreset(updateService.getVisSettingsPosition(tab)); // the tab's preset position
        service = updateService;
        removeCallbacks(this);
        if (drawing && visualizationType != NONE)
            post(this);
    }

    public void detachService() {
        service = null;
        removeCallbacks(this);
    }

    public void resumeDrawing() {
        drawing = true;
        paused = false;
        removeCallbacks(this);
        if (service != null && visualizationType != NONE)
            post(this);
    }

    public void pauseDrawing() {
        drawing = false;
        paused = true;
        removeCallbacks(this);
    }

    /** The bars use VisualizerSettings; wave and oscilloscope take the preset at the position. */
    void loadPreset(int position) {
        filled = false;
        if (visualizationType == WAVE) {
            WaveVisualizerStore waves = new WaveVisualizerStore(getContext());
            String[] names = waves.getVisualizerNames();
            String[] preset = waves.getVisualizerSettings(names[Math.min(position, names.length - 1)]);
            lineColors = new int[] {Integer.parseInt(preset[1]), Integer.parseInt(preset[7])}; // first colour, plum colour
            filled = Boolean.parseBoolean(preset[11]);
            paint.setAlpha(255);
        } else if (visualizationType == OSCILLOSCOPE) {
            OscilloscopeVisualizerStore scopes = new OscilloscopeVisualizerStore(getContext());
            String[] names = scopes.getVisualizerNames();
            String[] preset = scopes.getVisualizerSettings(names[Math.min(position, names.length - 1)]);
            lineColors = new int[] {Integer.parseInt(preset[1]), Integer.parseInt(preset[2])}; // colour, shadow
            filled = Boolean.parseBoolean(preset[6]);
        }
        paint.setShader(null);
    }

    /** One frame: new data unless the layout is moving, then a redraw, then the next frame. */
    public void run() {
        if (service == null || paused || !drawing)
            return;
        if (!animating) {
            try {
                data = service.getCoverImage(visualizationType == BARS); // FFT or wave data
            } catch (RemoteException e) {
                service = null;
                return;
            }
        }
        invalidate();
        postDelayed(this, FRAME_TIME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.length < 4 || visualizationType == NONE || getWidth() == 0)
            return;
        if (visualizationType == BARS)
            drawBars(canvas, data);
        else
            drawLine(canvas, data);
    }

    /** Bar i shows the FFT bin pair at its share of the lower half of the spectrum, on a log scale. */
    void drawBars(Canvas canvas, byte[] fft) {
        int count = Math.max(1, VisualizerSettings.columnCount);
        if (peaks.length != count)
            peaks = new float[count];
        float height = getHeight();
        float step = getWidth() / (float) count;
        float gap = VisualizerSettings.spacing ? Math.min(3, step / 4) : 0;
        int bins = fft.length / 4;
        if (paint.getShader() == null)
            paint.setShader(barShader(height));
        paint.setStyle(Paint.Style.FILL);
        peakPaint.setColor(VisualizerSettings.colors[5]);
        for (int i = 0; i < count; i++) {
            int k = 1 + i * (bins - 1) / count;
            float magnitude = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
            float top = height - (float) (Math.log1p(magnitude) / Math.log1p(182)) * height;
            float left = i * step;
            canvas.drawRect(left, top, left + step - gap, height, paint);
            peaks[i] = peaks[i] == 0 || top < peaks[i] ? top : Math.min(height, peaks[i] + 2);
            if (VisualizerSettings.showPeaks)
                canvas.drawRect(left, peaks[i] - 2, left + step - gap, peaks[i], peakPaint);
        }
    }

    Shader barShader(float height) {
        boolean[] enabled = {VisualizerSettings.colorEnabled1, VisualizerSettings.colorEnabled2,
                VisualizerSettings.colorEnabled3, VisualizerSettings.colorEnabled4, VisualizerSettings.colorEnabled5};
        int[] chosen = new int[6];
        int n = 0;
        for (int i = 0; i < 5; i++)
            if (enabled[i])
                chosen[n++] = 0xff000000 | VisualizerSettings.colors[i];
        if (n == 0)
            chosen[n++] = 0xff000000 | VisualizerSettings.colors[0];
        if (n == 1)
            chosen[n++] = chosen[0];
        paint.setAlpha(VisualizerSettings.alpha);
        return new LinearGradient(0, 0, 0, height, java.util.Arrays.copyOf(chosen, n), null, Shader.TileMode.CLAMP);
    }

    /** The wave data is unsigned 8-bit samples around 128, drawn across the width. */
    void drawLine(Canvas canvas, byte[] wave) {
        float height = getHeight();
        if (paint.getShader() == null)
            paint.setShader(new LinearGradient(0, 0, 0, height, lineColors, null, Shader.TileMode.CLAMP));
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        path.reset();
        float step = getWidth() / (float) (wave.length - 1);
        if (filled)
            path.moveTo(0, height);
        for (int i = 0; i < wave.length; i++) {
            float y = height / 2 + ((wave[i] & 0xff) - 128) * height / 256f;
            if (i == 0 && !filled)
                path.moveTo(0, y);
            else
                path.lineTo(i * step, y);
        }
        if (filled) {
            path.lineTo(getWidth(), height);
            path.close();
        }
        canvas.drawPath(path, paint);
    }
}
