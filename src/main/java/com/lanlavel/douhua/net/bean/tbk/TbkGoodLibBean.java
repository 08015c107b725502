/*
 * Mirrors a nested favorites response. The outer object holds one response object, which carries a
 * request id, a total count and a results object whose only field is a list of favorites entries,
 * each with a title, an id and an int type. Reading an entry means walking
 * getTbk_uatm_favorites_get_response, then getResults, then getTbk_favorites, and any of these
 * levels can be null when it was never set.
 */
package com.lanlavel.douhua.net.bean.tbk;

import java.util.List;

public class TbkGoodLibBean {

    private TbkFavoritesResBean tbk_uatm_favorites_get_response;




    public TbkFavoritesResBean getTbk_uatm_favorites_get_response() {
        return tbk_uatm_favorites_get_response;
    }

    public void setTbk_uatm_favorites_get_response(TbkFavoritesResBean tbk_uatm_favorites_get_response) {
        this.tbk_uatm_favorites_get_response = tbk_uatm_favorites_get_response;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing TbkGoodLibBean;
     * total_results is an int and reads as 0 when never set.
     */
    public class TbkFavoritesResBean{
        private String request_id;
        private int total_results;
        private TbkResultBean results;


        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public int getTotal_results() {
            return total_results;
        }

        public void setTotal_results(int total_results) {
            this.total_results = total_results;
        }

        public TbkResultBean getResults() {
            return results;
        }

        public void setResults(TbkResultBean results) {
            this.results = results;
        }
    }

    public class  TbkResultBean{
        private List<TbkLibItemBean> tbk_favorites;

        public List<TbkLibItemBean> getTbk_favorites() {
            return tbk_favorites;
        }

        public void setTbk_favorites(List<TbkLibItemBean> tbk_favorites) {
            this.tbk_favorites = tbk_favorites;
        }
    }

    /**
     * favorites_id is kept as a String, while type is an int that stays 0 unless set.
     */
    public class TbkLibItemBean{
        private String favorites_title;
        private String favorites_id;
        private int type;


        public String getFavorites_id() {
            return favorites_id;
        }

        public void setFavorites_id(String favorites_id) {
            this.favorites_id = favorites_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFavorites_title() {
            return favorites_title;
        }

        public void setFavorites_title(String favorites_title) {
            this.favorites_title = favorites_title;
        }
    }


}
