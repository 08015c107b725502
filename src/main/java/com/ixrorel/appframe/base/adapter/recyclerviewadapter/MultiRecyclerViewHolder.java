/*
 * Caches the child views of one list row by id and offers chained setters that fill them with
 * text, images, colors, listeners and visibility. init must run once after construction, since it
 * creates the id-to-view table that retrieveView reads; RecyclerQuickBaseAdapter calls it right
 * after inflating. Every setter except setAlpha wraps its work in a try block that discards
 * exceptions, so a wrong id or a view of the wrong class leaves the row unchanged instead of
 * failing. Images from URLs and GIF resources load through Glide with the stored context.
 */
package com.ixrorel.appframe.base.adapter.recyclerviewadapter;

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

import com.bumptech.glide.request.RequestOptions;
import com.ixrorel.appframe.GlideApp;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MultiRecyclerViewHolder extends RecyclerView.ViewHolder{

	private SparseArray<View> views;
	private View convertView;
	private Context context;

	public MultiRecyclerViewHolder(View v) {
		super(v);
		this.convertView = v;
	}


	/**
	 * Stores the context used by Glide and by resource lookups, and starts an empty view table.
	 */
	public void init(Context context) {
		this.context = context;
		this.views = new SparseArray<View>();
	}

	/**
	 * Same lookup as retrieveView, with the return type inferred from the caller.
	 */
	public <T extends View> T getView(int viewId) {
		return (T) retrieveView(viewId);
	}

	/** 设置文字 */
	public MultiRecyclerViewHolder setText(int viewId, String value) {
		try {
			TextView view = retrieveView(viewId);
			view.setText(value);
		} catch (Exception e) {
		}

		return this;
	}

	public MultiRecyclerViewHolder setVisibility(int viewId, int value) {
		try {
			View view = retrieveView(viewId);
			view.setVisibility(value);
		} catch (Exception e) {
		}
		return this;
	}

	public MultiRecyclerViewHolder setImageResource(int viewId, int imageResId) {
		try {
			ImageView view = retrieveView(viewId);
			view.setImageResource(imageResId);
		} catch (Exception e) {
		}

		return this;
	}

	/** 以gif形式加载图片资源到imageview */
	public MultiRecyclerViewHolder setImageRsAsGif(int viewId, int imageResId) {
		try {
			ImageView view = retrieveView(viewId);
			// Glide loads into the view asynchronously, so only errors raised while building the
			// request reach the catch block.
			GlideApp.with(context).asGif().load(imageResId).into(view);
		} catch (Exception e) {
		}
		return this;

	}

	public MultiRecyclerViewHolder setImageDrawable(int viewId,
			Drawable drawable) {
		try {
			ImageView view = retrieveView(viewId);
			view.setImageDrawable(drawable);
		} catch (Exception e) {

		}

		return this;
	}

	/** 加载网络图片 */
	public MultiRecyclerViewHolder setImageUrl(int viewId, String imageUrl,
			int defualtRes) {
		try {
			ImageView view = retrieveView(viewId);
			// If the URL load fails, defualtRes is shown in its place.
			GlideApp.with(context).load(imageUrl).error(defualtRes)
					.into(view);
		} catch (Exception e) {
		}

		return this;
	}

	/** 加载网络图片 */
	public MultiRecyclerViewHolder setImageUrl(int viewId, String imageUrl,
			int holderDefualtRes, int errDefualtRes) {
		try {
			ImageView view = retrieveView(viewId);
			// holderDefualtRes shows while loading, and errDefualtRes shows if loading fails.
			GlideApp.with(context).load(imageUrl).placeholder(holderDefualtRes)
					.error(errDefualtRes).into(view);

		} catch (Exception e) {
		}

		return this;
	}

	public MultiRecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		try {
			ImageView view = retrieveView(viewId);
			view.setImageBitmap(bitmap);

		} catch (Exception e) {
		}

		return this;
	}

	/**
	 * @param viewId
	 * @param imageUrl
	 *            加载网络图片
	 * @param errDefualtRes
	 *            默认资源
	 * @param blurRadius
	 *            高斯模糊度
	 * @param sampling
	 *            图片缩小的倍数
	 */
	public MultiRecyclerViewHolder setImageUrlBlur(int viewId,
			String imageUrl, int errDefualtRes, int blurRadius, int sampling) {

		try {
			ImageView view = retrieveView(viewId);
			// The image is shrunk by sampling before being blurred with blurRadius; for example,
			// sampling 4 blurs a copy with width and height divided by 4.
			GlideApp.with(context).load(imageUrl).error(errDefualtRes)
					.apply(RequestOptions.bitmapTransform(new BlurTransformation(blurRadius,sampling)))
					.into(view);

		} catch (Exception e) {
		}
		return this;
	}

	public MultiRecyclerViewHolder setBackgroundColorRes(int viewId, int colorRes) {
		try {
			View view = retrieveView(viewId);
			// Resolves colorRes to a color value through the stored context before applying it.
			int color = context.getResources().getColor(colorRes);
			view.setBackgroundColor(color);
		} catch (Exception e) {
		}

		return this;
	}

	public MultiRecyclerViewHolder setBackgroundColor(int viewId,int color) {
		try {
			View view = retrieveView(viewId);
			view.setBackgroundColor(color);
		} catch (Exception e) {
		}
		return this;
	}

	public MultiRecyclerViewHolder setBackgroundRes(int viewId, int drawableRes) {
		try {
			View view = retrieveView(viewId);
			view.setBackgroundResource(drawableRes);
		} catch (Exception e) {
		}

		return this;
	}

	public MultiRecyclerViewHolder setClickLisenter(int viewId, View.OnClickListener listener) {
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
	public MultiRecyclerViewHolder setAlpha(int viewId, float alpha) {

		// From Honeycomb on, alpha is set on the view directly; older versions use a zero-length
		// AlphaAnimation that keeps its end state through setFillAfter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			retrieveView(viewId).setAlpha(alpha);// 设置透明度
		} else {
			AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			retrieveView(viewId).startAnimation(alphaAnimation);
		}

		return this;

	}

	public MultiRecyclerViewHolder setVisible(int viewId, boolean visible) {
		try {
			View view = retrieveView(viewId);
			// false maps to GONE, so a hidden view also gives up its layout space.
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
		}


		return this;
	}

	public MultiRecyclerViewHolder linkify(int viewId) {
		try {
			TextView view = retrieveView(viewId);
			// Turns web, phone, email and map address text in the view into clickable links.
			Linkify.addLinks(view, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS
					| Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
		} catch (Exception e) {
		}

		return this;
	}

	public View getView() {
		return convertView;
	}


	@SuppressWarnings("unchecked")
	public <T extends View> T retrieveView(int viewId) {
		// 先查看图表中是否存在View
		View view = views.get(viewId);
		if (null == view) {
			// 如果不存在，那么通过findViewId加载View
			view = convertView.findViewById(viewId);
			// 保存View到表中
			views.put(viewId, view);
		}
		// 返回View
		return (T) view;
	}

}
