/*
 * Places and animates the overlay. onLayout puts the pulse on the anchor and the tooltip next to
 * it, startPulse loops the beat, and dismiss removes the overlay and reports to hintManager. The
 * dismissed flag keeps a late start or a second dismissal from doing anything.
 */
package flipboard.gui.hints;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.objs.ConfigHints$Hint;
import flipboard.service.HintManager;

/**
 * A pulse hint: an overlay over the whole screen with a pulsing dot on the anchor view (moved
 * down by offset) and the hint's title and message beside it. HintManager fills it in and
 * shows it; after the hint's delay PulseHintView$1 starts the pulse, after its duration
 * PulseHintView$2 removes it, and a tap anywhere removes it at once. Either way the hint counts
 * as shown.
 */
public class PulseHintView extends FrameLayout {
    public View anchor;
    public ConfigHints$Hint hint;
    public HintManager hintManager;
    public View pulseView;
    public View pulseBackground;
    public TextView titleView;
    public TextView messageView;
    View tooltip;
    /** Screen density: hint sizes are in dp. */
    public final float scale;
    /** How far below the anchor's center the pulse sits, in pixels. */
    public int offset;
    /**
     * Set by the first dismiss and never cleared, so each view is shown once.
     */
    private boolean dismissed;
    private final int[] location = new int[2];

    public PulseHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pulseView = findViewById(R.id.hint_pulse);
        pulseBackground = findViewById(R.id.hint_pulse_background);
        titleView = (TextView) findViewById(R.id.hint_title);
        messageView = (TextView) findViewById(R.id.hint_message);
        tooltip = findViewById(R.id.hint_tooltip);
    }

    /** Shows the pulse and starts it beating. */
    public final void startPulse() {
        if (dismissed) {
            return;
        }
        pulseView.setVisibility(VISIBLE);
        pulseBackground.setVisibility(VISIBLE);
        AnimationSet beat = new AnimationSet(true);
        // Grows to double size about the dot's center while fading out, so each beat looks like a
        // spreading ring.
        ScaleAnimation grow = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Both parts repeat endlessly; the set's 1200 ms duration sets each beat's length, and
        // only clearAnimation in dismiss stops them.
        grow.setRepeatCount(Animation.INFINITE);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setRepeatCount(Animation.INFINITE);
        beat.addAnimation(grow);
        beat.addAnimation(fade);
        beat.setDuration(1200);
        pulseBackground.startAnimation(beat);
    }

    /** Takes the hint off the screen; the first call tells the manager it was shown. */
    public final void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        pulseBackground.clearAnimation();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Reported with true whether the hint timed out or was tapped away.
        hintManager.finishHint(hint, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed so nothing under the overlay gets it; the first finger down ends
        // the hint.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (anchor == null) {
            return;
        }
        // the anchor's center, in this view's coordinates
        getLocationOnScreen(location);
        int ownX = location[0];
        int ownY = location[1];
        anchor.getLocationOnScreen(location);
        // Subtracting the overlay's screen position gives the anchor's position inside the
        // overlay. An overlay at (0,50) and a 40x20 anchor at (100,250) with offset 6 give cx 120
        // and cy 216.
        int cx = location[0] - ownX + anchor.getWidth() / 2;
        int cy = location[1] - ownY + anchor.getHeight() / 2 + offset;
        center(pulseView, cx, cy);
        center(pulseBackground, cx, cy);
        // the text goes below the pulse, or above it when there is no room below
        int width = right - left;
        int height = bottom - top;
        int tw = tooltip.getMeasuredWidth();
        int th = tooltip.getMeasuredHeight();
        // Centered on cx but kept inside the overlay: with width 720, a 300-wide tooltip and cx
        // 650, it goes to 420 instead of 500.
        int tx = Math.max(0, Math.min(width - tw, cx - tw / 2));
        int below = cy + pulseView.getMeasuredHeight();
        // With height 1000, cy 900, a 40-tall pulse and a 120-tall tooltip, below is 940 and 1060
        // does not fit, so the tooltip goes to 900-40-120 = 740.
        int ty = below + th <= height ? below : Math.max(0, cy - pulseView.getMeasuredHeight() - th);
        tooltip.layout(tx, ty, tx + tw, ty + th);
    }

    private static void center(View view, int cx, int cy) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        // Keeps the measured size and puts the center at (cx, cy); a 41x41 view at (100,100) spans
        // 80 to 121.
        view.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
    }
}
