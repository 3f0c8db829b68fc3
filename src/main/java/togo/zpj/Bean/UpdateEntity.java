/*
 * Models an update check response: an int error code, a message and a DataBean. The DataBean
 * describes a popup with an id, type, action url, image, background url, title, latest version, a
 * hasNew flag and a list of update messages. Both classes are Serializable, and DataBean is static
 * nested, so it can be serialized or built on its own. Accessors are plain reads and writes.
 */
package togo.zpj.Bean;

import java.io.Serializable;
import java.util.List;

public class UpdateEntity implements Serializable{

    /**
     * An int here, while most other beans in this package keep error as a String.
     */
    private int error;
    private String message;
    private DataBean data;

    /**
     * data prints through DataBean.toString, so the whole response shows in one string.
     */
    @Override
    public String toString() {
        return "UpdateEntity{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        private String id;
        private String popup_type;
        private String action_url;
        private String image;
        /**
         * Kept as a String; nothing here compares versions.
         */
        private String last_version;
        private String bg_url;
        private String title;
        /**
         * A boolean that defaults to false when unset; its getter follows the isX naming used for
         * booleans.
         */
        private boolean hasNew;
        /**
         * Each string is one update message. The getter returns this list itself, so edits made
         * through it change this bean.
         */
        private List<String> update_message;

        /**
         * update_message prints through List's own toString, which shows its items in brackets.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", popup_type='" + popup_type + '\'' +
                    ", action_url='" + action_url + '\'' +
                    ", image='" + image + '\'' +
                    ", last_version='" + last_version + '\'' +
                    ", bg_url='" + bg_url + '\'' +
                    ", title='" + title + '\'' +
                    ", hasNew=" + hasNew +
                    ", update_message=" + update_message +
                    '}';
        }

        public List<String> getUpdate_message() {
            return update_message;
        }

        public void setUpdate_message(List<String> update_message) {
            this.update_message = update_message;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPopup_type() {
            return popup_type;
        }

        public void setPopup_type(String popup_type) {
            this.popup_type = popup_type;
        }

        public String getAction_url() {
            return action_url;
        }

        public void setAction_url(String action_url) {
            this.action_url = action_url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLast_version() {
            return last_version;
        }

        public void setLast_version(String last_version) {
            this.last_version = last_version;
        }

        public String getBg_url() {
            return bg_url;
        }

        public void setBg_url(String bg_url) {
            this.bg_url = bg_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isHasNew() {
            return hasNew;
        }

        public void setHasNew(boolean hasNew) {
            this.hasNew = hasNew;
        }

    }
}
