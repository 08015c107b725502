/*
 * Builds a bottom-anchored dialog with a cancel/title/confirm bar over six wheels for year, month,
 * day, hour, minute and second, configured through the nested Builder. Each wheel lists a
 * contiguous integer range, and the range's lower end is kept in mWheelStart, so a wheel position
 * maps to a value by adding that start. fillWheel computes each column's range from the optional
 * start and end bounds and from the values of the coarser columns. setTime fills every column from
 * a clamped initial date, and a scroll on one wheel makes refreshWheels rebuild every finer
 * column. Confirm reads the six values back into a Calendar and hands its Date to the listener.
 */
package com.ixrorel.middleware.view.TimePickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.middleware.view.PickerWindow.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器：底部弹出，年/月/日/时/分/秒 滚轮按 type 显示，确定后回调选中的时间
 */
public class TimePickerView implements View.OnClickListener {

    /**
     * Column indices shared by mWheels, mWheelStart, Builder.type and Builder.labels. They are
     * ordered coarse to fine, so a column's range depends only on the columns before it.
     */
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int SECOND = 5;

    private Builder mBuilder;
    private Dialog mDialog;
    private TextView mSubmitBt;
    /**
     * Always six wheels in column order. A column hidden by Builder.type still exists here and
     * still contributes its value to getSelectedValues.
     */
    private LoopView[] mWheels = new LoopView[6];
    /**
     * 每个滚轮当前显示的最小值，选中项 = 最小值 + 位置
     */
    private int[] mWheelStart = new int[6];

    /**
     * Reachable only through Builder.build. It constructs the whole dialog immediately, so the
     * Builder must already hold its settings.
     */
    private TimePickerView(Builder builder) {
        mBuilder = builder;
        initDialog();
    }

    private void initDialog() {
        Context context = mBuilder.context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mBuilder.bgColorWheel);

        // 标题栏：取消 / 标题 / 确定
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(mBuilder.bgColorTitle);
        TextView cancelBt = createTitleButton(context, "取消", mBuilder.textColorCancel);
        cancelBt.setOnClickListener(this);
        mSubmitBt = createTitleButton(context, "确定", mBuilder.textColorConfirm);
        mSubmitBt.setOnClickListener(this);
        TextView title = new TextView(context);
        title.setText(mBuilder.titleText);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(mBuilder.textColorTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.textSizeTitle);
        titleBar.addView(cancelBt);
        // Weight 1 with zero width lets the title take all the space left between the two buttons.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(mSubmitBt);
        root.addView(titleBar);

