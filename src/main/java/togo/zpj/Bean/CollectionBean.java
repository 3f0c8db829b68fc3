/*
 * Models a collection response: error and message strings plus a list of collected entries. Each
 * entry has ids, a cover image, a title, a time, a style and production fields. Plain getters and
 * setters read and write every field without checks. Both classes build a readable toString.
 */
package togo.zpj.Bean;

import java.util.List;

public class CollectionBean {

    private String error;
    private String message;
    /**
     * Null until set; getData returns this same list object unchanged.
     */
    private List<DataEntity> data;

    /**
     * data prints through each DataEntity's own toString, so the full list appears inline.
     */
    @Override
    public String toString() {
        return "CollectionBean{" +
                "error='" + error + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created without an enclosing CollectionBean instance.
     */
    public static class DataEntity {

        /**
         * Ids and add_time are kept as strings; nothing here parses or validates them.
         */
        private String collection_id;
        private String realcase_id;
        private String cover_img;
        private String case_title;
        private String add_time;
        private String style;
        private String production_id;
        private String production_title;

        /**
         * Prints six of the eight fields; production_id and production_title are not included.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "collection_id='" + collection_id + '\'' +
                    ", realcase_id='" + realcase_id + '\'' +
                    ", cover_img='" + cover_img + '\'' +
                    ", case_title='" + case_title + '\'' +
                    ", add_time='" + add_time + '\'' +
                    ", style='" + style + '\'' +
                    '}';
        }

        /**
         * The production accessors behave like the others: plain field reads and writes.
         */
        public String getProduction_id() {
            return production_id;
        }

        public void setProduction_id(String production_id) {
            this.production_id = production_id;
        }

        public String getProduction_title() {
            return production_title;
        }

        public void setProduction_title(String production_title) {
            this.production_title = production_title;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getCollection_id() {
            return collection_id;
        }

        public void setCollection_id(String collection_id) {
            this.collection_id = collection_id;
        }

        public String getRealcase_id() {
            return realcase_id;
        }

        public void setRealcase_id(String realcase_id) {
            this.realcase_id = realcase_id;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getCase_title() {
            return case_title;
        }

        public void setCase_title(String case_title) {
            this.case_title = case_title;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
