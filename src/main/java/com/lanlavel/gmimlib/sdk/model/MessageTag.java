/*
 * Runtime-visible, inherited annotation that labels a message class with a type identifier; a
 * subclass carries its parent's tag unless it declares its own.
 */
package com.lanlavel.gmimlib.sdk.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息类型标签。
 */
@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageTag {

    /**
     * 消息类型标识
     *
     * @return 消息类型标识
     */
    String value();

    // Constants declared in an annotation type are implicitly public static final and can be
    // passed to value().
    String TextMessageValue = "IMTxt";
    String ImageMessageValue = "IMImg";
    String AudioMessageValue = "IMVoice";
    String VideoMessageValue = "IMVideo";
    String StickerMessageValue = "IMSticker";
    String DateMessageValue = "DateMessage";
    String UnknownMessageValue = "UnknownMessage";

}
