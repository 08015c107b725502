package com.lanlavel.gmimlib.uikit.eventbus;

/**
 * 事件类型 
 */
public class GMIMKitEventBean {

	//会话改变
	public static final int CONVERSATION_CHANGE_EVENT = 9000001; 
	
	//下载表情结束或出错
	public static final int DOWNLOAD_STICKER_ENDORERROR_EVENT = 9000003; 
	//开始下载表情
	public static final int DOWNLOAD_STICKER_START_EVENT = 9000002; 
	
}
