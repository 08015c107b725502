/*
 * Scans two fixed cache directories for sticker files. getStickers treats each subfolder of the
 * unzip path as one pack of image files, and getFavorStickers lists the favourites folder. Both
 * return an empty list, never null, when a directory is missing or unreadable.
 */
package com.lanlavel.gmimlib.uikit.model;

import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.model.StickerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地的大表情：下载解压后的表情包（解压目录下每个文件夹是一个表情包），以及收藏的表情
 */
public class AndroidEmoji {

    /**
     * 所有已下载的表情包，每个表情包是一组表情图片，按文件夹名排序；没有时返回空列表
     */
    public static List<List<StickerModel>> getStickers() {
        List<List<StickerModel>> categories = new ArrayList<>();
        File[] dirs = new File(GMIMKitCostant.GMIMKIT_EMOJI_UNZIP_CACHE_PATH).listFiles();
        // listFiles returns null when the path does not exist or is not a directory.
        if (dirs == null) {
            return categories;
        }
        Arrays.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // This is plain string order, so "10" sorts before "2".
                return f1.getName().compareTo(f2.getName());
            }
        });
        for (File dir : dirs) {
            if (!dir.isDirectory()) {
                continue;
            }
            List<StickerModel> stickers = new ArrayList<>();
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return f1.getName().compareTo(f2.getName());
                    }
                });
                for (File file : files) {
                    if (file.isFile() && isImage(file.getName())) {
                        stickers.add(new StickerModel(file.getAbsolutePath()));
                    }
                }
            }
            // Folders with no matching image are left out, so each returned pack holds at least
            // one sticker.
            if (stickers.size() > 0) {
                categories.add(stickers);
            }
        }
        return categories;
    }

    /**
     * 收藏的表情（收藏目录下的文件），最新收藏的在前；没有时返回空列表
     */
    public static List<StickerModel> getFavorStickers() {
        List<StickerModel> stickers = new ArrayList<>();
        File[] files = new File(GMIMKitCostant.GMIMKIT_EMOJI_FAVOR_CACHE_PATH).listFiles();
        if (files == null) {
            return stickers;
        }
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Newest first: larger lastModified values sort earlier.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        for (File file : fileList) {
            // Unlike the packs, favourites get no extension check; only subdirectories are
            // skipped.
            if (file.isFile()) {
                stickers.add(new StickerModel(file.getAbsolutePath()));
            }
        }
        return stickers;
    }

    private static boolean isImage(String name) {
        // The extension test ignores case, so "A.PNG" counts; toLowerCase uses the default locale.
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".webp");
    }
}
