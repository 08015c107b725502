package com.lanlavel.douhua.utils.code;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 剪切板邀请码
 * The invite text that InviteActivity copies carries the code as "邀请码<code>", e.g.
 * "抖画邀请码<ABC123>\n直接复制该信息，打开【抖画APP】可自动绑定".
 */
public class ClipBoardUtil {

    private static final Pattern INVITE_CODE_PATTERN = Pattern.compile("邀请码<([^<>\\s]+)>");

    /**
     * 从剪切板读取邀请码
     *
     * @return the code between the angle brackets, or null when the clipboard holds no invite text
     */
    public static String getInviteCode(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        Matcher matcher = INVITE_CODE_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
