/*
 * Holds the parsed message list: a list of entries, each a comment on a production with the
 * commenter's id, nickname and avatar, the production's id, title, cover image and style, and the
 * time it was added. Only getters are exposed; nothing here sets the fields.
 */
package togo.zpj.Bean;

import java.util.List;

/**
 * The message list. data is null when the login has expired and empty when there is no message.
 */
public class MyNewsBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String comment_id;
        private String user_id;
        private String nickname;
        private String avatar;
        private String comment;
        /**
         * app_type is the only numeric field; every id here, including comment_id, user_id and
         * production_id, is kept as a String.
         */
        private int app_type;
        private String production_id;
        private String production_title;
        private String cover_img;
        private String style;
        private String add_time;

        public String getComment_id() {
            return comment_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getComment() {
            return comment;
        }

        public int getApp_type() {
            return app_type;
        }

        public String getProduction_id() {
            return production_id;
        }

        public String getProduction_title() {
            return production_title;
        }

        public String getCover_img() {
            return cover_img;
        }

        public String getStyle() {
            return style;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
