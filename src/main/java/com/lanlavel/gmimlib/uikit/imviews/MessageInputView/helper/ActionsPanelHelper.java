/*
 * Builds the "more" panel in code. It numbers the actions by position, then fills the container
 * with a single GridView whose adapter creates an icon-and-title cell for each action and routes
 * each cell's click to that action's onClick. Calling init again clears the container first, so
 * the panel reflects the latest list.
 */
package com.lanlavel.gmimlib.uikit.imviews.MessageInputView.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.actions.BaseExtendAction;

import java.util.List;

/**
 * 输入框“更多”面板：把扩展功能按每行4个排成网格，点击时调用对应action的onClick
 */
public class ActionsPanelHelper {

    private static final int COLUMNS = 4;

    /**
     * @param view    面板的容器（actionsLayout），网格加到它里面
     * @param actions 扩展功能，按顺序设置index
     */
    public static void init(View view, final List<BaseExtendAction> actions) {
        // The view must be a ViewGroup, or this cast throws a ClassCastException.
        ViewGroup container = (ViewGroup) view;
        // Clearing before the null check means a null list leaves an empty panel rather than the
        // previous grid.
        container.removeAllViews();
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            // Each action's index becomes its position in the list, which is also its position in
            // the grid.
            actions.get(i).setIndex(i);
        }

        final Context context = view.getContext();
        final float density = context.getResources().getDisplayMetrics().density;
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setSelector(android.R.color.transparent);
        // The spacing and padding are 16dp converted to pixels, which is 32 px at density 2.
        gridView.setVerticalSpacing((int) (16 * density));
        gridView.setPadding(0, (int) (16 * density), 0, (int) (16 * density));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return actions.size();
            }

            @Override
            public BaseExtendAction getItem(int position) {
                return actions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final BaseExtendAction action = getItem(position);
                // convertView is not reused, so each call builds a fresh cell with its own click
                // listener bound to the action at that position.
                LinearLayout item = new LinearLayout(context);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);

                ImageView icon = new ImageView(context);
                icon.setImageResource(action.getIconResId());
                // The icon is a 56dp square, which is 112 px at density 2.
                int size = (int) (56 * density);
                item.addView(icon, new LinearLayout.LayoutParams(size, size));

                TextView title = new TextView(context);
                // The value is in sp, the TextView default unit for setTextSize.
                title.setTextSize(12);
                title.setTextColor(0xFF666666);
                title.setGravity(Gravity.CENTER);
                // A non-empty string title takes priority over the title resource id. With
                // neither, the label stays empty.
                if (!TextUtils.isEmpty(action.getTitle())) {
                    title.setText(action.getTitle());
                } else if (action.getTitleId() != 0) {
                    title.setText(action.getTitleId());
                }
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.topMargin = (int) (6 * density);
                item.addView(title, titleParams);

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onClick();
                    }
                });
                return item;
            }
        });
        container.addView(gridView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
