/*
 * A ListView used as a wheel of fixed-height cells, where the current number is the first visible
 * position plus one. When the user's scroll goes idle, onScrollStateChanged snaps to a cell
 * through moveTo, which posts animateToThen, which starts a ScrollRunnable. That runnable moves
 * the list one animation frame at a time along a decelerating curve and then calls its finish
 * callback. setCurrentNum scrolls to a number, and setEnabled fades the first and third rows in or
 * out. Both set settingNum before their posted work starts, and every scroll event is passed on to
 * an optional ScrollListener.
 */
package com.belnevo.musix;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belnevo.musix.pulltosort.FrameScheduler;

public class NumberPicker extends ListView implements AbsListView.OnScrollListener {
	Context context;

	int visibleCount = 3;
	/**
	 * Height of one cell in pixels, read from the timer_picker_cell_size dimension in each
	 * constructor. Only a negative result is replaced, by measuring the second child once
	 * scrolling goes idle.
	 */
	int cellHeight = -1;

	/**
	 * First and one-past-last visible positions from the previous onScroll, compared to tell the
	 * scroll direction.
	 */
	private int lastFirstVisible;
	private int lastLastVisible;
	private boolean scrollingUp = true;

	/**
	 * Direction of the last setCurrentNum request: true when the target is at or below the current
	 * number. While disabled, it decides whether positions are shifted two rows back or forward.
	 */
	private boolean scrollBackward = true;

	/**
	 * Created on first use in animateTo and handed to each ScrollRunnable made afterwards.
	 */
	private Interpolator interpolator;
	/**
	 * The animation in progress. animateTo cancels it before starting another, so only one
	 * runnable moves the list at a time.
	 */
	private ScrollRunnable scroller;

	/**
	 * While a programmatic scroll animates, onScroll stops updating the direction and
	 * setCurrentNum ignores requests.
	 */
	boolean programmaticScroll = false;

	ScrollListener listener;

	/**
	 * Mirrors the last setEnabled call and changes how animateTo and ScrollRunnable turn pixels
	 * into list positions.
	 */
	private boolean disabled = false;

	public boolean settingNum = false;

	public NumberPicker(Context context) {
		super(context);

		this.context = context;

		// Registering itself is what drives direction tracking and snapping on idle.
		setOnScrollListener(this);

		cellHeight = (int) getResources().getDimension(
				ResourceLookup.getDimenId("timer_picker_cell_size"));
	}

	// ====================================================
	// Initialization
	// ====================================================

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		setOnScrollListener(this);

