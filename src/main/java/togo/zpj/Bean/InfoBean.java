/*
 * Models a case detail response: error and message strings and an Info payload. Info holds base
 * info, three lists of detail items and two comment lists. Every class is Serializable, and all
 * nested classes are non-static inner classes. Serializing any nested object therefore also writes
 * the InfoBean that encloses it.
 */
package togo.zpj.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, which the inner classes need because each holds a hidden reference to
 * its InfoBean.
 */
public class InfoBean implements Serializable {
    public String error;
    public String message;
    public Info data;

    @Override
    public String toString() {
        return "InfoBean{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Details, TagList and InspirationList share the Dts type, so one item class serves all three
     * lists.
     */
    public class Info implements Serializable {
        public BsInfo BaseInfo;
        public ArrayList<Dts> Details;
        public ArrayList<Dts> TagList;
        public ArrayList<Dts> InspirationList ;
        /**
         * CommentIndex and CommentMore hold the same Comment type; this class keeps them as
         * separate lists.
         */
        public List<Comment> CommentIndex;
        public List<Comment> CommentMore;

        /**
         * Dts has no toString, so entries in the three Dts lists print as class name and hash,
         * while Comment and BsInfo print their fields.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "BaseInfo=" + BaseInfo +
                    ", Details=" + Details +
                    ", TagList=" + TagList +
                    ", InspirationList=" + InspirationList +
                    ", CommentIndex=" + CommentIndex +
                    ", CommentMore=" + CommentMore +
                    '}';
        }
    }

    public class Comment implements Serializable {
        public String nickname;
        public String avatar;
        public String comment_id;
        public String comment;
        public String user_id;
        public String add_time;
        public String reply_comment_id;
        public String reply_user_id;
        public String reply_name;
        /**
         * The only int in Comment; an unset value defaults to 0.
         */
        public int app_type;

        @Override
        public String toString() {
            return "Comment{" +
                    "nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", comment_id='" + comment_id + '\'' +
                    ", comment='" + comment + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", add_time='" + add_time + '\'' +
                    ", reply_comment_id='" + reply_comment_id + '\'' +
                    ", reply_user_id='" + reply_user_id + '\'' +
                    ", reply_name='" + reply_name + '\'' +
                    ", app_type=" + app_type +
                    '}';
        }
    }

    /**
     * Item used by all three lists in Info. Only is_collection and collection_id have accessors;
     * the rest are read as public fields.
     */
    public class Dts implements Serializable {
        public String forward_description;
        public String decorate;
        public String part;
        public String title;
        public String sort;
        public String forward_url;
        public String description;
        public String space;
        public String original_img;
        public String forward_title;
        public String picture_id;
        public String production_id;
        public String collection_id;
        public String production_picture_id;
        /**
         * An int that defaults to 0 when unset. Its setter changes it in place, so every list
         * holding this item sees the new value.
         */
        public int is_collection;

        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }

        public String getCollection_id() {
            return collection_id;
        }

        public void setCollection_id(String collection_id) {
            this.collection_id = collection_id;
        }
    }

    /**
     * Top-level case data; is_collection is an int here too, while every other field is a String.
     */
    public class BsInfo implements Serializable {
        public String budget;
        public String bulter_name;
        public String bulter_pic;
        public String case_title;
        public String community;
        public String cover_img;
        public String decoration_style;
        public String forward_picture;
        public String forward_title;
        public String forward_url;
        public String housetype;
        public int is_collection;
        public String page_view;
        public String realcase_id;
        public String style;
        public String collection_id;
        public String production_id;
        public String title;

        /**
         * Prints every field, with strings quoted and is_collection bare.
         */
        @Override
        public String toString() {
            return "BsInfo{" +
                    "budget='" + budget + '\'' +
                    ", bulter_name='" + bulter_name + '\'' +
                    ", bulter_pic='" + bulter_pic + '\'' +
                    ", case_title='" + case_title + '\'' +
                    ", community='" + community + '\'' +
                    ", cover_img='" + cover_img + '\'' +
                    ", decoration_style='" + decoration_style + '\'' +
                    ", forward_picture='" + forward_picture + '\'' +
                    ", forward_title='" + forward_title + '\'' +
                    ", forward_url='" + forward_url + '\'' +
                    ", housetype='" + housetype + '\'' +
                    ", is_collection=" + is_collection +
                    ", page_view='" + page_view + '\'' +
                    ", realcase_id='" + realcase_id + '\'' +
                    ", style='" + style + '\'' +
                    ", collection_id='" + collection_id + '\'' +
                    ", production_id='" + production_id + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
