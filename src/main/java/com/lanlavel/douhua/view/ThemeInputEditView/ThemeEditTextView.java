/*
 * A text field that watches its own text and treats each pair of '#' marks as a theme. After each
 * change it rebuilds the text, colouring every closed pair and any trailing unclosed '#' segment.
 * It reports the open theme text, '#'-adjacent deletions and the full text to an
 * OnTextChangeListener. getAllTheme uses the same left-to-right pairing: the first '#' opens a
 * theme and the next closes it, so "#a#b#" gives theme "a" plus an open segment at index 4.
 * addTheme finishes or appends a theme.
 */
package com.lanlavel.douhua.view.ThemeInputEditView;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;

import com.lanlavel.douhua.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeEditTextView extends AppCompatEditText implements TextWatcher {

    /**
     * mOldText holds the last text that was styled; setText in afterTextChanged re-enters this
     * watcher, and comparing against it ends that loop.
     */
    private String mOldText, mOldOntextText;
    private OnTextChangeListener changeListener;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
        String title = s.toString();
        // Only pure deletions pass. The check looks at the character just before start, or the
        // first character when start is 0; deleting "c" from "ab#c" has start 3, index 2 is '#',
        // so onDeleteThemeS fires.
        if (before > 0 && after == 0) {
            Log.i("beforeTextChanged", "动态内容字符1：start=" + start + "after=" + after + "before=" + before);
            if ((start > 0 && "#".equals(title.substring(start - 1, start))) || (start == 0 && "#".equals(title.substring(0, 1)))) {
                if (null != changeListener) {
                    changeListener.onDeleteThemeS();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String title = s.toString();
        if (!title.equals(mOldText)) {
            mOldText = title;
            SpannableString spanableInfo = new SpannableString(title);
            Point tempP = new Point(-1, -1);
            List<Point> themeList = new ArrayList<>();
            // Example: "x #a# #b" pairs 2 with 4 into themeList and leaves tempP.x at 6 for the
            // open "#b".
            for (int i = 0; i < title.length(); i++) {
                if ("#".equals(title.substring(i, i + 1))) {
                    if (tempP.x == -1) {
                        tempP.x = i;
                    } else {
                        if (tempP.y == -1) {
                            tempP.y = i;
                            Point p = new Point(tempP.x, tempP.y);
                            themeList.add(p);
                            tempP.x = -1;
                            tempP.y = -1;
                        }
                    }
                }
            }
            if (themeList.size() > 0) {
                for (int j = 0; j < themeList.size(); j++) {
                    // The end index is y + 1, so the colour covers both '#' marks of the pair.
                    spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), themeList.get(j).x, themeList.get(j).y + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            // An unclosed '#' is coloured to the end of the text, and the listener gets the text
            // after it: "hi #sun" gives "sun", and a final lone '#' gives "".
            if (tempP.x > -1) {
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), tempP.x, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (null != changeListener) {
                    if (tempP.x == title.length() - 1) {
                        changeListener.onThemeChanged("");
                    } else {
                        changeListener.onThemeChanged(title.substring(tempP.x + 1, title.length()));
                    }
                }
            }
            // setText moves the cursor, so its position is saved and restored; the nested watcher
            // call this triggers finds the text equal to mOldText and skips styling.
            int index = this.getSelectionStart();
            this.setText(spanableInfo);
            this.setSelection(index);
        }
        // This runs on every pass, including the nested one caused by setText, so one styled edit
        // can report the text twice.
        if (null != changeListener) {
            changeListener.onTextChanged(title);
        }
    }

    public interface OnTextChangeListener {
        public void onDeleteThemeS();

        public void onThemeChanged(String theme);

        public void onTextChanged(String title);
    }

    public ThemeEditTextView(Context context) {
        this(context, null);
    }

    public ThemeEditTextView(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the standard edit text look when no style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ThemeEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.addTextChangedListener(this);
    }

    /**
     * Returns null rather than an empty list when the text is empty or has no closed pair; "#a# x
     * #b#" gives ["a", "b"], and an unclosed trailing theme is left out.
     */
    public List<String> getAllTheme() {
        List<String> themeStrList = null;
        String title = this.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            Point tempP = new Point(-1, -1);
            List<Point> themeList = new ArrayList<>();
            for (int i = 0; i < title.length(); i++) {
                if ("#".equals(title.substring(i, i + 1))) {
                    if (tempP.x == -1) {
                        tempP.x = i;
                    } else {
                        if (tempP.y == -1) {
                            tempP.y = i;
                            Point p = new Point(tempP.x, tempP.y);
                            themeList.add(p);
                            tempP.x = -1;
                            tempP.y = -1;
                        }
                    }
                }
            }
            if (themeList.size() > 0) {
                themeStrList = new ArrayList<>();
                for (int j = 0; j < themeList.size(); j++) {
                    themeStrList.add(title.substring(themeList.get(j).x + 1, themeList.get(j).y));
                }
            }
        }
        return themeStrList;
    }

    public void addTheme(String theme) {
        String title = this.getText().toString();
        Point tempP = new Point(-1, -1);
        // Same scan, but it only tracks whether an unclosed '#' is left at the end.
        for (int i = 0; i < title.length(); i++) {
            if ("#".equals(title.substring(i, i + 1))) {
                if (tempP.x == -1) {
                    tempP.x = i;
                } else {
                    if (tempP.y == -1) {
                        tempP.y = i;
                        tempP.x = -1;
                        tempP.y = -1;
                    }
                }
            }
        }
        // An open theme is replaced from its '#' onward, so "hi #su" plus "sun" becomes "hi
        // #sun#"; otherwise "#theme#" is appended. Either way the cursor moves to the end.
        if (tempP.x > -1) {
            this.setText(title.substring(0, tempP.x) + "#" + theme + "#");
        } else {
            this.setText(title + "#" + theme + "#");
        }
        this.setSelection(this.getText().toString().length());
    }

    public OnTextChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(OnTextChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
