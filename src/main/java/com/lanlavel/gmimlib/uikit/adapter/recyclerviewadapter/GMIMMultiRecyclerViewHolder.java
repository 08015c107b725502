/*
 * Item view holder that caches child views by id and offers chainable setters for text, images,
 * backgrounds, visibility and clicks. init must run before any lookup, because it creates the view
 * cache and stores the context that setImageUrl and setBackgroundColorRes use;
 * GMIMRecyclerQuickBaseAdapter calls it right after construction. Each setter returns this so
 * calls can be chained. Every setter except setAlpha catches and swallows any exception, such as a
 * view of the wrong type, and leaves the view untouched.
 */
package com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class GMIMMultiRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views keyed by id, filled lazily by retrieveView; this stays null until init runs.
     */
    private SparseArray<View> views;
    private View convertView;
    private Context context;

    public GMIMMultiRecyclerViewHolder(View itemView) {
        super(itemView);
        this.convertView = itemView;
    }

    public void init(Context context){
        this.context=context;
        views = new SparseArray<>();
    }

    public <T extends View> T getView(int viewId) {
        return retrieveView(viewId);
    }

    public GMIMMultiRecyclerViewHolder setText(int viewId, String value) {
        try {
            // A view id that is absent or is not a TextView throws here and is caught, so the call
            // does nothing.
            TextView view = retrieveView(viewId);
            view.setText(value);
        }catch (Exception e){
        }
        return this;
    }

    public GMIMMultiRecyclerViewHolder setVisibility(int viewId, int value) {
        try {
            retrieveView(viewId).setVisibility(value);
        }catch (Exception e){
        }
        return this;
    }

    public GMIMMultiRecyclerViewHolder setImageResource(int viewId, int imageResId) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageResource(imageResId);
        }catch (Exception e){
        }
        return this;
    }

    public GMIMMultiRecyclerViewHolder setImageDrawable(int viewId, Drawable drawable) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageDrawable(drawable);
        }catch (Exception e){
        }
        return this;
    }

    public GMIMMultiRecyclerViewHolder setImageUrl(int viewId, String imageUrl) {
        try {
            ImageView imageView = retrieveView(viewId);
            // Uses the context given to init for the Glide request.
            Glide.with(context).load(imageUrl).into(imageView);
        }catch (Exception e){
        }

        return this;
    }

    public GMIMMultiRecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageBitmap(bitmap);
        }catch (Exception e){
        }
        return this;
    }

    public GMIMMultiRecyclerViewHolder setBackgroundColorRes(int viewId, int colorRes) {
        try {
            View view = retrieveView(viewId);
            // colorRes is a resource id resolved through the init context, unlike
            // setBackgroundColor, which takes the color value itself.
            int color = this.context.getResources().getColor(colorRes);
            view.setBackgroundColor(color);
        }catch (Exception e){

        }
        return this;
    }

    /**
     * color goes straight to setBackgroundColor, so it must be a color value, not a resource
     * id.
     */
    public GMIMMultiRecyclerViewHolder setBackgroundColor(int viewId, int color) {
        try {
            View view = retrieveView(viewId);
            view.setBackgroundColor(color);
        }catch (Exception e){
        }

        return this;
    }

    public GMIMMultiRecyclerViewHolder setBackgroundRes(int viewId, int drawableRes) {
        try {
            View view = retrieveView(viewId);
            view.setBackgroundResource(drawableRes);
        }catch (Exception e){
        }

        return this;
    }

    public GMIMMultiRecyclerViewHolder setClickLisenter(int viewId, View.OnClickListener listener) {
        try {
            View view = retrieveView(viewId);
            view.setOnClickListener(listener);
        }catch (Exception e){
        }

        return this;
    }

    /**
     * View.setAlpha 在API11以上才有
     */
    @SuppressLint("NewApi")
    public GMIMMultiRecyclerViewHolder setAlpha(int viewId, float value) {
        // This setter has no catch, so a missing view id throws to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            retrieveView(viewId).setAlpha(value);
        } else {
            // 调用该方法的当前sdk版本<11
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            // A zero-length animation from value to value, with fillAfter, keeps that alpha
            // applied after it ends, which gives the same effect as setAlpha.
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            retrieveView(viewId).startAnimation(alpha);
        }

        return this;
    }

    public GMIMMultiRecyclerViewHolder setVisible(int viewId, boolean visible) {
        try {
            // false maps to GONE rather than INVISIBLE, so the view also gives up its layout
            // space.
            retrieveView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        }catch (Exception e){

        }

        return this;
    }

    public GMIMMultiRecyclerViewHolder linkify(int viewId) {
        try {
            TextView view = retrieveView(viewId);
            // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses
            // into links.
            Linkify.addLinks(view, Linkify.ALL);
        }catch (Exception e){

        }
        return this;
    }

    public View getView() {
        return convertView;
    }

    public <T extends View> T retrieveView(int viewId) {
        // The first lookup for an id calls findViewById on the item view and stores the result,
        // and later lookups reuse it. A missing id stores null, so it is searched again on the
        // next lookup.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: if the caller expects the wrong view type, it fails with
        // ClassCastException at the caller's assignment.
        return (T) view;
    }
}
