/*
 * Registers and unregisters this app's push tag and per-user alias through TagAliasOperatorHelper,
 * using the xUtils application context. Each request is a TagAliasBean with action 2 to register
 * or 3 to unregister, and each method passes its own second argument to handleAction. The tag and
 * alias share the PUSH_TAG prefix.
 */
package com.lanlavel.douhua.utils.jpush;

import android.text.TextUtils;
import android.util.Log;

import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import java.util.HashSet;
import java.util.Set;

import org.xutils.x;

public class JPushHelperUtil {

    /**
     * Shared prefix for the tag and the alias; for example, user id 42 gives the alias
     * test_jiuton_push_42.
     */
    private static String PUSH_TAG="test_jiuton_push";//根据项目改变

    /*---------------注册和注销TAG集合-------------*/

    /**
     * 注册极光TAG集合
     */
    public static void registerTagJPush() {

            // The set holds only PUSH_TAG, so one tag is sent.
            Set<String> tags = new HashSet<>();
            tags.add(PUSH_TAG);

            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = 2;
            tagAliasBean.tags = tags;

            TagAliasOperatorHelper.getInstance().handleAction(x.app(), 1, tagAliasBean);
    }
    /**
     * 注册极光alias
     */
    public static void registerAliasJPush() {
        // Without a user id the alias would end in a bare underscore, so registration is skipped
        // and logged instead.
        if(TextUtils.isEmpty(LoginHelperUtil.getUserId())){
            Log.i("JPushHelperUtil", "用户id为空无法注册极光");
            return;
        }
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2;
        tagAliasBean.alias = PUSH_TAG + "_" + LoginHelperUtil.getUserId();
        tagAliasBean.isAliasAction = true;

        TagAliasOperatorHelper.getInstance().handleAction(x.app(), 2, tagAliasBean);
    }


    /**
     * 注销极光TAG集合
     */
    public static void unregisterTagPush() {
        Set<String> tags = new HashSet<>();
        tags.add(PUSH_TAG);

        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 3;
        tagAliasBean.tags = tags;

        TagAliasOperatorHelper.getInstance().handleAction(x.app(), 3, tagAliasBean);
    }
    /**
     * 注销极光alias
     */
    public static void unregisterAliasPush() {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 3;
        // Built exactly as in registerAliasJPush, so it only names the registered alias if the
        // same user id is still returned.
        tagAliasBean.alias = PUSH_TAG + "_" + LoginHelperUtil.getUserId();
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(x.app(), 4, tagAliasBean);
    }

}
