package com.lanlavel.gmimlib.uikit.net;

/*
 * 网络常量
 */
public class GMIMNetConstants {

    /**
     * Has no trailing slash; the API paths below begin with one.
     */
    public static final String BASE_URL_NEW = "https://uc.example";


    public static final String sticker_download = "http://sticker.example";  // 表情包 贴纸

    public static final String imtoken = BASE_URL_NEW + "/api/imchat/chat/token";   // 更新IM的pushtoken
    public static final String filetoken = BASE_URL_NEW + "/api/imchat/file/uptoken";   // 获取文件上传的Token

    /**
     * Ends with a slash, unlike BASE_URL_NEW.
     */
    public static final String BASE_FILE_URL = "http://imgs.example/";   // 文件地址的前缀
}
