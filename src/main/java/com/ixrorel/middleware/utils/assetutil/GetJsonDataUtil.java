/*
 * Reads an assets file as UTF-8 text into one string, line by line.
 */
package com.ixrorel.middleware.utils.assetutil;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取 assets 目录下的 json 文件
 */
public class GetJsonDataUtil {

    /**
     * @param context
     * @param fileName assets 下的文件名，如 province.json
     * @return 文件内容，读取失败时返回已读到的部分
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "UTF-8"));
            String line;
            // readLine drops line breaks, so lines are joined with no separator, which leaves JSON
            // valid since newlines there are only whitespace; on an IOException the text read so
            // far, possibly empty, is returned.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