        // 滚轮
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mWheels.length; i++) {
            LoopView wheel = new LoopView(context);
            wheel.setNotLoop();
            wheel.setTextSize(mBuilder.textSizeContent);
            wheel.setLineSpacingMultiplier(mBuilder.lineSpacingMultiplier);
            // When isCenterLabel is false the wheel gets a null label, so labels set through
            // setLabel are then ignored.
            wheel.setLabel(mBuilder.isCenterLabel ? mBuilder.labels[i] : null);
            // Hiding a column does not fix its value. A hidden seconds column keeps the second of
            // the initial date, clamped if needed, and that second reaches the callback.
            wheel.setVisibility(mBuilder.type[i] ? View.VISIBLE : View.GONE);
            // Copied into a final local so the anonymous listener can capture the column.
            final int column = i;
            wheel.setOnWheelListener(new LoopView.OnWheelListener() {
                @Override
                public void onCurrentItem(int position) {
                    // 年、月、日、时、分变化时更新后面几列的范围
                    if (column < SECOND) {
                        // refreshWheels walks every later column, so a single year change can
                        // reshape the month, day, hour, minute and second lists in one pass.
                        refreshWheels(column + 1);
                    }
                }
            });
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        mDialog.setContentView(root);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The dialog window spans the full screen width and sits at the bottom, sized to its
        // content height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // With no initial date the picker opens on the current time, which clamping may then pull
        // into the range.
        Calendar date = mBuilder.date != null ? mBuilder.date : Calendar.getInstance();
        setTime(date);
    }

    private TextView createTitleButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.textSizeSubmitCancel);
        // 12dp is converted without rounding. Horizontal padding is 4/3 of that, so at density 3
        // the buttons get 36px vertical and 48px horizontal padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding * 4 / 3, padding, padding * 4 / 3, padding);
        return button;
    }

    /**
     * 设置选中的时间
     */
    private void setTime(Calendar date) {
        // The date is clamped first so that each value falls inside the range fillWheel will
        // produce for its column.
        Calendar time = clampToRange(date);
        // Calendar.MONTH is zero-based, so 1 is added to match the month wheel, which lists 1 to
        // 12.
        int[] values = {time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND)};
        for (int i = 0; i < mWheels.length; i++) {
            // The wheel must be filled before setCurrentItem, because the item index is relative
            // to the start just stored. A minute of 45 with a start of 30 selects index 15.
            fillWheel(i, values);
            mWheels[i].setCurrentItem(values[i] - mWheelStart[i]);
        }
    }

    /**
     * 从 fromColumn 列开始，按前面几列的选中值重新生成范围，尽量保持原来的选中值
     */
    private void refreshWheels(int fromColumn) {
        // The current positions supply the coarser values, and the old finer values serve as the
        // preferred selection while each finer column is rebuilt.
        int[] values = getSelectedValues();
        for (int i = fromColumn; i < mWheels.length; i++) {
            int count = fillWheel(i, values);
            int min = mWheelStart[i];
            int max = min + count - 1;
            // The value is clamped into the new range before the next column reads it. For
            // example, day 31 becomes 30 when the month changes to April, and the hour range is
            // then computed from day 30.
            values[i] = Math.max(min, Math.min(max, values[i]));
            mWheels[i].setCurrentItem(values[i] - min);
        }
    }

    /**
     * Converts each wheel position back into a real value by adding that column's stored start,
     * whether or not the column is visible.
     */
    private int[] getSelectedValues() {
        int[] values = new int[6];
        for (int i = 0; i < mWheels.length; i++) {
            values[i] = mWheelStart[i] + mWheels[i].getCurrentItem();
        }
        return values;
    }

    /**
     * 按起止时间算出某列的最小值和个数，填入滚轮
     *
     * @return 该列的项数
     */
    private int fillWheel(int column, int[] values) {
        int start;
        int end;
        Calendar s = mBuilder.startDate;
        Calendar e = mBuilder.endDate;
        // The boundary flags chain together. A column is at the start or end bound only when every
        // coarser column equals that bound's value, and each flag is false when its bound is null.
        boolean atStartYear = s != null && values[YEAR] == s.get(Calendar.YEAR);
        boolean atEndYear = e != null && values[YEAR] == e.get(Calendar.YEAR);
        boolean atStartMonth = atStartYear && values[MONTH] == s.get(Calendar.MONTH) + 1;
        boolean atEndMonth = atEndYear && values[MONTH] == e.get(Calendar.MONTH) + 1;
        boolean atStartDay = atStartMonth && values[DAY] == s.get(Calendar.DAY_OF_MONTH);
        boolean atEndDay = atEndMonth && values[DAY] == e.get(Calendar.DAY_OF_MONTH);
        boolean atStartHour = atStartDay && values[HOUR] == s.get(Calendar.HOUR_OF_DAY);
        boolean atEndHour = atEndDay && values[HOUR] == e.get(Calendar.HOUR_OF_DAY);
        boolean atStartMinute = atStartHour && values[MINUTE] == s.get(Calendar.MINUTE);
        boolean atEndMinute = atEndHour && values[MINUTE] == e.get(Calendar.MINUTE);
        switch (column) {
            case YEAR:
                // Without a start or end bound the year range falls back to 1900 or 2100
                // respectively.
                start = s != null ? s.get(Calendar.YEAR) : 1900;
                end = e != null ? e.get(Calendar.YEAR) : 2100;
                break;
            case MONTH:
                // For a start bound of 2020-03-15 10:30:00 and year 2020, the month range is 3 to
                // 12. If month 3 is also chosen, the day range becomes 15 to the end of March.
                start = atStartYear ? s.get(Calendar.MONTH) + 1 : 1;
                end = atEndYear ? e.get(Calendar.MONTH) + 1 : 12;
                break;
            case DAY:
                Calendar month = Calendar.getInstance();
                month.clear();
                // Clearing and then setting the first of the chosen month lets getActualMaximum
                // return that month's real length, for example 29 for February 2024.
                month.set(values[YEAR], values[MONTH] - 1, 1);
                start = atStartMonth ? s.get(Calendar.DAY_OF_MONTH) : 1;
                end = atEndMonth ? e.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case HOUR:
                start = atStartDay ? s.get(Calendar.HOUR_OF_DAY) : 0;
                end = atEndDay ? e.get(Calendar.HOUR_OF_DAY) : 23;
                break;
            case MINUTE:
                start = atStartHour ? s.get(Calendar.MINUTE) : 0;
                end = atEndHour ? e.get(Calendar.MINUTE) : 59;
                break;
            default:
                start = atStartMinute ? s.get(Calendar.SECOND) : 0;
                end = atEndMinute ? e.get(Calendar.SECOND) : 59;
                break;
        }
        // This guarantees at least one item, for example when the configured start lies after the
        // end, so refreshWheels never computes a max below its min.
        if (end < start) {
            end = start;
        }
        // Stored before the items are set so that getSelectedValues and the index arithmetic in
        // callers use this column's new start.
        mWheelStart[column] = start;
        List<String> items = new ArrayList<>();
        for (int v = start; v <= end; v++) {
            // Years are shown plainly; every other column is zero-padded to two digits, so 5
            // becomes "05".
            items.add(column == YEAR ? String.valueOf(v) : String.format("%02d", v));
        }
        mWheels[column].setArrayList(items);
        return items.size();
    }

    /**
     * 限制在起止时间内
     */
    private Calendar clampToRange(Calendar date) {
        // The Calendar is cloned so that neither the caller's date nor the builder's bounds are
        // modified by later handling.
        Calendar time = (Calendar) date.clone();
        // before and after compare full instants, so a date one second outside the range snaps to
        // the exact boundary time.
        if (mBuilder.startDate != null && time.before(mBuilder.startDate)) {
            time = (Calendar) mBuilder.startDate.clone();
        }
        if (mBuilder.endDate != null && time.after(mBuilder.endDate)) {
            time = (Calendar) mBuilder.endDate.clone();
        }
        return time;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The callback runs only for the confirm button. The cancel button, or confirm with a null
        // listener, falls through to dismiss alone.
        if (v == mSubmitBt && mBuilder.timeSelectListener != null) {
            int[] values = getSelectedValues();
            Calendar calendar = Calendar.getInstance();
            // clear resets every field, including milliseconds, so the callback time carries
            // exactly the six wheel values and zero milliseconds.
            calendar.clear();
            calendar.set(values[YEAR], values[MONTH] - 1, values[DAY], values[HOUR], values[MINUTE], values[SECOND]);
            mBuilder.timeSelectListener.onTimeSelect(calendar.getTime(), v);
        }
        // The dialog is dismissed after the callback has run, for both buttons.
        dismiss();
    }

    /**
     * 构建时间选择器
     */
    public static class Builder {
        private Context context;
        private OnTimeSelectListener timeSelectListener;
        /**
         * All six columns are shown by default. An array passed to setType is indexed 0 to 5
         * during setup, so it needs at least six entries.
         */
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};
        private boolean isCenterLabel = true;
        private String titleText = "";
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        /**
         * ARGB colour values: blue for both buttons, black title text, light grey title bar and a
         * white wheel area.
         */
        private int textColorConfirm = 0xFF057DFF;
        private int textColorCancel = 0xFF057DFF;
        private int textColorTitle = 0xFF000000;
        private int bgColorTitle = 0xFFF5F5F5;
        private int bgColorWheel = 0xFFFFFFFF;
        private int textSizeContent = 18;
        private int textSizeTitle = 18;
        private int textSizeSubmitCancel = 17;
        private float lineSpacingMultiplier = 1.6f;

        /**
         * The listener may be null; confirm then only closes the dialog.
         */
        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setSubmitColor(int textColorConfirm) {
            this.textColorConfirm = textColorConfirm;
            return this;
        }

        public Builder setCancelColor(int textColorCancel) {
            this.textColorCancel = textColorCancel;
            return this;
        }

        public Builder setTitleBgColor(int bgColorTitle) {
            this.bgColorTitle = bgColorTitle;
            return this;
        }

        /**
         * 显示哪些列：年、月、日、时、分、秒
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * 是否只在选中项后显示单位
         */
        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * Either bound may be null, which leaves that side open: years fall back to 1900 or 2100,
         * and the finer columns use their full ranges.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * 以对话框显示，不需要挂到指定的父布局上
         */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder setContentSize(int textSizeContent) {
            this.textSizeContent = textSizeContent;
            return this;
        }

        public Builder setTitleSize(int textSizeTitle) {
            this.textSizeTitle = textSizeTitle;
            return this;
        }

        public Builder setSubCalSize(int textSizeSubmitCancel) {
            this.textSizeSubmitCancel = textSizeSubmitCancel;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        /**
         * The picker keeps a reference to this builder and reads its range and listener again
         * whenever wheels refresh or confirm is pressed.
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    /**
     * 确定选择时间的回调
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }
}
