/*
 * Wraps one inflated row view for a multi-layout list and hands out its child views, caching each
 * lookup by id. The constructor inflates the layout chosen by viewType and tags the row with this
 * holder. Each setter finds the child through retrieveView, applies one property and returns this
 * so calls can be chained. All setters except setAlpha swallow any exception, so a missing id or a
 * view of the wrong class changes nothing instead of crashing.
 */
package com.lanlavel.douhua.bubbleframe.uikit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class GMIMMultiViewHolder {
    /**
     * Maps view ids to child views found before, so repeated binds skip findViewById.
     */
    private final SparseArray<View> views;
    private View convertView;
    private final Context context;

    public GMIMMultiViewHolder(Context context, ViewGroup parent, int[] defaultLayoutId, int viewType) {
        this.context = context;
        this.views = new SparseArray<View>();

        // Setup view
        if (viewType < defaultLayoutId.length) {
            // viewType indexes defaultLayoutId; e.g. viewType 1 with two layouts inflates the
            // second one, and a viewType past the end leaves convertView null.
            this.convertView = LayoutInflater.from(context).inflate(defaultLayoutId[viewType], parent, false);
            // Tagging the row with its holder lets a recycled row view give back this holder.
            this.convertView.setTag(this);
        }
    }

    public <T extends View> T getView(int viewId) {
        return retrieveView(viewId);
    }

    /**
     * A wrong id gives a null view and a NullPointerException, and a non-TextView gives a
     * ClassCastException; both are caught, so the call does nothing.
     */
    public GMIMMultiViewHolder setText(int viewId, String value) {
        try {
            TextView view = retrieveView(viewId);
            view.setText(value);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder setVisibility(int viewId, int value) {
        try {
            retrieveView(viewId).setVisibility(value);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder setImageResource(int viewId, int imageResId) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageResource(imageResId);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder setImageDrawable(int viewId, Drawable drawable) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageDrawable(drawable);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder setBackgroundColorRes(int viewId, int colorRes) {
        try {
            View view = retrieveView(viewId);
            // colorRes is a resource id that is resolved to a color here, unlike
            // setBackgroundColor, which takes the color value itself.
            int color = context.getResources().getColor(colorRes);
            view.setBackgroundColor(color);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder setBackgroundColor(int viewId, int color) {
        try {
            View view = retrieveView(viewId);
            // color is a packed ARGB color, not a resource id.
            view.setBackgroundColor(color);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder setBackgroundRes(int viewId, int drawableRes) {
        try {
            View view = retrieveView(viewId);
            view.setBackgroundResource(drawableRes);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder setClickLisenter(int viewId, View.OnClickListener clickLisenter) {
        try {
            View view = retrieveView(viewId);
            view.setOnClickListener(clickLisenter);
        } catch (Exception e) {
        }
        return this;
    }

    @SuppressLint("NewApi")
    public GMIMMultiViewHolder setAlpha(int viewId, float value) {
        // From Honeycomb on, View.setAlpha is used; on older versions a zero-length AlphaAnimation
        // kept after it ends holds the view at the same alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Not wrapped in a try block, so a bad id throws from this method.
            retrieveView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            retrieveView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public GMIMMultiViewHolder setVisible(int viewId, boolean visible) {
        try {
            View view = retrieveView(viewId);
            // false maps to GONE, which frees the view's layout space, rather than INVISIBLE.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
        return this;
    }

    public GMIMMultiViewHolder linkify(int viewId) {
        try {
            TextView view = retrieveView(viewId);
            // Linkify.ALL turns web addresses, email addresses and phone numbers in the current
            // text into links.
            Linkify.addLinks(view, Linkify.ALL);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Returns the inflated row, or null when viewType was out of range.
     */
    public View getView() {
        return convertView;
    }

    /**
     * Retrieves the view to operate on, caching it by id.
     *
     * @param viewId The view id.
     * @param <T>    The view type.
     * @return The matching view whose id is given.
     */
    public <T extends View> T retrieveView(int viewId) {
        // A lookup that finds nothing stores null, and views.get then returns null again, so that
        // id is searched afresh on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a mismatch surfaces as a ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }
}
