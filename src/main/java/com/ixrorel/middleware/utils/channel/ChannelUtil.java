/*
 * Finds the distribution channel by scanning the installed APK for a META-INF entry whose name
 * carries a channel suffix, and caches it in a static field. setUMChannel passes that channel,
 * together with the manifest's UMENG_APPKEY, to MobclickAgent.
 */
package com.ixrorel.middleware.utils.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.x;

/****
 *
 * 从APK中读取ChannelID地址
 *
 */

public class ChannelUtil {
	/**
	 * Cache of the result; once it is set, including to the "master" fallback, the APK is not
	 * scanned again.
	 */
	private static String channel = null;

	public static String getChannel() {
		if (channel != null) {
			return channel;
		} else {
			ApplicationInfo appinfo = null;
			appinfo = x.app().getApplicationInfo();
			String sourceDir = appinfo.sourceDir;
			// 注意这里：默认放在meta-inf/里
			String key = "META-INF/channel_";

			ZipFile zf = null;
			try {
				zf = new ZipFile(sourceDir);
				Enumeration<?> entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = ((ZipEntry) entries.nextElement());
					String entryName = entry.getName();
					// Uses contains rather than startsWith, and the first matching entry wins; for
					// an entry named META-INF/channel_abc, removing the key leaves "abc".
					if (entryName.contains(key)) {
						channel = entryName.replace(key, "");
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (zf != null) {
					try {
						zf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Covers the cases where no entry matched, the zip could not be read, or the entry
			// name was exactly the key and left an empty suffix.
			if (channel == null || channel.length() <= 0) {
				channel = "master";
			}
			return channel;
		}
	}

	/***
	 * @param context 友盟参数配置
	 */
	public static void setUMChannel(Context context) {
		ApplicationInfo appInfo = null;
		String umappkey = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			umappkey = appInfo.metaData.get("UMENG_APPKEY").toString();
			MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(context, umappkey, getChannel());
			MobclickAgent.startWithConfigure(umAnalyticsConfig);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
