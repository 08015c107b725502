/*
 * Builds a title bar with a back button, a title (text or a custom view) and two right-hand
 * buttons, menu and spare, and forwards their clicks. Set the immersion flag first, call bindView
 * to inflate one of two layouts and find the child views, then pass a Builder to bindValue. The
 * Builder comes from a staged chain: TitleBuilder sets the title, MenuBuilder the menu button,
 * SpareBuilder the spare button, and BackBuilder the back button before returning the filled
 * Builder. Each click goes to the general OnClickListener first and then to the matching
 * OnTitleBarListener method.
 */
package com.ixrorel.appframe.view.titlebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.appframe.R;

public class Titlebar extends RelativeLayout implements View.OnClickListener {
    private Button backView;
    private Button spareView;
    private Button menuView;
    private TextView titleView;

    private String title;
    private View.OnClickListener onClickListener;

    /**
     * Read only by bindView to pick the layout, so changing it after inflation has no effect.
     */
    private boolean mIsImmersion = false;

    /**
     * Custom view currently standing in for the title text. It is kept so the next setTitle(View)
     * or bindValue can remove it.
     */
    private View customView;

    private OnTitleBarListener onTitleBarListener;

    private Context context;

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, boolean isImmersion) {
        this(context, null);
        this.mIsImmersion = isImmersion;
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Must run before setTitle, bindValue or the getters, since it inflates the layout and assigns
     * the button and title fields. The layout is attached into this view, so each call inflates
     * another copy.
     */
    public void bindView() {
        this.setBackgroundResource(R.drawable.abs_titlebar_bg);
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int resid = R.layout.abs_titlebar;
        if (mIsImmersion) {
            resid = R.layout.abs_immersion_titlebar;
        }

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


    private int calculatePadding(Drawable drawable) {
        // Centers the icon within the minimum button width but never pads less than 10dp. A
        // minimum width of 48px and a 24px icon give 12, which becomes 20 at density 2 because
        // 10dp is 20px there.
        int p1 = (getResources().getDimensionPixelOffset(R.dimen.abs_titlebar_button_min_width) - drawable.getIntrinsicWidth()) / 2;
        int p2 = dip2px(context, 10);
        return p1 < p2 ? p2 : p1;
    }

    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 5dp at density 1.5 is 7.5, and
        // 7.5 plus 0.5 truncates to 8.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The general listener from setOnClickListener runs first for every click, before the
     * per-button callback.
     */
    @Override
    public void onClick(View v) {
        invokeClick(v);
        if (v.getId() == R.id.abs_titlebar_back) {
            if (onTitleBarListener != null) {
                onTitleBarListener.onBackClick();
            }
        } else if (v.getId() == R.id.abs_titlebar_title) {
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

    public void setTitle(int textId) {
        this.setTitle(this.getResources().getString(textId));
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Hides the text title instead of removing it, so it keeps its layout slot and a custom view
     * without params can reuse the title's LayoutParams. The new view is inserted at child index
     * 1.
     */
    public void setTitle(View custom) {
        if (customView != null) {
            removeView(customView);
        }
        customView = custom;
        titleView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams rlp;
        if (custom.getLayoutParams() == null) {
            rlp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        } else if (custom.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            rlp = (RelativeLayout.LayoutParams) custom.getLayoutParams();
        } else {
            // Other LayoutParams types are converted into RelativeLayout params that keep the
            // width and height.
            rlp = new RelativeLayout.LayoutParams(custom.getLayoutParams());
        }
        addView(custom, 1, rlp);
    }

    public void bindValue(Builder builder) {
        if (builder.titleView != null) {
            setTitle(builder.titleView);
        } else {
            if (customView != null) {
                removeView(customView);
            }
            titleView.setVisibility(View.VISIBLE);
            // An empty or null title becomes a single space rather than empty text.
            title = TextUtils.isEmpty(builder.titleText) ? " " : builder.titleText;
            setTitle(title);
        }

        // Menu is bound before spare, so the spare branch in bindButtonDrawableAndText reads the
        // menu visibility that was just updated.
        bindButtonDrawableAndText(backView, builder.backText, builder.backDrawable);
        bindButtonDrawableAndText(menuView, builder.menuText, builder.menuDrawable);
        bindButtonDrawableAndText(spareView, builder.spareText, builder.spareDrawable);
    }


    /**
     * Visibility follows the inputs. No text and no drawable hides the button. Text and drawable
     * show both, with the icon on the left. Text alone shows plain text. A drawable alone shows an
     * icon padded by calculatePadding. Before that, the spare button's ALIGN_PARENT_RIGHT rule is
     * toggled from the current visibility of the buttons, so spare sits at the right edge when
     * menu is absent.
     */
    public void bindButtonDrawableAndText(TextView view, String text, Drawable drawable) {
        boolean tNull = TextUtils.isEmpty(text);
        boolean dNull = (drawable == null);
        // Spare is getting content while both right-hand buttons were hidden, so it is pinned to
        // the right edge.
        if (view.getId() == R.id.abs_titlebar_spare && spareView.getVisibility() == View.GONE && menuView.getVisibility() == View.GONE && !(tNull && dNull)) {
            ((LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        } else if (view.getId() == R.id.abs_titlebar_menu && spareView.getVisibility() == View.VISIBLE) {
            // If menu is about to appear while spare shows, spare loses the right-edge rule. If
            // menu is about to hide, spare takes the right edge.
            if (!(tNull && dNull) && menuView.getVisibility() == View.GONE) {
                ((LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            } else if (tNull && dNull && menuView.getVisibility() == View.VISIBLE) {
                ((LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            }
        }
        if (tNull && dNull) {
            view.setVisibility(View.GONE);
        } else if (!tNull && !dNull) {
            view.setVisibility(View.VISIBLE);
            // Compound drawables need explicit bounds, and the intrinsic size is used.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int paddingLR = dip2px(context, 10);
            view.setPadding(paddingLR, 0, paddingLR, 0);
            view.setCompoundDrawablePadding(dip2px(context, 5));
            view.setCompoundDrawables(drawable, null, null, null);
            view.setText(text);
        } else if (!tNull) {
            view.setVisibility(View.VISIBLE);
            int paddingLR = dip2px(context, 10);
            view.setPadding(paddingLR, 0, paddingLR, 0);
            view.setCompoundDrawablePadding(0);
            view.setCompoundDrawables(null, null, null, null);
            view.setText(text);
        } else {
            view.setVisibility(View.VISIBLE);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int paddingLR = calculatePadding(drawable);
            view.setPadding(paddingLR, 0, paddingLR, 0);
            view.setCompoundDrawablePadding(dip2px(context, 10));
            view.setCompoundDrawables(drawable, null, null, null);
            // Clears any earlier text so only the icon shows.
            view.setText(null);
        }
    }

    /**
     * Overridden so the listener is stored and called by invokeClick for the child buttons,
     * instead of being attached to this layout itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        onClickListener = l;
    }

    public void setOnTitleBarListener(OnTitleBarListener l) {
        onTitleBarListener = l;
    }

    public void setIsImmersion(boolean mIsImmersion) {
        this.mIsImmersion = mIsImmersion;
    }


    /**
     * Holds the values bindValue applies, and a non-null titleView takes precedence over
     * titleText. Its fields are filled through the staged builders below.
     */
    public static class Builder {

        private String titleText;

        protected String backText;
        protected Drawable backDrawable;

        protected String menuText;
        protected Drawable menuDrawable;

        protected String spareText;
        protected Drawable spareDrawable;

        protected Context context;
        private View titleView;

        protected Builder(Context context) {
            this.context = context;
        }

    }

    public static class TitleBuilder {
        private Builder builder;

        public TitleBuilder(Context context) {
            builder = new Builder(context);
        }

        /**
         * Each title overload returns a MenuBuilder, so the title is always the first step.
         */
        public MenuBuilder title(int textId) {
            return title(builder.context.getResources().getString(textId));
        }

        public MenuBuilder title(@NonNull String text) {
            builder.titleText = text;
            return new MenuBuilder(builder);
        }

        public MenuBuilder title(@NonNull View custom) {
            builder.titleView = custom;
            return new MenuBuilder(builder);
        }
    }

    /**
     * Extends BackBuilder, so the menu and spare steps can be skipped by calling build or a back
     * method directly.
     */
    public static class MenuBuilder extends BackBuilder {

        protected MenuBuilder(Builder builder) {
            super(builder);
        }

        public SpareBuilder menuText(int textId) {
            return menuText(builder.context.getResources().getString(textId));
        }

        public SpareBuilder menuText(String text) {
            return menuButton(text, null);
        }

        public SpareBuilder menuDrawable(int drawableId) {
            return menuDrawable(builder.context.getResources().getDrawable(drawableId));
        }

        public SpareBuilder menuDrawable(Drawable drawable) {
            return menuButton(null, drawable);
        }

        public SpareBuilder menuButton(int textId, int drawableId) {
            // A resource id of 0 means no text or no drawable.
            String text = textId == 0 ? null : builder.context.getResources().getString(textId);
            Drawable drawable = drawableId != 0 ? builder.context.getResources().getDrawable(drawableId) : null;
            return menuButton(text, drawable);
        }

        public SpareBuilder menuButton(String text, Drawable drawable) {
            builder.menuText = text;
            builder.menuDrawable = drawable;
            return new SpareBuilder(builder);
        }

    }

    public static class SpareBuilder extends BackBuilder {
        protected SpareBuilder(Builder builder) {
            super(builder);
        }

        public BackBuilder spareText(int textId) {
            return spareText(builder.context.getResources().getString(textId));
        }

        public BackBuilder spareText(String text) {
            return spareButton(text, null);
        }

        public BackBuilder spareDrawable(int drawableId) {
            return spareDrawable(builder.context.getResources().getDrawable(drawableId));
        }

        public BackBuilder spareDrawable(Drawable drawable) {
            return spareButton(null, drawable);
        }

        public BackBuilder spareButton(int textId, int drawableId) {
            String text = textId == 0 ? null : builder.context.getResources().getString(textId);
            Drawable drawable = drawableId != 0 ? builder.context.getResources().getDrawable(drawableId) : null;
            return spareButton(text, drawable);
        }

        public BackBuilder spareButton(String text, Drawable drawable) {
            builder.spareText = text;
            builder.spareDrawable = drawable;
            // Returns itself typed as BackBuilder, leaving only the back step.
            return this;
        }
    }

    public static class BackBuilder {
        protected Builder builder;

        protected BackBuilder(Builder builder) {
            this.builder = builder;
        }


        public Builder build() {
            // Ends the chain with the default back drawable and no back text.
            return backDrawable(R.drawable.abs_titlebar_back_selector);
        }


        public Builder backText(int textId) {
            return backText(builder.context.getResources().getString(textId));
        }

        public Builder backText(String text) {
            // The text is paired with the default back drawable, so the button shows both.
            return backButton(text, builder.context.getResources().getDrawable(R.drawable.abs_titlebar_back_selector));
        }

        public Builder backDrawable(int drawableId) {
            return backDrawable(builder.context.getResources().getDrawable(drawableId));
        }

        public Builder backDrawable(Drawable drawable) {
            return backButton(null, drawable);
        }

        public Builder backButton(int textId, int drawableId) {
            String text = textId == 0 ? null : builder.context.getResources().getString(textId);
            Drawable drawable = drawableId != 0 ? builder.context.getResources().getDrawable(drawableId) : null;
            return backButton(text, drawable);
        }

        public Builder backButton(String text, Drawable drawable) {
            builder.backText = text;
            builder.backDrawable = drawable;
            // Returns the shared Builder that every stage has been filling.
            return builder;
        }
    }

    public interface OnTitleBarListener {
        void onBackClick();

        void onMenuClick();

        void onSpareClick();
    }
}
