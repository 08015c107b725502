/*
 * Describes one spec group of a product, such as a size or colour, with its options in enums and a
 * client-side selectedPos marking the chosen option. The nested EnumsBean holds each option's id,
 * display name, value and optional picture; the picture is read from the "enumicon" key. Both
 * classes are Serializable, so a chosen spec can be written out along with the product.
 */
package com.lanlavel.douhua.net.bean.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductSelectesBean implements Serializable {

    /**
     * fieldname : 尺寸类型
     * enums : [{"enumid":1,"enumname":"大","enumval":"30*30cm"},{"enumid":2,"enumname":"中","enumval":"20*20cm"},{"enumid":3,"enumname":"小","enumval":"10*10cm"}]
     */

    private String type; //常规正常规格 colorcode 颜色规格
    private String fieldid;
    private String fieldname;
    private List<EnumsBean> enums;
    private String goodsid;
    private String tipmsg;//提示信息
    //自定义参数；点选类型，点中标识；
    private int selectedPos = 0;

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getTipmsg() {
        return tipmsg;
    }

    public void setTipmsg(String tipmsg) {
        this.tipmsg = tipmsg;
    }

    public String getFieldid() {
        return fieldid;
    }

    public void setFieldid(String fieldid) {
        this.fieldid = fieldid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public List<EnumsBean> getEnums() {
        return enums;
    }

    public void setEnums(List<EnumsBean> enums) {
        this.enums = enums;
    }

    /**
     * One selectable option. enumid is declared as String although the sample above shows the
     * number 1; Gson's string reading accepts numeric tokens, so 1 arrives as "1".
     */
    public static class EnumsBean implements Serializable {
        /**
         * enumid : 1
         * enumname : 大
         * enumval : 30*30cm
         */

        private String enumid;
        private String enumname;
        private String enumval;
        /**
         * The field name differs from the "enumicon" JSON key, and only this annotation links
         * them. The value stays null for options sent without the key.
         */
        @SerializedName("enumicon")
        private String enumpic;//颜色类型有 图片


        public String getEnumpic() {
            return enumpic;
        }

        public void setEnumpic(String enumpic) {
            this.enumpic = enumpic;
        }

        public String getEnumval() {
            return enumval;
        }

        public void setEnumval(String enumval) {
            this.enumval = enumval;
        }

        public String getEnumname() {
            return enumname;
        }

        public void setEnumname(String enumname) {
            this.enumname = enumname;
        }

        public String getEnumid() {
            return enumid;
        }

        /**
         * The id is kept as text, so compare ids with equals, not ==.
         */
        public void setEnumid(String enumid) {
            this.enumid = enumid;
        }
    }
}
