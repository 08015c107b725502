/*
 * Stand-in for the JPush SDK's JPushInterface, which no registry serves. A push service can't be
 * had here: the alias and tags are only kept in memory, and no push ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    public static void setAlias(Context context, int sequence, String value) {
        alias = value;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> values) {
        tags.clear();
        tags.addAll(values);
    }

    public static void deleteTags(Context context, int sequence, Set<String> values) {
        tags.removeAll(values);
    }

    /** For tests: the alias kept, or null. */
    public static String getAlias() {
        return alias;
    }

    /** For tests: the tags kept. */
    public static Set<String> getTags() {
        return new HashSet<>(tags);
    }
}
