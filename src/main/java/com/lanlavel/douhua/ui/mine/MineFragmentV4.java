/*
 * Builds the menu from four parallel arrays and hands it to the library fragment, along with a
 * login intent and a settings intent passed through setLoginIntent and setLoginOutIntent. A tap at
 * position i checks MENU_NEED_LOGIN[i]: if login is required and the user is not logged in,
 * LoginActivity opens instead; otherwise MENU_TARGETS[i] is started with the user id attached.
 */
package com.lanlavel.douhua.ui.mine;

import android.content.Intent;
import android.os.Bundle;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.connect.ConnectActivity;
import com.lanlavel.douhua.ui.mine.invite.DutyMakeMoneyActivity;
import com.lanlavel.douhua.ui.mine.invite.InviteActivity;
import com.lanlavel.douhua.ui.mine.myorder.MyOrderActivity;
import com.lanlavel.douhua.ui.mine.personal.MyBbsActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.mine.wallet.DouGoldDetailActivity;
import com.lanlavel.douhua.ui.mine.wallpaper.MyWallpaperActivity;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.uilib.ui.mine.UILib_MineFragment_v2;
import com.ixrorel.uilib.ui.mine.bean.MineMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面：头像区（未登录去登录，已登录去设置）+ 菜单列表，需要登录的菜单未登录时先去登录
 */
public class MineFragmentV4 extends UILib_MineFragment_v2 {

    /**
     * 菜单：名称、图标、目标页面、是否需要登录
     */
    private static final String[] MENU_NAMES = {"我的主页", "我的订单", "我的收藏", "我的帖子", "我的抖画视频", "金币流水",
            "任务赚钱", "收徒赚钱", "收货地址管理", "客服", "意见反馈", "设置", "版权声明"};
    /**
     * All four arrays must keep the same length (13) and order, since one menu position indexes
     * each of them; onCreate walks MENU_NAMES, so a shorter icon array would throw
     * ArrayIndexOutOfBoundsException there.
     */
    private static final int[] MENU_ICONS = {R.mipmap.middle_default_head_image, R.mipmap.tb_z, R.mipmap.love_wall_liked, R.mipmap.tb_l, R.mipmap.st_play, R.mipmap.tb_k,
            R.mipmap.tb_x, R.mipmap.friend_invatcode_icon, R.mipmap.tb_c, R.mipmap.kefu_icon, R.mipmap.call_icon, R.mipmap.more_type, R.mipmap.tb_l};
    private static final Class<?>[] MENU_TARGETS = {PersonalActivity.class, MyOrderActivity.class, MyCollectionActivity.class, MyBbsActivity.class,
            MyWallpaperActivity.class, DouGoldDetailActivity.class, DutyMakeMoneyActivity.class, InviteActivity.class,
            ManageMyAddressListActivity.class, ConnectActivity.class, FeedbackActivity.class, SettingActivity.class, CopyrightActivity.class};
    private static final boolean[] MENU_NEED_LOGIN = {true, true, true, true, true, true, true, true, true, false, false, false, false};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MineMenuBean> menus = new ArrayList<>();
        for (int i = 0; i < MENU_NAMES.length; i++) {
            MineMenuBean bean = new MineMenuBean();
            bean.setMenuName(MENU_NAMES[i]);
            bean.setResid(MENU_ICONS[i]);
            menus.add(bean);
        }
        setMineMenuBeens(menus);
        setLoginIntent(new Intent(getActivity(), LoginActivity.class));
        setLoginOutIntent(new Intent(getActivity(), SettingActivity.class));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // For example, tapping position 1 while logged out opens LoginActivity rather than
                // MyOrderActivity, while position 9 opens ConnectActivity either way.
                if (MENU_NEED_LOGIN[position] && !LoginHelperUtil.isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The userid extra is put on the intent for every target, not only for the
                    // personal page.
                    Intent intent = new Intent(getActivity(), MENU_TARGETS[position]);
                    // 个人主页按用户id打开
                    intent.putExtra("userid", LoginHelperUtil.getUserId());
                    // 金币流水：金币的收支
                    if (MENU_TARGETS[position] == DouGoldDetailActivity.class) intent.putExtra("vcode", "PJIFEN");
                    startActivity(intent);
                }
            }
        });
    }
}
