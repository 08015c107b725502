/*
 * Turns a TagAliasBean into a single JPush tag or alias call, passing on the caller's sequence
 * number. handleAction first branches on isAliasAction and then on action. ACTION_SET replaces the
 * alias or the tag set, and ACTION_DELETE removes the alias or the listed tags. Any other action
 * value is only logged. The helper holds no state apart from its lazily created instance.
 */
package com.lanlavel.douhua.utils.jpush;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送TAG和alias操作
 * The sequence number is passed on to JPush, which reports the result under the same number.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";

    /**
     * 设置（覆盖）
     */
    private static final int ACTION_SET = 2;
    /**
     * 删除
     */
    private static final int ACTION_DELETE = 3;

    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 处理设置tag和alias
     *
     * @param sequence 请求序号
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // tagAliasBean must not be null; its fields are read without a check.
        if (tagAliasBean.isAliasAction) {
            switch (tagAliasBean.action) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                    break;
                case ACTION_DELETE:
                    // Deleting the alias ignores tagAliasBean.alias.
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                default:
                    Log.w(TAG, "unsupport alias action type");
                    break;
            }
        } else {
            switch (tagAliasBean.action) {
                case ACTION_SET:
                    JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                    break;
                case ACTION_DELETE:
                    // Only the tags in tagAliasBean.tags are removed; other tags stay set.
                    JPushInterface.deleteTags(context, sequence, tagAliasBean.tags);
                    break;
                default:
                    Log.w(TAG, "unsupport tag action type");
                    break;
            }
        }
    }

    /**
     * 一次TAG或alias操作
     */
    public static class TagAliasBean {
        /**
         * The action constants are private, so callers pass 2 (set) or 3 (delete) directly.
         */
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }
}
