/*
 * Models a single-object response: error and message strings plus one DataEntity. The DataEntity
 * carries a message id, a frequency, an image and url, and optional realcase and topic
 * sub-objects. Each class exposes its fields through plain getters and setters. Each toString
 * includes its children's toString, so printing the top bean shows the whole tree.
 */
package togo.zpj.Bean;

public class HomePageActesBean {

    private String error;
    private String message;
    /**
     * A single object rather than a list, unlike the home feed beans.
     */
    private DataEntity data;

    @Override
    public String toString() {
        return "HomePageActesBean{" +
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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Static nested, as are RealcaseEntity and TopicEntity, so none of them needs an enclosing
     * instance.
     */
    public static class DataEntity {

        /**
         * Kept as a String; nothing here interprets it.
         */
        private String messageId;
        /**
         * Stored as an int, but getFrequency widens it to double, so a stored 3 comes back as 3.0.
         */
        private int frequency;
        private String image;
        private String url;
        private RealcaseEntity realcase;
        private TopicEntity topic;

        /**
         * realcase and topic print through their own toString, or as null when absent.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "messageId='" + messageId + '\'' +
                    ", frequency=" + frequency +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    ", realcase=" + realcase +
                    ", topic=" + topic +
                    '}';
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        /**
         * Widening from int to double is exact for every int, so no precision is lost: 2147483647
         * comes back as 2147483647.0.
         */
        public double getFrequency() {
            return frequency;
        }

        /**
         * Takes an int, so the setter and getter types differ; setting 5 and reading it back gives
         * 5.0.
         */
        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns null until setRealcase is called.
         */
        public RealcaseEntity getRealcase() {
            return realcase;
        }

        public void setRealcase(RealcaseEntity realcase) {
            this.realcase = realcase;
        }

        /**
         * Returns null until setTopic is called.
         */
        public TopicEntity getTopic() {
            return topic;
        }

        public void setTopic(TopicEntity topic) {
            this.topic = topic;
        }

        /**
         * Case reference: id, style, and forward title, picture and url, all strings.
         */
        public static class RealcaseEntity {

            private String realcase_id;
            private String forward_title;
            private String forward_picture;
            private String forward_url;
            private String style;

            /**
             * Quotes each value, so a null field prints as 'null' with the quotes.
             */
            @Override
            public String toString() {
                return "RealcaseEntity{" +
                        "realcase_id='" + realcase_id + '\'' +
                        ", forward_title='" + forward_title + '\'' +
                        ", forward_picture='" + forward_picture + '\'' +
                        ", forward_url='" + forward_url + '\'' +
                        ", style='" + style + '\'' +
                        '}';
            }

            public String getRealcase_id() {
                return realcase_id;
            }

            public void setRealcase_id(String realcase_id) {
                this.realcase_id = realcase_id;
            }

            public String getForward_title() {
                return forward_title;
            }

            public void setForward_title(String forward_title) {
                this.forward_title = forward_title;
            }

            public String getForward_picture() {
                return forward_picture;
            }

            public void setForward_picture(String forward_picture) {
                this.forward_picture = forward_picture;
            }

            public String getForward_url() {
                return forward_url;
            }

            public void setForward_url(String forward_url) {
                this.forward_url = forward_url;
            }

            public String getStyle() {
                return style;
            }

            public void setStyle(String style) {
                this.style = style;
            }
        }

        /**
         * Topic reference: topic id, introduction and image url, all strings.
         */
        public static class TopicEntity {

            private String case_topic_id;
            private String introduction;
            private String img_url;

            @Override
            public String toString() {
                return "TopicEntity{" +
                        "case_topic_id='" + case_topic_id + '\'' +
                        ", introduction='" + introduction + '\'' +
                        ", img_url='" + img_url + '\'' +
                        '}';
            }

            public String getCase_topic_id() {
                return case_topic_id;
            }

            public void setCase_topic_id(String case_topic_id) {
                this.case_topic_id = case_topic_id;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
