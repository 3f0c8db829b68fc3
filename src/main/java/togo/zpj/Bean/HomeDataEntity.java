/*
 * Models a home feed response: error and message strings plus a list of case entries. Each entry
 * carries ids, forward link data, a cover, a title, a collection flag, a time, a style, a budget
 * and a house type. Accessors are plain reads and writes without checks.
 */
package togo.zpj.Bean;

import java.util.List;

public class HomeDataEntity {

    private String error;
    private String message;
    /**
     * Null until set; getData hands back this same list object, so changes made to it alter this
     * bean.
     */
    private List<DataEntity> data;

    /**
     * DataEntity has no toString override, so each entry prints as Object's default class name and
     * hash.
     */
    @Override
    public String toString() {
        return "HomeDataEntity{" +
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
     * Static nested, so entries need no enclosing HomeDataEntity.
     */
    public static class DataEntity {

        /**
         * Ids, budget and add_time are strings; nothing in this class parses them.
         */
        private String realcase_id;
        private String forward_title;
        private String forward_picture;
        private String forward_url;
        private String cover_img;
        private String case_title;
        /**
         * The only int field; every other value is a String. An unset flag defaults to 0.
         */
        private int is_collection;
        private String add_time;
        private String style;
        private String decoration_style;
        private String budget;
        private String housetype;
        private String case_topic_id;
        private String img_url;
        private String case_topic_title;
        private String introduction;

        public String getRealcase_id() {
            return realcase_id;
        }

        public void setRealcase_id(String realcase_id) {
            this.realcase_id = realcase_id;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getHousetype() {
            return housetype;
        }

        public void setHousetype(String housetype) {
            this.housetype = housetype;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getBudget() {
            return budget;
        }

        public void setBudget(String budget) {
            this.budget = budget;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getDecoration_style() {
            return decoration_style;
        }

        public void setDecoration_style(String decoration_style) {
            this.decoration_style = decoration_style;
        }

        public String getCase_title() {
            return case_title;
        }

        public void setCase_title(String case_title) {
            this.case_title = case_title;
        }

        /**
         * Returns the stored int unchanged; this class gives no meaning to particular values.
         */
        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }

        /**
         * Title, url and picture each have their own getter and setter, and nothing keeps them
         * consistent with one another.
         */
        public String getForward_title() {
            return forward_title;
        }

        public void setForward_title(String forward_title) {
            this.forward_title = forward_title;
        }

        public String getForward_url() {
            return forward_url;
        }

        public void setForward_url(String forward_url) {
            this.forward_url = forward_url;
        }

        public String getForward_picture() {
            return forward_picture;
        }

        public void setForward_picture(String forward_picture) {
            this.forward_picture = forward_picture;
        }
    }
}
