/*
 * Maps message content classes to HolderConfig classes and turns that map into list view types. A
 * view type is the position of a content class in the HashMap's key iteration.
 * getViewTypeByMessage computes that position. getHolder walks the same iteration to find the
 * config, builds it reflectively, inflates its layout and constructs its holder. Both walks rely
 * on the same iteration order, so registration should be finished before view types are handed
 * out, because adding keys can reorder a HashMap. A type of -1, or a position past the end, falls
 * back to UnknownMessageHolderConfig.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.uikit.common.BaseViewHolder;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.HolderConfig;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.holderConfig.UnknownMessageHolderConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Set;

public class MsgViewHolderFactory {
    /**
     * Static registry shared by every caller; registering the same content class again replaces
     * its config.
     */
    private static HashMap<Class<? extends MessageContent>, Class<? extends HolderConfig>> viewHolderArray = new HashMap<>();

    public static void registerViewHolder(Class<? extends MessageContent> messageTyeModel, Class<? extends HolderConfig> viewHolder) {
        viewHolderArray.put(messageTyeModel, viewHolder);
    }


    /**
     * Returns the config class at the given iteration position. Example: keys iterating A, B, C
     * with viewtype 1 give B's config; viewtype 5 or -1 keeps UnknownMessageHolderConfig.
     */
    private static <HOLDERCONFIG extends HolderConfig> HOLDERCONFIG getViewHolderByType(int viewtype) {
        Class<? extends HolderConfig> configclasz = UnknownMessageHolderConfig.class;
        if (viewtype > -1) {
            Set<Class<? extends MessageContent>> set = viewHolderArray.keySet();
            int i = 0;
            for (Class<? extends MessageContent> claz : set) {
                if (i == viewtype) {
                    configclasz = viewHolderArray.get(claz);
                    break;
                }
                i++;
            }
        }
        // Stays null if the config cannot be built; the exception is only printed.
        HOLDERCONFIG holderConfig = null;
        try {
            Constructor<? extends HolderConfig> constructorConfig = configclasz.getDeclaredConstructor();
            // Allows config classes whose no-arg constructor is not public.
            constructorConfig.setAccessible(true);
            holderConfig = (HOLDERCONFIG) constructorConfig.newInstance();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return holderConfig;
    }


    public static <HOLDER extends BaseViewHolder> BaseViewHolder getHolder(ViewGroup parent, int viewtype, MessagesListStyle style) {
        try {
            HolderConfig holderConfig = getViewHolderByType(viewtype);
            // The holder class must declare a (View, MessagesListStyle) constructor; if it does
            // not, the exception is printed and null is returned.
            Constructor<? extends BaseMessageViewHolder> constructorolder = holderConfig.holder.getDeclaredConstructor(View.class, MessagesListStyle.class);
            constructorolder.setAccessible(true);
            // Inflated against the parent for its layout params but not attached, as list adapters
            // require.
            View v = LayoutInflater.from(parent.getContext()).inflate(holderConfig.layout, parent, false);
            return constructorolder.newInstance(v, style);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the content class's position in the registry iteration, or -1 when the message, its
     * content or the class registration is missing.
     */
    public static int getViewTypeByMessage(UIMessage message) {
        Class<? extends MessageContent> clazz;
        int viewtype = -1;
        if (message.getMessage() != null && message.getMessage().getContent() != null) {
            clazz = message.getMessage().getContent().getClass();
        } else {
            return viewtype;
        }

        int i = 0;
        Set<Class<? extends MessageContent>> set = viewHolderArray.keySet();
        for (Class<? extends MessageContent> claz : set) {
            // Exact class identity, so a subclass of a registered content class gets -1.
            if (claz == clazz) {
                viewtype = i;
                break;
            }
            i++;
        }
        return viewtype;
    }
}
