package com.lantanor.mall.view.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A skeleton shown in place of a view while its data loads: show() swaps the view for the
 * inflated placeholder layout (same parent, index, id and layout params), onSwapped() puts the
 * original view back.
 */
public class PlaceholderScreen implements PlaceholderSwapListener {

    private final ViewPlaceholder placeholder;
    private final View sourceView;
    private final int layoutId;
    private final boolean shimmer;
    private final int duration;

    private PlaceholderScreen(PlaceholderView builder) {
        sourceView = builder.sourceView;
        placeholder = new ViewPlaceholder(builder.sourceView);
        layoutId = builder.layoutId;
        shimmer = builder.shimmer;
        duration = builder.duration;
    }

    private void show() {
        View skeleton = LayoutInflater.from(sourceView.getContext()).inflate(layoutId, null, false);
        if (shimmer) {
            // A repeating fade stands for the shimmer sweep.
            AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
            animation.setDuration(duration);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            skeleton.startAnimation(animation);
        }
        placeholder.replaceWith(skeleton);
    }

    @Override
    public void onSwapped() {
        View skeleton = placeholder.getCurrentView();
        if (skeleton != null) {
            skeleton.clearAnimation();
        }
        placeholder.restoreOriginal();
    }

    /**
     * Collects the settings; show() puts the placeholder up and returns the screen that takes it
     * down again.
     */
    public static class PlaceholderView {
        private final View sourceView;
        private int layoutId;
        private int angle;
        private boolean shimmer = true;
        private int duration = 1000;

        public PlaceholderView(View sourceView) {
            this.sourceView = sourceView;
        }

        public PlaceholderView load(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * The shimmer's tilt in degrees; the fade used for the shimmer does not tilt.
         */
        public PlaceholderView angle(int angle) {
            this.angle = angle;
            return this;
        }

        public PlaceholderView shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        /**
         * One shimmer pass in milliseconds.
         */
        public PlaceholderView duration(int duration) {
            this.duration = duration;
            return this;
        }

        public PlaceholderScreen show() {
            PlaceholderScreen screen = new PlaceholderScreen(this);
            screen.show();
            return screen;
        }
    }
}