		cellHeight = (int) getResources().getDimension(
				ResourceLookup.getDimenId("timer_picker_cell_size"));
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		setOnScrollListener(this);
		cellHeight = (int) getResources().getDimension(
				ResourceLookup.getDimenId("timer_picker_cell_size"));
	}

	// ====================================================
	// Snapping
	// ====================================================

	private final void animateTo(int dest, long duration, long delay,
			FinishCallback callback) {
		// Cancelling removes the old runnable's pending post, so a new snap replaces one still
		// running.
		if (scroller != null)
			scroller.cancel();

		int destIndex = 0;

		int current;

		// While disabled, the start is two rows before or after the first visible position, and
		// destIndex stays 0. When enabled, the start is (first + 1) * cellHeight plus the top
		// child's bottom, and destIndex is the target row counted from the first visible one. For
		// example, cellHeight 100, first 4, bottom 30 and dest 600 give start 530 and destIndex 2.
		if (disabled) {
			if (scrollBackward) {
				current = (getFirstVisiblePosition() - 2) * cellHeight;
			} else {
				current = (getFirstVisiblePosition() + 2) * cellHeight;
			}

		} else {
			current = (getFirstVisiblePosition() + 1) * cellHeight
					+ getChildAt(0).getBottom();
			destIndex = dest / cellHeight - getFirstVisiblePosition();
		}

		// Already at dest: nothing is posted, the finish callback is never called and the scroll
		// ends here.
		if (current != dest) {

			if (interpolator == null) {
				interpolator = new DecelerateInterpolator();
			}

			scroller = new ScrollRunnable(current, dest, duration, destIndex,
					callback);

			if (delay > 0) {
				postDelayed(scroller, delay);
			} else {
				post(scroller);
			}
		} else {
			// Without this, programmaticScroll would stay set, because no finish callback runs,
			// and every later setCurrentNum would be ignored.
			programmaticScroll = false;
		}
	}

	/**
	 * The finish callback clears programmaticScroll before posting runnable, so runnable may start
	 * another scroll of its own.
	 */
	final void animateToThen(int dest, long duration, final Runnable runnable) {
		programmaticScroll = true;
		animateTo(dest, duration, 0, new FinishCallback() {
			@Override
			public void onFinish() {
				programmaticScroll = false;
				// The Handler uses the calling thread's Looper. A zero delay still defers runnable
				// until the current frame's callback has returned.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (runnable != null)
							runnable.run();
					}
				}, 0);
			}
		});
	}

	protected final void moveTo(int height) {
		moveToThen(height, null);
	}

	protected final void moveToThen(final int height, final Runnable runnable) {
		// Deferring the animation lets the current scroll-state or click handling finish before
		// the list starts moving. new Handler() needs the calling thread to have a Looper, as the
		// UI thread does.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateToThen(height, getScrollDuration(), runnable);
			}
		}, 0);
	}

	/**
	 * Snap duration in milliseconds. Overriding it changes the speed of every moveTo.
	 */
	protected int getScrollDuration() {
		return 300;
	}

	// ====================================================
	// Scroll
	// ====================================================
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Direction comes from the first visible position when it changes, and otherwise from the
		// end of the visible range. For example, first going from 3 to 5 sets scrollingUp false.
		// If both stay equal, the direction is left as it was.
		if (!programmaticScroll) {
			if (lastFirstVisible > firstVisibleItem) {
				scrollingUp = true;
			} else if (lastFirstVisible < firstVisibleItem) {
				scrollingUp = false;
			} else {
				if (lastLastVisible < firstVisibleItem + visibleItemCount) {
					scrollingUp = false;
				} else if (lastLastVisible > firstVisibleItem + visibleItemCount) {
					scrollingUp = true;
				}
			}

		}

		// Saved even during programmatic scrolls, so the next user scroll is compared with the
		// real position.
		lastFirstVisible = firstVisibleItem;
		lastLastVisible = firstVisibleItem + visibleItemCount;

		if (listener != null) {
			listener.onScrolled(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// On idle, the target row depends on how much of the top child still shows. With
		// cellHeight 100 and first 4, a top-child bottom of 70 (more than half) snaps to 600, and
		// a bottom of 30 snaps to 500.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// Measured only when the dimension lookup gave a negative size. It needs at least two
			// children laid out.
			if (cellHeight < 0)
				cellHeight = getChildAt(1).getHeight();

			int topChildBottom = getChildAt(0).getBottom();

			moveTo(cellHeight
					* (getFirstVisiblePosition() + (topChildBottom > cellHeight / 2 ? 2
							: 1)));
		}

		if (listener != null) {
			listener.onStateChanged(view, scrollState);
		}
	}

	public void setCurrentNum(final int num) {
		// Number n is showing when the first visible position is n - 1. For example, first 4 means
		// 5 is current, so setCurrentNum(5) returns at once.
		if (getFirstVisiblePosition() + 1 == num) {
			return;
		}

		if (programmaticScroll) {
			return;
		}

		settingNum = true;

		// A larger target scrolls forward and a smaller one scrolls backward. scrollBackward also
		// steers the disabled-mode offsets.
		if (getFirstVisiblePosition() + 1 < num) {
			scrollingUp = false;
			scrollBackward = false;
		}

		else {
			scrollingUp = true;
			scrollBackward = true;
		}

		// When enabled, it scrolls to row num - 1, so num 7 with cellHeight 100 goes to 600. When
		// disabled, it first fades the first and third rows in and waits out the fade. It then
		// scrolls to cellHeight * (num + 1) and sets the selection to num. settingNum is cleared
		// only after that last step.
		if (isEnabled()) {

			moveToThen(cellHeight * (num - 1), new Runnable() {
				@Override
				public void run() {
					settingNum = false;
				}
			});

		} else {
			Animation animationFadeIn = AnimationUtils.loadAnimation(context,
					ResourceLookup.getAnimId("fade_in"));
			getChildAt(0).startAnimation(animationFadeIn);
			getChildAt(2).startAnimation(animationFadeIn);

			getChildAt(0).setVisibility(View.VISIBLE);
			getChildAt(2).setVisibility(View.VISIBLE);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					moveToThen(cellHeight * (num + 1), new Runnable() {
						@Override
						public void run() {
							setSelection(num);

							settingNum = false;
						}
					});

				}
			}, animationFadeIn.computeDurationHint());
		}
	}

	// ====================================================
	// Timer Disable / Enable
	// ====================================================

	@Override
	public void setEnabled(boolean enabled) {

		// Raised for the whole change. Only the enabling path clears it, after its fade.
		settingNum = true;

		super.setEnabled(enabled);

		// Enabling fades the first and third children back in, then selects position 1 once the
		// fade's duration has passed.
		if (enabled) {

			disabled = false;

			Animation animationFadeIn = AnimationUtils.loadAnimation(context,
					ResourceLookup.getAnimId("fade_in"));
			getChildAt(0).startAnimation(animationFadeIn);
			getChildAt(2).startAnimation(animationFadeIn);

			getChildAt(0).setVisibility(View.VISIBLE);
			getChildAt(2).setVisibility(View.VISIBLE);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					setSelection(1);

					settingNum = false;

				}
			}, animationFadeIn.computeDurationHint());

		} else {
			// Disabling fades the first and third rows out, then moves the selection two rows on.
			// First 0 selects 2, first at count - 3 selects the last item (count 60 and first 57
			// give 59), and any other first selects first + 2.
			disabled = true;
			Animation animationFadeOut = AnimationUtils.loadAnimation(context,
					ResourceLookup.getAnimId("fade_out"));
			getChildAt(0).startAnimation(animationFadeOut);
			getChildAt(2).startAnimation(animationFadeOut);

			getChildAt(0).setVisibility(View.INVISIBLE);
			getChildAt(2).setVisibility(View.INVISIBLE);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					if (getFirstVisiblePosition() == 0) {
						setSelection(2);
					} else if (getFirstVisiblePosition() == getCount() - 3) {
						setSelection(getCount() - 1);
					} else {
						setSelection(getFirstVisiblePosition() + 2);
					}

				}
			}, animationFadeOut.computeDurationHint());
		}

	}

	// ====================================================
	// Listeners
	// ====================================================

	public void setMyScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives each scroll and scroll-state event after the picker's own handling.
	 */
	public interface ScrollListener {
		public void onStateChanged(AbsListView view, int scrollState);

		public void onScrolled(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	/**
	 * Called by ScrollRunnable when it stops reposting itself.
	 */
	interface FinishCallback {
		public void onFinish();
	}

	/**
	 * One frame-by-frame scroll between two pixel offsets. mode is animateTo's destIndex, and a
	 * value of 2 moves the final selection back two rows.
	 */
	final class ScrollRunnable implements Runnable {
		private boolean running = true;
		/**
		 * -1 means not started: the first run only records the time and does not move the list.
		 */
		private long startTime = -1;
		private int currentPosition = -1;

		private final int startPosition;
		private final int endPosition;
		private final Interpolator interpolator;
		private final long duration;

		private FinishCallback finishCallback;

		private final int mode;

		public ScrollRunnable(int startPosition, int endPosition,
				long duration, int mode, FinishCallback finishCallback) {
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			interpolator = NumberPicker.this.interpolator;
			this.duration = duration;
			this.finishCallback = finishCallback;
			this.mode = mode;
		}

		/**
		 * Stops reposting and removes this runnable's pending post from the view.
		 */
		public void cancel() {
			running = false;
			removeCallbacks(this);
		}

		@Override
		public void run() {
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {
				// Elapsed time in thousandths of duration, clamped to 0..1000. For example, 150 ms
				// of 300 gives 500, which is interpolation input 0.5. duration must be nonzero for
				// the long division.
				final long normalizedTime = (1000 * (System
						.currentTimeMillis() - startTime)) / duration;
				final long clampedTime = Math.max(
						Math.min(normalizedTime, 1000), 0);
				// With start 530, end 600 and interpolation 0.75, deltaY is round(-52.5) = -52, so
				// the position is 582. That splits into row 5 with offset 82.
				int deltaY = Math.round((startPosition - endPosition)
						* interpolator
								.getInterpolation(clampedTime / (float) 1000));
				currentPosition = startPosition - deltaY;
				int squaredPosition = currentPosition / cellHeight;
				int destOffset = currentPosition - squaredPosition * cellHeight;
				// Positions between rows are applied at once. An exact row boundary is applied
				// only when it is the end position.
				if (destOffset != 0) {
					if (disabled) {
						setSelectionFromTop(squaredPosition
								+ (scrollBackward ? 2 : 0), destOffset);
					} else {
						setSelectionFromTop(squaredPosition, destOffset);
					}
				} else if (currentPosition == endPosition) {
					if (disabled) {
						setSelectionFromTop(squaredPosition, destOffset);
					} else {
						if (mode == 2) {
							setSelectionFromTop(squaredPosition - 2, destOffset);
						} else {
							setSelectionFromTop(squaredPosition, destOffset);
						}

					}
				}
			}

			// Reposts itself each animation frame until it lands on endPosition, which happens
			// once clamped time reaches 1000 and the curve gives its full distance. The finish
			// callback runs when the end is reached or running is false.
			if (running && endPosition != currentPosition) {
				FrameScheduler.postOnAnimation(NumberPicker.this, this);
			} else {
				if (finishCallback != null) {
					finishCallback.onFinish();
				}
			}

		}

	}
}
