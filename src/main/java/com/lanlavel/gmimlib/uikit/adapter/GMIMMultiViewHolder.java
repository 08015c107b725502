/*
 * Holds one inflated row view and caches its child views by id, so findViewById runs only until a
 * lookup returns a view. The layout comes from layoutIds[viewtype]. A viewtype of layoutIds.length
 * or more leaves convertView null. A negative viewtype throws ArrayIndexOutOfBoundsException in
 * the constructor. Each setter returns this so calls can be chained. All setters except setAlpha
 * catch every exception. So a missing id, a view of the wrong class or a null convertView makes
 * that setter do nothing.
 */
package com.lanlavel.gmimlib.uikit.adapter;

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
	   private final SparseArray<View> views;  
	    private final Context context;  
	    private View convertView;  
	    
	    public GMIMMultiViewHolder(Context context, ViewGroup parent, int[] layoutIds, int viewtype) {  
	        this.context = context;  
	        this.views = new SparseArray<View>();
	        // For example, with three layouts viewtype 3 skips inflation, getView() returns null
	        // and every later lookup throws a NullPointerException.
	        if(viewtype < layoutIds.length){
	        	convertView = LayoutInflater.from(context).inflate(layoutIds[viewtype], parent, false);  
		        // 关联ViewHolder  
		        convertView.setTag(this);  
	        }
	    }  
	    
	    public <T extends View> T getView(int viewId) {  
	    	return retrieveView(viewId);
	    }  
	  
	    public GMIMMultiViewHolder setText(int viewId, String value) {  
	    	try{
	    		TextView view = retrieveView(viewId);
		        view.setText(value);  
	    	}catch(Exception e){}
	        return this;
	    }  
	  
	    public GMIMMultiViewHolder setVisibility(int viewId, int value) {  
	    	try{
	    		View view = retrieveView(viewId);  
		        view.setVisibility(value);  
	    	}catch(Exception e){}
	        return this;
	    }  
	  
	    public GMIMMultiViewHolder setImageResource(int viewId, int imageResId) {  
	    	try{
	    		ImageView view = retrieveView(viewId);  
		        view.setImageResource(imageResId);  
	    	}catch(Exception e){}
	        return this;
	    }  
	  
	    public GMIMMultiViewHolder setImageDrawable(int viewId, Drawable drawable) {  
	    	try{
	    		ImageView view = retrieveView(viewId);  
		        view.setImageDrawable(drawable);  
	    	}catch(Exception e){}
	        return this;
	    }  
	  
	    public GMIMMultiViewHolder setImageBitmap(int viewId, Bitmap bitmap) {  
	    	try{
	    		ImageView view = retrieveView(viewId);  
		        view.setImageBitmap(bitmap);  
	    	}catch(Exception e){}
	        return this;
	    }  
	  
	    public GMIMMultiViewHolder setBackgroundColorRes(int viewId, int colorRes) {  
	    	try{
	    		View view = retrieveView(viewId);  
	    		// colorRes is a colour resource id and is resolved to an ARGB value first. A bad
	    		// id throws inside the try, so the background stays unchanged.
	    		int color = context.getResources().getColor(colorRes);
	    		view.setBackgroundColor(color);
		    		
	    	}catch(Exception e){}
	        return this;
	    } 
	    
	    public GMIMMultiViewHolder setBackgroundColor(int viewId, int color) {  
	    	try{
	    		View view = retrieveView(viewId);  
		        view.setBackgroundColor(color);  
	    	}catch(Exception e){}
	    	return this;
	    } 
	    
	    public GMIMMultiViewHolder setBackgroundRes(int viewId, int drawableRes) {  
	    	try{
	    		View view = retrieveView(viewId);  
		        view.setBackgroundResource(drawableRes);  
	    	}catch(Exception e){}
	    	return this;
	    } 
	  
	    public GMIMMultiViewHolder setClickLisenter(int viewId, View.OnClickListener listener) {  
	    	try{
	    		View view = retrieveView(viewId);  
		        view.setOnClickListener(listener);  
	    	}catch(Exception e){}
	    	return this;
	    }
	  
	    @SuppressLint("NewApi")
	    public GMIMMultiViewHolder setAlpha(int viewId, float value) {  
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
	            retrieveView(viewId).setAlpha(value);  
	        }  
	        else {  
	            // Before HONEYCOMB, a zero-length animation from value to value with fillAfter
	            // keeps the view drawn at that alpha.
	            AlphaAnimation alpha = new AlphaAnimation(value, value);  
	            alpha.setDuration(0);  
	            alpha.setFillAfter(true);  
	            retrieveView(viewId).startAnimation(alpha);  
	        }  
	        return this;
	    }  
	  
	    public GMIMMultiViewHolder setVisible(int viewId, boolean visible) {  
	        try{
	        	View view = retrieveView(viewId);  
		        // false gives GONE rather than INVISIBLE, so the view also stops taking layout
		        // space.
		        view.setVisibility(visible ? View.VISIBLE : View.GONE);  
	        }catch(Exception e){}
	        return this;
	    }  
	  
	    public GMIMMultiViewHolder linkify(int viewId) {  
	    	try{
	    		TextView view = retrieveView(viewId);  
		        // Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses in
		        // the current text into links. Text set later is not linked until this runs again.
		        Linkify.addLinks(view, Linkify.ALL); 
	    	}catch(Exception e){}
	    	return this;
	    }  
	  
	    public View getView() {  
	        return convertView;  
	    }  
	    
	    /**
	     * The cast to T is unchecked, so a wrong view class fails with ClassCastException where
	     * the result is assigned. A null lookup result is stored but reads back as null, so that
	     * id is searched again on the next call.
	     */
	    public <T extends View> T retrieveView(int viewId){
	    	View view = views.get(viewId);  
	        if(view == null) {  
	            view = convertView.findViewById(viewId);  
	            views.put(viewId, view);  
	        }  
	        return (T)view;
	    }
}
