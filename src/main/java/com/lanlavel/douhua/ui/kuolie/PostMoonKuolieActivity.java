/*
 * Configures the inherited post screen with menu id 222002 and a title, and turns off video choice
 * and goods linking.
 */
package com.lanlavel.douhua.ui.kuolie;

import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;

/**
 * 发布月亮扩列（图文，版块222002）
 */
public class PostMoonKuolieActivity extends PostDongtaiActivity {

    public PostMoonKuolieActivity() {
        mMenuid = "222002";
        mPageTitle = "发布月亮扩列";
        mCanChooseVideo = false;
        mCanLinkGood = false;
    }
}
