/*
 * Draws three filled orange circles behind the layout's other children. Each one grows from
 * nothing to full size while fading from 0.6 opacity to clear, over 3 s, repeating forever. Their
 * start delays are spaced 1 s apart, so a new ring appears every second. init builds the views and
 * animator only once, and startRippleAnimation shows the circles and starts them.
 */
package com.dordeNex.sharefile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Circles that grow and fade from the centre, one after another, while the phone looks for a peer.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;
    private final ArrayList<View> rippleViews = new ArrayList<>();
    private AnimatorSet animatorSet;

    public RippleBackground(Context context) {
        super(context);
        init(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Adds the circles and their animation once; later calls keep them.
     */
    public void init(Context context, AttributeSet attrs) {
        // A second call returns here, since init is public and would otherwise add three more
        // circles.
        if (animatorSet != null) {
            return;
        }
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#F5A623"));
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    // The radius is half the shorter side, so the circle fits the view. Scaling
                    // happens around the view's centre pivot.
                    float radius = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
                }
            };
            // The circles stay hidden until the animation starts, so no full-size circle shows
            // beforehand.
            ripple.setVisibility(INVISIBLE);
            // Index 0 puts each circle behind the layout's existing children.
            addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rippleViews.add(ripple);
            // Multiplying before dividing gives delays of 0, 1000 and 2000 ms for i = 0, 1 and 2.
            long delay = (long) i * DURATION / RIPPLE_COUNT;
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 0f, 1f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 0f, 1f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 0.6f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(DURATION);
        animator.setStartDelay(delay);
        return animator;
    }

    public void startRippleAnimation() {
        // Calls made while the set is running do nothing.
        if (!animatorSet.isRunning()) {
            for (View ripple : rippleViews) {
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
        }
    }
}
