/*
 * Gson target for the recommend response, with the same nesting as TbkGoodInfoBean: response, then
 * results, then the n_tbk_item list of TbkGoodDetail rows. There is no @SerializedName here, so
 * each field is named exactly after its JSON key. Renaming one breaks parsing, and each level is
 * null when its key is missing.
 */
package com.lanlavel.douhua.net.bean.tbk;

import java.util.List;

/**
 * 淘宝关联推荐商品
 */
public class TbkTuijianGoodInfoBean {

    private RecommendResponse tbk_item_recommend_get_response;//关联推荐商品

    public RecommendResponse getTbk_item_recommend_get_response() {
        return tbk_item_recommend_get_response;
    }

    public void setTbk_item_recommend_get_response(RecommendResponse tbk_item_recommend_get_response) {
        this.tbk_item_recommend_get_response = tbk_item_recommend_get_response;
    }

    public static class RecommendResponse {

        private RecommendResults results;

        public RecommendResults getResults() {
            return results;
        }

        public void setResults(RecommendResults results) {
            this.results = results;
        }
    }

    public static class RecommendResults {

        private List<TbkGoodDetail> n_tbk_item;//商品列表

        public List<TbkGoodDetail> getN_tbk_item() {
            return n_tbk_item;
        }

        public void setN_tbk_item(List<TbkGoodDetail> n_tbk_item) {
            this.n_tbk_item = n_tbk_item;
        }
    }
}
