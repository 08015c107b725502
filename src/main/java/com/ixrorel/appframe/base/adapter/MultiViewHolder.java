/*
 * View holder that inflates one row layout, chosen by item view type from a layout array, and
 * caches child lookups by id. Every setter returns this for chaining. All except setAlpha catch
 * every exception, so a missing id or a wrong view type silently leaves the row unchanged. Remote,
 * placeholder, error and GIF images are loaded through the generated GlideApp.
 */
package com.ixrorel.appframe.base.adapter;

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

import com.ixrorel.appframe.GlideApp;

/**
 * 通用ViewHolder
 *
 */
public class MultiViewHolder {

    /**
     * Maps a view id to its found child, so findViewById runs once per id for each holder.
     */
    private final SparseArray<View> views;
    private View convertView;
    private final Context context;

    public MultiViewHolder(Context context, ViewGroup parent, int[] layoutId, int itemViewType) {
        this.context = context;
        this.views = new SparseArray<View>();
        // With layoutId {a, b}, type 1 inflates b, and type 2 inflates nothing. In that case
        // convertView stays null, getView() returns null and every lookup throws.
        if(itemViewType<layoutId.length){
            // Passing the parent with attachToRoot false gives correct layout params while leaving
            // the attaching to the list.
            convertView = LayoutInflater.from(context).inflate(layoutId[itemViewType], parent, false);
            // Lets code that holds only the row view get this holder back through getTag().
            convertView.setTag(this);
        }
    }

    /**
     * 获取View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment.
        return (T) retrieveView(viewId);
    }

    /**
     * 设置文本
     */
    public MultiViewHolder setText(int viewId, String value) {
        try {
            TextView view = retrieveView(viewId);
            view.setText(value);
        } catch (Exception e) {
        }
        return this;
    }


    /**
     * 设置可见不可见
     */
    public MultiViewHolder setVisibility(int viewId, int value) {
        try {
            View view = retrieveView(viewId);
            view.setVisibility(value);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 设置图片资源
     *
     * @param imageResId
     */
    public MultiViewHolder setImageResource(int viewId, int imageResId) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageResource(imageResId);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 设置图片资源
     *
     * @param imageResId
     */
    public MultiViewHolder setImageRsAsGif(int viewId, int imageResId) {
        try {
            ImageView view = retrieveView(viewId);
            // Loads the resource id as an animated GIF rather than a still drawable.
            GlideApp.with(context).asGif().load(imageResId).into(view);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 设置图片
     *
     * @param drawable
     */
    public MultiViewHolder setImageDrawable(int viewId, Drawable drawable) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageDrawable(drawable);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 设置图片
     */
    public MultiViewHolder setImageUrl(int viewId, String imageUrl, int defualtRes) {
        try {
            ImageView view = retrieveView(viewId);
            // Shows defualtRes only when the load fails, with no placeholder while loading.
            GlideApp.with(context).load(imageUrl).error(defualtRes).into(view);
        } catch (Exception e) {
        }
        return this;
    }


    /**
     * 设置图片
     */
    public MultiViewHolder setImageUrl(int viewId, String imageUrl, int holderDefualtRes, int errDefualtRes) {
        try {
            ImageView view = retrieveView(viewId);
            // holderDefualtRes shows while loading and errDefualtRes on failure.
            GlideApp.with(context).load(imageUrl).placeholder(holderDefualtRes).error(errDefualtRes).into(view);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 设置图片
     */
    public MultiViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        try {
            ImageView view = retrieveView(viewId);
            view.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 设置View 背景色
     *
     * @param colorRes
     */
    public MultiViewHolder setBackgroundColorRes(int viewId, int colorRes) {
        try {
            View view = retrieveView(viewId);
            // colorRes must be a resource id. A raw color such as 0xFFFF0000 makes the lookup
            // throw, and the catch leaves the background unchanged.
            int color = context.getResources().getColor(colorRes);
            view.setBackgroundColor(color);
        } catch (Exception e) {
        }
        return this;
    }


    /**
     * Unlike setBackgroundColorRes, this passes color on as a color value, not a resource id.
     */
    public MultiViewHolder setBackgroundColor(int viewId, int color) {
        try {
            View view = retrieveView(viewId);
            view.setBackgroundColor(color);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 设置根布局背景
     *
     * @param drawableRes
     */
    public MultiViewHolder setBackgroundRes(int viewId, int drawableRes) {
        try {
            View view = retrieveView(viewId);
            view.setBackgroundResource(drawableRes);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 关联Clicklisenter
     */
    public MultiViewHolder setClickLisenter(int viewId, View.OnClickListener listener) {
        try {
            View view = retrieveView(viewId);
            view.setOnClickListener(listener);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 设置透明度
     */
    @SuppressLint("NewApi")
    public MultiViewHolder setAlpha(int viewId, float value) {
        // This method has no try block, so a missing view id throws to the caller. Before
        // Honeycomb, a zero-duration AlphaAnimation with fillAfter fakes a lasting alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            retrieveView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation
            retrieveView(viewId).startAnimation(alpha);
        }
        return this;
    }


    /**
     * 设置可见
     */
    public MultiViewHolder setVisible(int viewId, boolean visible) {
        try {
            // GONE rather than INVISIBLE, so a hidden view also gives up its space.
            retrieveView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 关联链接
     */
    public MultiViewHolder linkify(int viewId) {
        try {
            View view = retrieveView(viewId);
            // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses
            // into links.
            Linkify.addLinks((TextView) view, Linkify.ALL);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 返回创建的View
     */
    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T retrieveView(int viewId) {
        View view = views.get(viewId);
        // findViewById may return null. In that case null is stored, get returns null again, and
        // the search repeats on the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
