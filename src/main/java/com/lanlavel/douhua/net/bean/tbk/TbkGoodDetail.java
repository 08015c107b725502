/*
 * Holds one row of a mixed goods list on top of the multi-view-type list item base: an item row
 * with prices, coupon and links, a banner row or a menu row. The snake_case field names are the
 * JSON keys Gson fills them from when TbkGoodInfoBean or TbkTuijianGoodInfoBean is parsed, so
 * renaming a field stops it being filled without any error. Only adapterViewContentMenu is left
 * out of that mapping. The other fields are plain values with no checks, so every one may be null,
 * or 0 for volume, when its key is absent.
 */
package com.lanlavel.douhua.net.bean.tbk;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.lanlavel.douhua.net.bean.home.MenuBean;

import java.util.List;

/**
 * 淘宝客商品 viewtype 0商品 1banner 2菜单
 */
public class TbkGoodDetail extends BaseMultiListViewItemBean {

    /**
     * Gson fills this String from either a JSON string or a JSON number, so the id is passed along
     * as text and never parsed here.
     */
    private String num_iid;//宝贝id
    private String title;//标题
    private String pict_url;//主图
    private SmallImages small_images;//小图列表
    /**
     * Both prices stay as the text the server sends. Any arithmetic needs parsing first, and the
     * caller must handle null or empty text.
     */
    private String zk_final_price;//折扣价
    private String reserve_price;//原价
    /**
     * An int, so Gson needs a JSON number or numeric text here. A missing key leaves it at 0.
     */
    private int volume;//30天销量
    private String click_url;//淘客链接
    /**
     * Kept apart from click_url. An item without a coupon can leave this null while click_url is
     * still set.
     */
    private String coupon_click_url;//优惠券链接
    private String coupon_info;//优惠券面额
    private String coupon_start_time;//优惠券开始时间
    private String coupon_end_time;//优惠券结束时间
    /**
     * Gson fills these only when the row's JSON carries bannerData or menuData keys. Otherwise
     * they stay null until code sets them.
     */
    private List<BaseModel> bannerData;//banner数据 viewtype 1
    private List<MenuBean> menuData;//菜单数据 viewtype 2
    /**
     * transient, so Gson neither reads nor writes it and Java serialization drops it. After the
     * bean is rebuilt from JSON it is null and must be set again in code.
     */
    private transient AdapterRecyclerViewContent adapterViewContentMenu;//菜单适配器

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public SmallImages getSmall_images() {
        return small_images;
    }

    public void setSmall_images(SmallImages small_images) {
        this.small_images = small_images;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }

    public String getReserve_price() {
        return reserve_price;
    }

    public void setReserve_price(String reserve_price) {
        this.reserve_price = reserve_price;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getCoupon_click_url() {
        return coupon_click_url;
    }

    public void setCoupon_click_url(String coupon_click_url) {
        this.coupon_click_url = coupon_click_url;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }

    public String getCoupon_start_time() {
        return coupon_start_time;
    }

    public void setCoupon_start_time(String coupon_start_time) {
        this.coupon_start_time = coupon_start_time;
    }

    public String getCoupon_end_time() {
        return coupon_end_time;
    }

    public void setCoupon_end_time(String coupon_end_time) {
        this.coupon_end_time = coupon_end_time;
    }

    public List<BaseModel> getBannerData() {
        return bannerData;
    }

    public void setBannerData(List<BaseModel> bannerData) {
        this.bannerData = bannerData;
    }

    public List<MenuBean> getMenuData() {
        return menuData;
    }

    public void setMenuData(List<MenuBean> menuData) {
        this.menuData = menuData;
    }

    public AdapterRecyclerViewContent getAdapterViewContentMenu() {
        return adapterViewContentMenu;
    }

    public void setAdapterViewContentMenu(AdapterRecyclerViewContent adapterViewContentMenu) {
        this.adapterViewContentMenu = adapterViewContentMenu;
    }

    /**
     * 淘宝小图列表
     */
    public static class SmallImages {

        /**
         * Gson fills this from an object of the form {"string": [...]} under small_images, not
         * from a bare array. A bare array in the JSON would fail to parse.
         */
        private List<String> string;//图片地址

        public List<String> getString() {
            return string;
        }

        public void setString(List<String> string) {
            this.string = string;
        }
    }
}
