package com.belnevo.musix.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;

/**
 * Entry animations of the player's views, kept in numbered slots. A view slides in from a side
 * (direction 0 top, 1 right, 2 left, 5 bottom) or fades in (3) or grows in (4). A repeating slot
 * plays again on every update() until it is cancelled.
 */
public final class ViewAnimator {

    private static final long DURATION = 400;
    private static final float DISTANCE_DP = 48;

    private static final SparseArray<Entry> slots = new SparseArray<Entry>();

    private static final class Entry {
        final View view;
        final int direction;
        final int delay;
        final int offset;
        final boolean repeat;
        Animator running;

        Entry(View view, int direction, int delay, int offset, boolean repeat) {
            this.view = view;
            this.direction = direction;
            this.delay = delay;
            this.offset = offset;
            this.repeat = repeat;
        }

        void play() {
            if (running != null)
                running.cancel();
            float distance = (DISTANCE_DP + offset) * view.getResources().getDisplayMetrics().density;
            Animator move;
            switch (direction) {
                case 0:
                    move = ObjectAnimator.ofFloat(view, "translationY", -distance, 0);
                    break;
                case 1:
                    move = ObjectAnimator.ofFloat(view, "translationX", distance, 0);
                    break;
                case 2:
                    move = ObjectAnimator.ofFloat(view, "translationX", -distance, 0);
                    break;
                case 4:
                    AnimatorSet grow = new AnimatorSet();
                    grow.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1));
                    move = grow;
                    break;
                case 5:
                    move = ObjectAnimator.ofFloat(view, "translationY", distance, 0);
                    break;
                default:
                    move = null;
                    break;
            }
            AnimatorSet set = new AnimatorSet();
            Animator fade = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            if (move != null)
                set.playTogether(move, fade);
            else
                set.play(fade);
            set.setDuration(DURATION);
            set.setStartDelay(delay);
            running = set;
            set.start();
        }
    }

    private ViewAnimator() {
    }

    /** Plays the entry animation of the view in the slot; kind 1 is the only kind used. */
    public static void animate(int slot, View view, int kind, int direction, int delay, int offset, boolean repeat) {
        if (view == null)
            return;
        cancel(slot);
        Entry entry = new Entry(view, direction, delay, offset, repeat);
        slots.put(slot, entry);
        entry.play();
    }

    public static void start(int slot, View view, int kind, int direction, int delay, int offset, boolean repeat) {
        animate(slot, view, kind, direction, delay, offset, repeat);
    }

    /** Stops the slot's animation and leaves its view fully shown. */
    public static void cancel(int slot) {
        Entry entry = slots.get(slot);
        if (entry == null)
            return;
        slots.remove(slot);
        if (entry.running != null)
            entry.running.end();
    }

    /** Plays the repeating slots again (the screen's content changed). */
    public static void update() {
        for (int i = 0; i < slots.size(); i++) {
            Entry entry = slots.valueAt(i);
            if (entry.repeat)
                entry.play();
        }
    }
}
