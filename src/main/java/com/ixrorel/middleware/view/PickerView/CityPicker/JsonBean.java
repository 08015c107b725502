/*
 * Plain data holder for one province and its cities. Each city carries a list of area names.
 * getPickerViewText supplies the label a single-column picker shows.
 */
package com.ixrorel.middleware.view.PickerView.CityPicker;

import java.util.List;

/**
 * 省市区选择数据（assets 下 province.json 的一个省份），也用作单列选择器的一项
 */
public class JsonBean {

    private String name;//省份名称
    private List<CityBean> city;//该省的城市

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    /**
     * 选择器显示的文字
     */
    public String getPickerViewText() {
        // Returns the same value as getName.
        return this.name;
    }

    /**
     * 城市及其下属地区
     */
    public static class CityBean {

        private String name;//城市名称
        private List<String> area;//该城市的地区

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
