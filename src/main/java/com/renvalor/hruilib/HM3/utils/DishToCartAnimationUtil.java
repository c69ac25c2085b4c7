/*
 * A builder-style helper. Chained setters fill in the activity, the source view, the destination
 * view, the duration (600 ms by default), the final scale (1 by default, so no shrinking) and an
 * optional listener; then startAnimation runs with them. The activity, source and destination must
 * be set before startAnimation. The helper draws the source view into a bitmap and lays an
 * ImageView of that bitmap over the window's decor view at the source's place. It then moves the
 * image to the centre of the destination while scaling, removes it at the end and passes start,
 * end and cancel on to the listener.
 */
package com.renvalor.hruilib.HM3.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Flies a picture of a view (a dish) to another view (the cart), shrinking it on the way, then
 * removes the picture and tells the listener.
 */
public class DishToCartAnimationUtil {

    private Activity activity;
    private View targetView;
    private View destView;
    private long duration = 600;
    private float scaleFactor = 1f;
    private Animator.AnimatorListener listener;

    public static DishToCartAnimationUtil createAnimator() {
        return new DishToCartAnimationUtil();
    }

    public DishToCartAnimationUtil attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DishToCartAnimationUtil setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public DishToCartAnimationUtil setDestView(View destView) {
        this.destView = destView;
        return this;
    }

    public DishToCartAnimationUtil setAnimationDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public DishToCartAnimationUtil setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        return this;
    }

    public DishToCartAnimationUtil setAnimationListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void startAnimation() {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // Each side is at least 1 pixel, because Bitmap.createBitmap rejects a zero size. For
        // example, a view not yet laid out gives a 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, targetView.getWidth()), Math.max(1, targetView.getHeight()), Bitmap.Config.ARGB_8888);
        targetView.draw(new Canvas(bitmap));
        final ImageView flying = new ImageView(activity);
        flying.setImageBitmap(bitmap);
        int[] from = new int[2];
        int[] to = new int[2];
        int[] rootPos = new int[2];
        // All three positions are in window coordinates. Subtracting the root's position turns
        // them into coordinates inside the decor view, which is where setX and setY place the
        // image.
        targetView.getLocationInWindow(from);
        destView.getLocationInWindow(to);
        root.getLocationInWindow(rootPos);
        root.addView(flying, new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        flying.setX(from[0] - rootPos[0]);
        flying.setY(from[1] - rootPos[1]);
        // The end point centres the image on the destination. For example, a destination at x 300
        // that is 100 wide, with a 60-wide picture, ends at 300 minus the root's x plus 20.
        // Scaling uses the view's default centre pivot, so the shrunken image stays centred there.
        flying.animate()
                .x(to[0] - rootPos[0] + (destView.getWidth() - bitmap.getWidth()) / 2f)
                .y(to[1] - rootPos[1] + (destView.getHeight() - bitmap.getHeight()) / 2f)
                .scaleX(scaleFactor).scaleY(scaleFactor)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null)
                            listener.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The image is removed before the listener is called, so the overlay does
                        // not stay in the decor view after the flight.
                        root.removeView(flying);
                        if (listener != null)
                            listener.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (listener != null)
                            listener.onAnimationCancel(animation);
                    }
                })
                .start();
    }
}
