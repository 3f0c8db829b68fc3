/*
 * Models a topic response as one data object with the topic's introduction and image URL plus two
 * lists: detail entries for the cases in the topic, each with a realcase id, cover, introduction
 * and title, and recommend entries for other topics, each with an id and an image URL. All fields
 * are read through getters only.
 */
package togo.zpj.Bean;

import java.util.List;

/**
 * A designer topic: its introduction and picture, its cases (detail) and other topics
 * (recommend).
 */
public class TopicBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String introduction;
        private String img_url;
        private List<DetailEntity> detail;
        private List<RecommendEntity> recommend;

        public String getIntroduction() {
            return introduction;
        }

        public String getImg_url() {
            return img_url;
        }

        public List<DetailEntity> getDetail() {
            return detail;
        }

        public List<RecommendEntity> getRecommend() {
            return recommend;
        }

        public static class DetailEntity {
            private String realcase_id;
            private String cover_img;
            private String introduction;
            private String case_title;

            public String getRealcase_id() {
                return realcase_id;
            }

            public String getCover_img() {
                return cover_img;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getCase_title() {
                return case_title;
            }
        }

        /**
         * A recommended topic carries only what a thumbnail needs, an id and an image URL, not the
         * introduction or cases that DataEntity holds for the current topic.
         */
        public static class RecommendEntity {
            /**
             * A String, as it travels in the topic_id extra read with getStringExtra.
             */
            private String id;
            private String img_url;

            public String getId() {
                return id;
            }

            public String getImg_url() {
                return img_url;
            }
        }
    }
}
