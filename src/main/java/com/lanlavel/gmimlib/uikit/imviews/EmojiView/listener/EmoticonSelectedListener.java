/*
 * Callback for picker taps: onEmojiSelected receives an emoji's key and onStickerSelected a
 * sticker string.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView.listener;

public interface EmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String sticker);

}
