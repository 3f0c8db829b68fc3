/*
 * Models the home response: error and message strings, a list of banners and a list of feed
 * entries. All of them use public fields and have no methods.
 */
package togo.zpj.Bean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean {
    public String error;
    public String message;
    public ArrayList<BannerInfo> banner;

    public List<DataInfo> data;

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing HomeBean. Counts
     * such as page_view and collection_number are strings, so numeric use needs parsing.
     */
    public class DataInfo {
        public String style;
        public String decoration_style;
        public String forward_title;
        public String forward_url;
        public String forward_picture;
        public String budget;
        public String cover_img;
        public String housetype;
        public String add_time;
        public String is_collection;
        public String case_topic_title;
        public String case_topic_id;
        public String img_url;
        public String introduction;
        public String topic_id;
        public String bulter_pic;
        public String bulter_name;
        public String page_view;
        public String community;
        public String collection_id;
        public String collection_number;
        public String consultation_number;
        public String production_id;
        public String production_title;
        public String forward_number;
    }

    /**
     * Each banner pairs an image_url with action and forward fields.
     */
    public class BannerInfo {

        public String forward_title;
        public String forward_url;
        public String forward_description;
        public String image_url;
        public String action_url;
    }
}
