package togo.zpj.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * The app version check.
 */
public class UpdateInfo {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * Serializable, as the update dialog keeps it in its arguments.
     */
    public static class DataEntity implements Serializable {
        private boolean hasNew;
        private String bg_url;
        private String title;
        private List<String> subTitle;
        /**
         * where DownloadService fetches the new APK
         */
        private String apk_url;

        public boolean isHasNew() {
            return hasNew;
        }

        public String getBg_url() {
            return bg_url;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getSubTitle() {
            return subTitle;
        }

        public String getApk_url() {
            return apk_url;
        }
    }
}
