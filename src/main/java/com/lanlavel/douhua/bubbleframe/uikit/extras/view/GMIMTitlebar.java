/*
 * A RelativeLayout title bar with back, title, spare and menu buttons. The constructors only keep
 * the context, so bindView must run before anything else: it inflates the normal or immersion
 * layout and looks up the child views, and until then the getters return null and setTitle fails.
 * Settings flow through chained builders: TitleBuilder sets the title and returns MenuBuilder,
 * then SpareBuilder, then BackBuilder. The back methods return the shared Builder, which bindValue
 * reads to fill the title and each button. A button click goes first to the plain click listener,
 * then to OnTitleBarListener according to the view id.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.douhua.R;

/**
 * Effect: GMIM titlebar.
 */

public class GMIMTitlebar extends RelativeLayout implements View.OnClickListener{
    /**
     * Used for inflating, for dp-to-pixel conversion and for starting the settings activity.
     */
    private Context context;
    private Button backView;
    private TextView titleView;
    private Button spareView;
    private Button menuView;

    /**
     * The view passed to setTitle(View), kept so that a later custom title can remove it.
     */
    private View customView;
    /**
     * Kept here instead of on the View itself, so that it receives each button click through
     * invokeClick.
     */
    private OnClickListener onClickListener;
    private OnTitleBarListener onTitleBarListener;
    /**
     * The last text title bound by bindValue, after an empty value has been turned into a single
     * space.
     */
    private String title;
    /**
     * Read only by bindView, so it must be set before bindView runs.
     */
    private boolean mIsImmersion=false;
    public GMIMTitlebar(Context context) {
        this(context,null);
    }
    /**
     * The flag is set after delegating, which is still before any bindView call.
     */
    public GMIMTitlebar(Context context,boolean isImmersion) {
        this(context,null);
        this.mIsImmersion = isImmersion;
    }
    public GMIMTitlebar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public GMIMTitlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }
    /**
     * Each call inflates the layout again into this view, so it is meant to be called once, after
     * the immersion flag is final.
     */
    public  void bindView() {
        setBackgroundResource(R.drawable.gmim_titlebar_bg);
        setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int resid = R.layout.gmim_titlebar;
        if (mIsImmersion){
            resid = R.layout.gmim_immersion_titlebar;
        }
        // Because attachToRoot is true, the layout's children become direct children of this
        // RelativeLayout, which is why setTitle(View) can insert at child index 1 and use
        // RelativeLayout params.
        LayoutInflater.from(context).inflate(resid, this, true);

        backView = (Button) findViewById(R.id.abs_titlebar_back);
        titleView = (TextView) findViewById(R.id.abs_titlebar_title);
        spareView = (Button) findViewById(R.id.abs_titlebar_spare);
        menuView = (Button) findViewById(R.id.abs_titlebar_menu);
        backView.setOnClickListener(this);
        spareView.setOnClickListener(this);
        menuView.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Centres an icon in a button of the minimum width, with a floor of 10dp. For example, if the
     * minimum width is 120px and the icon is 48px wide, tmp is 36; at density 2.0 the floor is 20,
     * so the result is 36. A 110px icon gives 5, or a negative value if the icon is wider still,
     * and the floor raises it to 20.
     */
    private int calculatePadding(Drawable drawable) {
        int tmp = (getResources().getDimensionPixelOffset(R.dimen.gmim_titlebar_button_min_width) - drawable.getIntrinsicWidth()) / 2;
        int min = dip2px(context, 10);
        return tmp >= min ? tmp: min;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5, so 28, and 5dp at density 1.5 gives 7.5 + 0.5, so 8.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /** Callback as the button be clicked. */
    public void onClick(View v) {
        // The generic listener is told about every click, whatever the id, before any specific
        // callback runs.
        invokeClick(v);
        if (v.getId() == R.id.abs_titlebar_back) {
            if (onTitleBarListener != null) {
                onTitleBarListener.onBackClick();
            }
        } else if (v.getId() == R.id.abs_titlebar_title) {
            // A click with the title id opens the system Settings screen instead of calling the
            // title-bar listener.
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } else if (v.getId() == R.id.abs_titlebar_spare) {
            if (onTitleBarListener != null) {
                onTitleBarListener.onSpareClick();
            }
        } else if (v.getId() == R.id.abs_titlebar_menu) {
            if (onTitleBarListener != null) {
                onTitleBarListener.onMenuClick();
            }
        }
    }
    private void invokeClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public Button getBackView() {
        return backView;
    }
    public TextView getTitleView() {
        return titleView;
    }
    public Button getSpareView() {
        return spareView;
    }
    public Button getMenuView() {
        return menuView;
    }

    /**
     * Looks up the string resource and hands it to the String overload.
     */
    public void setTitle(int resId) {
        this.setTitle(this.getResources().getString(resId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Hides the text title with INVISIBLE rather than GONE, so views positioned relative to it
     * keep their place. The custom view goes in at child index 1. Layout params of another kind
     * are copied into RelativeLayout.LayoutParams (a plain cast threw ClassCastException).
     */
    public void setTitle(View custom) {
        if (customView != null) {
            this.removeView(customView);
        }
        customView = custom;
        titleView.setVisibility(View.INVISIBLE);
        // A custom view without its own params borrows the hidden title's params, so it takes the
        // title's position rules.
        ViewGroup.LayoutParams lp = custom.getLayoutParams() == null? titleView.getLayoutParams(): custom.getLayoutParams();
        RelativeLayout.LayoutParams rlp = lp instanceof LayoutParams ? (LayoutParams) lp : new LayoutParams(lp);
        this.addView(custom, 1, rlp);
    }

    /**
     * A custom title view wins over title text. Buttons whose text and drawable are both empty in
     * the builder end up hidden.
     */
    public void bindValue(Builder builder) {
        if(builder.titleView != null){
            setTitle(builder.titleView);
        }else {
            // Switching back to a text title removes any attached custom view and shows the text
            // view again.
            if (customView != null) {
                this.removeView(customView);
            }
            titleView.setVisibility(View.VISIBLE);
            // A null or empty title becomes a single space, so the text view is never given an
            // empty string.
            title = TextUtils.isEmpty(builder.titleText)? " ": builder.titleText;
            setTitle(title);
        }

        // The order matters: menu is bound before spare, so the spare check in
        // bindButtonDrawableAndText sees the menu visibility that was just set.
        bindButtonDrawableAndText(backView, builder.backText, builder.backDrawable);
        bindButtonDrawableAndText(menuView, builder.menuText, builder.menuDrawable);
        bindButtonDrawableAndText(spareView, builder.spareText, builder.spareDrawable);
    }

    /**
     * Picks one of four looks based on whether the text is empty and whether the drawable is null.
     * The spare and menu branches first adjust whether spare is pinned to the right edge, and they
     * read the visibilities left by earlier bindings.
     */
    public void bindButtonDrawableAndText(TextView view, String title, Drawable drawable) {
        boolean tNull = TextUtils.isEmpty(title);
        boolean dNull = drawable == null;

        // The spare branch reads spare's own previous visibility, because this call only changes
        // visibility further down.
        if(view.getId() == R.id.abs_titlebar_spare &&
                spareView.getVisibility()==View.GONE &&
                menuView.getVisibility()==View.GONE &&
                !(tNull && dNull)) {
            //             如果spare和menu都隐藏了。那么spare显示到最右侧
            ((RelativeLayout.LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }else if(view.getId() == R.id.abs_titlebar_menu && spareView.getVisibility()==View.VISIBLE){
            //             如果menu显示了,spare不再显示到最右侧
            if(!(tNull&& dNull) && menuView.getVisibility()==View.GONE) {
                ((RelativeLayout.LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }else if(tNull&&dNull && menuView.getVisibility()==View.VISIBLE) {
                ((RelativeLayout.LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
        }
        // Neither text nor drawable
        if (tNull && dNull) {
            // GONE takes the button out of layout, which the spare and menu pinning rules depend
            // on.
            view.setVisibility(View.GONE);
        // Drawable and text
        } else if (!tNull && !dNull){
            view.setVisibility(View.VISIBLE);
            // setCompoundDrawables uses the drawable's bounds as they are, so without this line
            // the icon would have empty bounds and would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // Text with an icon gets 10dp of padding on each side and a 5dp gap between the icon
            // and the text.
            int paddingLR = dip2px(context, 10);
            view.setPadding(paddingLR, 0, paddingLR, 0);
            view.setCompoundDrawablePadding(dip2px(context, 5));
            view.setCompoundDrawables(drawable, null, null, null);
            view.setText(title);
        // Only text
        } else if (!tNull) {
            view.setVisibility(View.VISIBLE);
            int paddingLR = dip2px(context, 10);
            view.setPadding(paddingLR, 0, paddingLR, 0);
            // Resets the icon gap and icon that an earlier binding with a drawable may have left.
            view.setCompoundDrawablePadding(0);
            view.setCompoundDrawables(null, null, null, null);
            view.setText(title);
        // Only drawable
        } else {
            view.setVisibility(View.VISIBLE);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // An icon on its own is centred through calculatePadding instead of fixed text
            // padding.
            int paddingLR = calculatePadding(drawable);

            view.setPadding(paddingLR, 0, paddingLR, 0);
            view.setCompoundDrawablePadding(dip2px(context, 10));
            view.setCompoundDrawables(drawable, null, null, null);
            // Clears text left from an earlier binding.
            view.setText(null);
        }
    }
    /**
     * Does not call super, so the bar itself gets no click handler; the listener only receives
     * button clicks through invokeClick.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnTitleBarListener(OnTitleBarListener onTitleBarListener){
        this.onTitleBarListener=onTitleBarListener;
    }

    /**
     * Entry point of the chain: it creates the shared Builder and makes the title the first
     * choice, e.g. new
     * TitleBuilder(ctx).title("Chat").menuText("More").spareDrawable(icon).build().
     */
    public static class TitleBuilder {
        private Builder builder;

        public TitleBuilder(Context context) {
            builder = new Builder(context);
        }

        public MenuBuilder title(int resId) {
            return title(builder.context.getResources().getString(resId));
        }
        /**** Title ****/
        public MenuBuilder title(@NonNull String title) {
            builder.titleText = title;
            return new MenuBuilder(builder);
        }

        public MenuBuilder title(@NonNull View custom) {
            builder.titleView = custom;
            return new MenuBuilder(builder);
        }

    }

    /**
     * The last stage. Each method stores the back button values and returns the shared Builder,
     * ready for bindValue.
     */
    public static class BackBuilder {
        protected Builder builder;

        protected BackBuilder(Builder builder) {
            this.builder = builder;
        }

        /**
         * Uses the default back selector drawable with no text.
         */
        public Builder build(){
            return backDrawable(R.drawable.gmim_titlebar_back_selector);
        }

        public Builder backText(int resId) {
            return backText(builder.context.getResources().getString(resId));
        }

        public Builder backText(String cancel) {
            // Back text is always paired with the default back drawable.
            return backButton(cancel, builder.context.getResources().getDrawable(R.drawable.gmim_titlebar_back_selector));
        }

        public Builder backDrawable(int resId) {
            return backDrawable(builder.context.getResources().getDrawable(resId));
        }

        public Builder backDrawable(Drawable cancelDrawable) {
            return backButton(null, cancelDrawable);
        }

        /**
         * A resource id of 0 means no text or no drawable, and both null hides the button on
         * binding.
         */
        public Builder backButton(int titleId, int drawableId) {
            return backButton(titleId==0? null: builder.context.getResources().getString(titleId),
                    drawableId==0? null: builder.context.getResources().getDrawable(drawableId));
        }

        public Builder backButton(String cancel, Drawable cancelDrawable) {
            builder.backText = cancel;
            builder.backDrawable = cancelDrawable;
            return builder;
        }
    }
    /**
     * Extends BackBuilder so that the spare step can be skipped and back set directly. Spare
     * methods return this same object typed as BackBuilder, which allows only back to follow.
     */
    public static class SpareBuilder extends BackBuilder {
        protected SpareBuilder(Builder builder) {
            super(builder);
        }

        public BackBuilder spareText(int resId) {
            return spareText(builder.context.getResources().getString(resId));
        }
        /**** Spare ****/
        public BackBuilder spareText(String spare) {
            return spareButton(spare, null);
        }

        public BackBuilder spareDrawable(int resId) {
            return spareDrawable(builder.context.getResources().getDrawable(resId));
        }

        public BackBuilder spareDrawable(Drawable spareDrawable) {
            return spareButton(null, spareDrawable);
        }

        public BackBuilder spareButton(int titleId, int drawableId) {
            return spareButton(titleId==0? null: builder.context.getResources().getString(titleId),
                    drawableId==0? null: builder.context.getResources().getDrawable(drawableId));
        }

        public BackBuilder spareButton(String spare, Drawable spareDrawable) {
            builder.spareText = spare;
            builder.spareDrawable = spareDrawable;
            return this;
        }
    }
    /**
     * Extends BackBuilder so that the menu and spare steps can both be skipped.
     */
    public static class MenuBuilder extends BackBuilder {
        protected MenuBuilder(Builder builder) {
            super(builder);
        }

        public SpareBuilder menuText(int resId) {
            return menuText(builder.context.getResources().getString(resId));
        }
        /**** Menu ****/
        public SpareBuilder menuText(String menu) {
            return menuButton(menu, null);
        }

        public SpareBuilder menuDrawable(int resId) {
            return menuDrawable(builder.context.getResources().getDrawable(resId));
        }

        public SpareBuilder menuDrawable(Drawable menuDrawable) {
            return menuButton(null, menuDrawable);
        }

        public SpareBuilder menuButton(int titleId, int drawableId) {
            return menuButton(titleId==0? null: builder.context.getResources().getString(titleId),
                    drawableId==0? null: builder.context.getResources().getDrawable(drawableId));
        }

        public SpareBuilder menuButton(String menu, Drawable menuDrawable) {
            builder.menuText = menu;
            builder.menuDrawable = menuDrawable;
            // The next stage shares the same Builder, so every stage writes to one set of values.
            return new SpareBuilder(builder);
        }
    }

    /**
     * Holds the values gathered by the stage builders until bindValue reads them. Fields never set
     * stay null. The protected constructor limits creation to this package and subclasses, so in
     * practice TitleBuilder creates it.
     */
    public static class Builder {
        protected Context context;

        // title
        private String titleText;
        private View titleView;

        // back
        protected String backText;
        protected Drawable backDrawable;

        // menu
        protected String menuText;
        protected Drawable menuDrawable;

        // spare
        protected String spareText;
        protected Drawable spareDrawable;

        protected Builder(Context context) {
            this.context = context;
        }
    }

    /**
     * Called after the generic click listener, with one method for each of the back, menu and
     * spare buttons.
     */
    public interface OnTitleBarListener{

        void onBackClick();

        void onMenuClick();

        void onSpareClick();

    }

    /**
     * Only a later bindView call sees this value.
     */
    public void setIsImmersion(boolean isImmersion) {
        this.mIsImmersion = isImmersion;
    }
}
