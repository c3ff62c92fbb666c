package com.belnevo.musix.visualizator;

/**
 * The bar visualizer preset in use, shared by the visualizer views. The defaults draw 32 bars in
 * a two-colour gradient with peaks until a preset is loaded.
 */
public class VisualizerSettings {

    public static boolean gradientPerBar = false;
    public static boolean spacing = true;
    public static boolean segmented = false;
    public static boolean showPeaks = true;
    public static boolean colorEnabled1 = true;
    public static boolean colorEnabled2 = true;
    public static boolean colorEnabled3 = false;
    public static boolean colorEnabled4 = false;
    public static boolean colorEnabled5 = false;
    public static int segmentHeight = 0;
    public static int columnCount = 32;
    public static int alpha = 255;
    /** Five bar colours, then the peak colour. */
    public static int[] colors = {0xffffde00, 0xffff5800, 0xffff8f00, 0xffffda00, 0xffdaa100, 0xffffffff};
}
