/*
 * Configures the inherited post screen with menu id 222001 and a title, and turns off picture
 * choice and goods linking.
 */
package com.lanlavel.douhua.ui.kuolie;

import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;

/**
 * 发布视频扩列（一个视频，版块222001）
 */
public class PostVideoKuolieActivity extends PostDongtaiActivity {

    public PostVideoKuolieActivity() {
        mMenuid = "222001";
        mPageTitle = "发布视频扩列";
        mCanChoosePic = false;
        mCanLinkGood = false;
    }
}
