package com.lanlavel.gmimlib.uikit.extras.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;

/**
 * 标题栏
 */

public class GMIMTitlebar extends RelativeLayout implements View.OnClickListener {
    /**
     * All four views stay null until bindView() runs, so the getters return null and the setters
     * throw NullPointerException if called before it.
     */
    private Button backView;
    private TextView titleView;
    private Button spareView;
    private Button menuView;

    private String title;
    private View customView;
    private Context context;
    private OnClickListener onClickListener;
    private OnTitleBarListener onTitleBarListener;

    //是否添加沉浸式模式
    private boolean mIsImmersion = false;


    /**
     * Instantiates a new titlebar.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public GMIMTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Instantiates a new titlebar.
     *
     * @param context the context
     */
    public GMIMTitlebar(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new titlebar.
     *
     * @param context     the context
     * @param isImmersion the isImmersion
     */
    public GMIMTitlebar(Context context, boolean isImmersion) {
        // No constructor inflates anything, so setting the flag after the chained call still takes
        // effect, provided bindView() comes later.
        this(context, null);
        this.mIsImmersion = isImmersion;
    }

    /**
     * Instantiates a new titlebar.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public GMIMTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 绑定视图以及点击事件
     */
    public void bindView() {
        // Call this once, after the immersion flag is set; the flag is read only here, so later
        // changes do not swap an inflated layout. Any layout params given by a parent or XML are
        // replaced with full width and wrap-content height.
        this.setBackgroundResource(R.drawable.gmim_titlebar_bg);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int resid = R.layout.gmim_titlebar;
        if (mIsImmersion == true) {
            resid = R.layout.gmim_immersion_titlebar;
        }
        // Attaching to this view puts the layout's children directly under it. Both layouts must
        // define all four ids with these widget types, or the casts below fail.
        LayoutInflater.from(context).inflate(resid, this, true);
        backView = (Button) findViewById(R.id.abs_titlebar_back);
        titleView = (TextView) findViewById(R.id.abs_titlebar_title);
        spareView = (Button) findViewById(R.id.abs_titlebar_spare);
        menuView = (Button) findViewById(R.id.abs_titlebar_menu);
        //为各自按钮设置点击事件
        backView.setOnClickListener(this);
        spareView.setOnClickListener(this);
        menuView.setOnClickListener(this);
    }

    /**
     * On detached from window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Centres the icon inside the minimum button width, but never below 10dp per side. For
     * example, a 120px minimum and a 60px icon give (120 - 60) / 2 = 30px. At density 2.0 the
     * floor is 20px, so 30 is kept. An icon wider than the minimum gives a negative value, and the
     * floor applies.
     */
    private int calculatePadding(Drawable drawable) {
        int min = (getResources().getDimensionPixelOffset(R.dimen.gmim_titlebar_button_min_width) - drawable.getIntrinsicWidth()) / 2;
        int def = dip2px(context, 10);
        if (min < def) {
            min = def;
        }
        return min;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel for positive values. For example, 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28px, and at density 1.5 it gives 15.5, which truncates to 15px.
     */
    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // The general listener runs first for every child click, before the matching
        // OnTitleBarListener callback.
        invokeClick(v);
        if (v.getId() == R.id.abs_titlebar_back) {
            if (onTitleBarListener != null) {
                onTitleBarListener.onBackClick();
            }
        } else if (v.getId() == R.id.abs_titlebar_title) {
            // bindView() gives the title no listener, so this branch runs only if a caller makes
            // this titlebar the title view's click listener.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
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

    /**
     * Gets back view.
     *
     * @return the back view
     */
    public Button getBackView() {
        return backView;
    }

    /**
     * Gets title view.
     *
     * @return the title view
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Gets spare view.
     *
     * @return the spare view
     */
    public Button getSpareView() {
        return spareView;
    }

    /**
     * Gets menu view.
     *
     * @return the menu view
     */
    public Button getMenuView() {
        return menuView;
    }

    /**
     * Sets title.
     *
     * @param text the text
     */
    public void setTitle(int text) {
        // This expects a string resource id; 0 or an unknown id makes getString throw
        // Resources.NotFoundException.
        setTitle(getResources().getString(text));
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        // This always writes to the text title, even while a custom title view hides it.
        titleView.setText(title);
    }

    /**
     * Sets title.
     *
     * @param custom the custom
     */
    public void setTitle(View custom) {
        // An earlier custom view is taken out first, else it stays stacked in the bar (or, the
        // same view again, addView throws since it already has a parent).
        if (customView != null) {
            removeView(customView);
        }
        this.customView = custom;
        // INVISIBLE rather than GONE keeps the text title measured and laid out.
        titleView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams rlp;
        // Without its own params, the custom view shares the title's LayoutParams object, so a
        // rule changed on one also applies to the other. It is inserted at child index 1. Layout
        // params of another kind are copied, as a plain cast threw ClassCastException.
        if (custom.getLayoutParams() == null) {
            rlp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        } else if (custom.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            rlp = (RelativeLayout.LayoutParams) custom.getLayoutParams();
        } else {
            rlp = new RelativeLayout.LayoutParams(custom.getLayoutParams());
        }
        //设置对齐方式
        addView(custom, 1, rlp);
    }

    /**
     * Bind value.
     *
     * @param builder the builder
     */
    public void bindValue(Builder builder) {
        //绑定titlebar title
        if (builder.titleView != null) {
            // A custom title view takes precedence over any title text.
            setTitle(builder.titleView);
        } else {
            if (customView != null) {
                // Switching back to a text title removes the previously added custom view.
                removeView(customView);
            }
            titleView.setVisibility(VISIBLE);
            // A null or empty title is shown as a single space.
            title = TextUtils.isEmpty(builder.titleText) ? " " : builder.titleText;
            setTitle(title);
        }
        // The order matters. The menu call reads the spare button's previous visibility, and the
        // spare call then reads the menu button's updated visibility.
        bindButtonDrawableAndText(backView, builder.backText, builder.backDrawable);
        bindButtonDrawableAndText(menuView, builder.menuText, builder.menuDrawable);
        bindButtonDrawableAndText(spareView, builder.spareText, builder.spareDrawable);
    }

    /**
     * Bind button drawable and text.
     *
     * @param view     the view
     * @param text     the text
     * @param drawable the drawable
     */
    public void bindButtonDrawableAndText(TextView view, String text, Drawable drawable) {
        // The button is hidden when both text and icon are absent. Otherwise the icon, the text,
        // or both are shown, with matching padding.
        boolean tNull = TextUtils.isEmpty(text);
        boolean dNull = drawable == null ? true : false;
        //调整富文本按钮的相对位置
        if ((view.getId() == R.id.abs_titlebar_spare)
                && (spareView.getVisibility() == View.GONE && menuView.getVisibility() == View.GONE) && (!tNull || !dNull)) {
            // When the spare button gains content and neither it nor the menu is showing, spare
            // moves to the right edge.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) spareView.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else if ((view.getId() == R.id.abs_titlebar_menu)
                && (spareView.getVisibility() == View.VISIBLE)) {
            // If a hidden menu gains content while spare is visible, spare is released from the
            // right edge.
            if ((tNull && dNull) || menuView.getVisibility() != View.GONE) {
            } else {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) spareView.getLayoutParams();
                // FALSE is 0, which clears the rule.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            // If a visible menu loses its content, spare takes the right edge again.
            if ((tNull && dNull) && menuView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) spareView.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
        }
        //相关情况处理
        if (tNull && dNull) {
            view.setVisibility(View.GONE);
        } else if (!tNull && !dNull) {
            view.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws nothing unless bounds are set; this sets bounds on the
            // caller's drawable instance itself.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int _10dp = dip2px(context, 10);
            view.setPadding(_10dp, 0, _10dp, 0);
            view.setCompoundDrawablePadding(dip2px(context, 5));
            view.setCompoundDrawables(drawable, null, null, null);
            view.setText(text);
        } else if (!tNull) {
            view.setVisibility(View.VISIBLE);
            int _10dp = dip2px(context, 10);
            view.setPadding(_10dp, 0, _10dp, 0);
            view.setCompoundDrawablePadding(0);
            view.setCompoundDrawables(null, null, null, null);
            view.setText(text);
        } else {
            // Icon only: the padding centres the icon and the text is cleared.
            view.setVisibility(View.VISIBLE);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int calculatePadding = calculatePadding(drawable);
            view.setPadding(calculatePadding, 0, calculatePadding, 0);
            view.setCompoundDrawablePadding(dip2px(context, 10));
            view.setCompoundDrawables(drawable, null, null, null);
            view.setText(null);
        }
    }

    /**
     * Sets on click listener.
     *
     * @param l the l
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // This only stores the listener; the titlebar itself is not made clickable, and it
        // receives clicks only from its child buttons.
        this.onClickListener = l;
    }

    /**
     * Sets on title bar listener.
     *
     * @param l the l
     */
    public void setOnTitleBarListener(OnTitleBarListener l) {
        this.onTitleBarListener = l;
    }

    public void setIsImmersion(boolean isImmersion) {
        this.mIsImmersion = isImmersion;
    }

    /**
     * The interface On title bar listener.
     */
    public interface OnTitleBarListener {
        /**
         * On back click.
         */
        void onBackClick();

        /**
         * On spare click.
         */
        void onSpareClick();

        /**
         * On menu click.
         */
        void onMenuClick();
    }

    /**
     * The type Back builder.
     */
    public static class BackBuilder {
        /**
         * The Builder.
         */
        protected Builder builder;

        /**
         * Instantiates a new Back builder.
         *
         * @param builder the builder
         */
        protected BackBuilder(Builder builder) {
            // This is the last stage of the chain. Every stage writes into the same Builder, so
            // skipping a stage leaves that button's fields null.
            this.builder = builder;
        }

        /**
         * Build builder.
         *
         * @return the builder
         */
        public Builder build() {
            // This defaults to the standard back selector icon with no text.
            return backDrawable(R.drawable.gmim_titlebar_back_selector);
        }

        /**
         * Back text builder.
         *
         * @param text the text
         * @return the builder
         */
        public Builder backText(int text) {
            return backText(builder.context.getResources().getString(text));
        }

        /**
         * Back button builder.
         *
         * @param backText the back text
         * @return the builder
         */
        public Builder backText(String backText) {
            // The text is always paired with the standard back icon.
            return backButton(backText, builder.context.getResources().getDrawable(R.drawable.gmim_titlebar_back_selector));
        }

        /**
         * Back drawable builder.
         *
         * @param back the back
         * @return the builder
         */
        public Builder backDrawable(@DrawableRes int back) {
            return backDrawable(builder.context.getResources().getDrawable(back));
        }

        /**
         * Back drawable builder.
         *
         * @param backDrawable the back drawable
         * @return the builder
         */
        public Builder backDrawable(Drawable backDrawable) {
            return backButton(null, backDrawable);
        }

        /**
         * Back button builder.
         *
         * @param backText     the back text
         * @param backDrawable the back drawable
         * @return the builder
         */
        public Builder backButton(@StringRes int backText, @DrawableRes int backDrawable) {
            // For either argument, 0 means absent and becomes null.
            return backButton(backText == 0 ? null : builder.context.getResources().getString(backText), backDrawable != 0 ? builder.context.getResources().getDrawable(backDrawable) : null);
        }

        /**
         * Back button builder.
         *
         * @param backText     the back text
         * @param backDrawable the back drawable
         * @return the builder
         */
        public Builder backButton(String backText, Drawable backDrawable) {
            builder.backText = backText;
            builder.backDrawable = backDrawable;
            return builder;
        }
    }

    /**
     * The type Spare builder.
     */
    public static class SpareBuilder extends BackBuilder {
        /**
         * Instantiates a new Spare builder.
         *
         * @param builder the builder
         */
        protected SpareBuilder(Builder builder) {
            super(builder);
        }

        /**
         * Spare text back builder.
         *
         * @param spareText the spare text
         * @return the back builder
         */
        public BackBuilder spareText(int spareText) {
            // Unlike spareButton(int, int), an id of 0 is not mapped to null here; getString
            // throws.
            return spareText(builder.context.getResources().getString(spareText));
        }

        /**
         * Spare text back builder.
         *
         * @param spareText the spare text
         * @return the back builder
         */
        public BackBuilder spareText(String spareText) {
            return spareButton(spareText, null);
        }

        /**
         * Spare drawable back builder.
         *
         * @param spareDrawable the spare drawable
         * @return the back builder
         */
        public BackBuilder spareDrawable(@DrawableRes int spareDrawable) {
            return spareDrawable(builder.context.getResources().getDrawable(spareDrawable));
        }

        /**
         * Spare drawable back builder.
         *
         * @param spareDrawable the spare drawable
         * @return the back builder
         */
        public BackBuilder spareDrawable(Drawable spareDrawable) {
            return spareButton(null, spareDrawable);
        }

        /**
         * Spare button back builder.
         *
         * @param spareText     the spare text
         * @param spareDrawable the spare drawable
         * @return the back builder
         */
        public BackBuilder spareButton(@StringRes int spareText, @DrawableRes int spareDrawable) {
            return spareButton(spareText == 0 ? null : builder.context.getResources().getString(spareText), spareDrawable != 0 ? builder.context.getResources().getDrawable(spareDrawable) : null);
        }

        /**
         * Spare button back builder.
         *
         * @param spareText     the spare text
         * @param spareDrawable the spare drawable
         * @return the back builder
         */
        public BackBuilder spareButton(String spareText, Drawable spareDrawable) {
            builder.spareText = spareText;
            builder.spareDrawable = spareDrawable;
            // This returns the same stage object, typed so that only back settings can follow.
            return this;
        }
    }

    /**
     * The type Menu builder.
     */
    public static class MenuBuilder extends BackBuilder {
        /**
         * Instantiates a new Menu builder.
         *
         * @param builder the builder
         */
        protected MenuBuilder(Builder builder) {
            super(builder);
        }

        /**
         * Menu text spare builder.
         *
         * @param menuText the menu text
         * @return the spare builder
         */
        public SpareBuilder menuText(int menuText) {
            return menuText(builder.context.getResources().getString(menuText));
        }

        /**
         * Menu text spare builder.
         *
         * @param menuText the menu text
         * @return the spare builder
         */
        public SpareBuilder menuText(String menuText) {
            return menuButton(menuText, null);
        }

        /**
         * Menu drawable spare builder.
         *
         * @param menuDrawable the menu drawable
         * @return the spare builder
         */
        public SpareBuilder menuDrawable(@DrawableRes int menuDrawable) {
            return menuDrawable(builder.context.getResources().getDrawable(menuDrawable));
        }

        /**
         * Menu drawable spare builder.
         *
         * @param menuDrawable the menu drawable
         * @return the spare builder
         */
        public SpareBuilder menuDrawable(Drawable menuDrawable) {
            return menuButton(null, menuDrawable);
        }

        /**
         * Menu button spare builder.
         *
         * @param menuText     the menu text
         * @param menuDrawable the menu drawable
         * @return the spare builder
         */
        public SpareBuilder menuButton(@StringRes int menuText, @DrawableRes int menuDrawable) {
            return menuButton(menuText == 0 ? null : builder.context.getResources().getString(menuText), menuDrawable != 0 ? builder.context.getResources().getDrawable(menuDrawable) : null);
        }

        /**
         * Menu button spare builder.
         *
         * @param menuText     the menu text
         * @param menuDrawable the menu drawable
         * @return the spare builder
         */
        public SpareBuilder menuButton(String menuText, Drawable menuDrawable) {
            builder.menuText = menuText;
            builder.menuDrawable = menuDrawable;
            // A new stage object wraps the shared Builder, so menu settings cannot be repeated in
            // the chain.
            return new SpareBuilder(builder);
        }
    }

    /**
     * The type Title builder.
     */
    public static class TitleBuilder {

        private Builder builder;

        /**
         * Instantiates a new Title builder.
         *
         * @param context the context
         */
        public TitleBuilder(Context context) {
            // This starts the chain: title, then the optional menu, then the optional spare, and
            // finally back or build.
            builder = new Builder(context);
        }

        /**
         * Title menu builder.
         *
         * @param title the title
         * @return the menu builder
         */
        public MenuBuilder title(@StringRes int title) {
            return title(builder.context.getResources().getString(title));
        }

        /**
         * Title menu builder.
         *
         * @param title the title
         * @return the menu builder
         */
        public MenuBuilder title(@NonNull String title) {
            builder.titleText = title;
            return new MenuBuilder(builder);
        }

        /**
         * Title menu builder.
         *
         * @param title the title
         * @return the menu builder
         */
        public MenuBuilder title(@NonNull View title) {
            builder.titleView = title;
            return new MenuBuilder(builder);
        }
    }

    /**
     * The type Builder.
     */
    public static class Builder {
        /**
         * These private fields are read directly by the outer class during bindValue.
         */
        private String titleText;
        /**
         * The Title view.
         */
        private View titleView;
        /**
         * The Back text.
         */
        protected String backText;
        /**
         * The Spare text.
         */
        protected String spareText;
        /**
         * The Menu text.
         */
        protected String menuText;
        /**
         * The Back drawable.
         */
        protected Drawable backDrawable;
        /**
         * The Spare drawable.
         */
        protected Drawable spareDrawable;
        /**
         * The Menu drawable.
         */
        protected Drawable menuDrawable;
        /**
         * The Context.
         */
        protected Context context;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         */
        protected Builder(Context context) {
            this.context = context;
        }
    }
}
