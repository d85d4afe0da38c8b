/*
 * Adds the spinner to the activity's content frame only when built on an Activity and not already
 * shown, so repeated show() calls add it once.
 */
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for LoadToast (not served by any registry): a spinner over the activity's content,
 * shown while something loads and removed by hide().
 */
public class LoadToast {
    private final Context context;
    private final ProgressBar view;
    private int translationY;

    public LoadToast(Context context) {
        this.context = context;
        this.view = new ProgressBar(context);
    }

    public LoadToast setTranslationY(int pixels) {
        translationY = pixels;
        return this;
    }

    public LoadToast show() {
        if (context instanceof Activity && view.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            view.setTranslationY(translationY);
            content.addView(view, params);
        }
        return this;
    }

    public void hide() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
