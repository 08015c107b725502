/*
 * Gson target for the favorites-item response. The outer key maps to tbkResponse, whose results
 * hold the uatm_tbk_item list of TbkGoodDetail rows. Reaching the list means walking
 * getTbkResponse().getResults().getUatm_tbk_item(), and any level is null when its key is absent.
 */
package com.lanlavel.douhua.net.bean.tbk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 淘宝选品库中的商品列表
 */
public class TbkGoodInfoBean {

    @SerializedName("tbk_uatm_favorites_item_get_response") // Taobao's response key, as the server passes it on
    private TbkResponse tbkResponse;//选品库商品

    public TbkResponse getTbkResponse() {
        return tbkResponse;
    }

    public void setTbkResponse(TbkResponse tbkResponse) {
        this.tbkResponse = tbkResponse;
    }

    public static class TbkResponse {

        private TbkResults results;

        public TbkResults getResults() {
            return results;
        }

        public void setResults(TbkResults results) {
            this.results = results;
        }
    }

    public static class TbkResults {

        /**
         * The field name is the JSON key itself, so renaming it breaks parsing.
         */
        private List<TbkGoodDetail> uatm_tbk_item;//商品列表

        public List<TbkGoodDetail> getUatm_tbk_item() {
            return uatm_tbk_item;
        }

        public void setUatm_tbk_item(List<TbkGoodDetail> uatm_tbk_item) {
            this.uatm_tbk_item = uatm_tbk_item;
        }
    }
}
