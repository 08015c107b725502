package com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.listener;

/**
 * EmojiAdapter calls onEmojiSelected with the tapped model's tag.
 */
public interface EmoticonSelectedListener {
    /**
     * EMoji选中
     *
     * @param emojiText emoji内容
     */
    void onEmojiSelected(String emojiText);

    /**
     * Sticker选中
     *
     * @param stickerSelect sticker表情
     */
    void onStickerSelected(String stickerSelect);
}
