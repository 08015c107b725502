/*
 * A runtime-retained, inherited annotation that marks a message class with its type identifier
 * string. It also holds the identifier constants for text, image, audio, video, sticker, date, the
 * Bbs bubble types and unknown messages. Because it is @Inherited, a subclass of a tagged class
 * reports the same tag through getAnnotation unless it declares its own. Reflection can then map a
 * class to its identifier at runtime.
 */
package com.lanlavel.douhua.bubbleframe.sdk.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息类型标注，value 为消息类型标识
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    /**
     * message flag in annotation.
     *
     * @return message flag。
     */

    String value();

    /**
     * 文字消息类型的value
     */
    public static final String TextMessageValue = "IMTxt";

    /**
     * 图片消息类型的value
     */
    public static final String ImageMessageValue = "IMImg";

    /**
     * 语音消息类型的value
     */
    public static final String AudioMessageValue = "IMVoice";
    /**
     * 视频消息类型的value
     */
    public static final String VideoMessageValue = "IMVideo";

    /**
     * Value for sticker messages. Like every field of an annotation type, it is implicitly public
     * static final.
     */
    public final static String StickerMessageValue = "IMSticker";
    /**
     * 时间类型的value
     */
    public static final String DateMessageValue = "DateMessage";


    /**
     * BbsOneImageBubbleMessage 的value
     */
    public static final String BbsOneImageBubbleMessageValue = "BbsOneImageBubbleMessage";
    /**
     * 多图混合消息消息
     */
    public static final String BbsMixImageVideoBubbleMessageValue = "BbsMixImageVideoBubbleMessage";
    /**
     * BbsOneVideoBubbleMessage消息 的value
     */
    public static final String BbsOneVideoBubbleMessageValue = "BbsOneVideoBubbleMessage";

    /**
     * BbsAudioBubbleMessage消息 的value
     */
    public static final String BbsAudioBubbleMessageValue = "BbsAudioBubbleMessage";

    /**
     * 多图BubbleMessage消息的value
     */
    public static final String BbsManyImageBubbleMessageValue = "BbsManyImageBubbleMessageValue";
    /**
     * 未知消息类型的value
     */
    public static final String UnknownMessageValue = "UnknownMessage";
}
