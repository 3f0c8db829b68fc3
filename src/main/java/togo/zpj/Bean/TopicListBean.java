/*
 * Extends the base response with a list of topics, each with a cover, title, introduction and id.
 */
package togo.zpj.Bean;

import java.util.ArrayList;

public class TopicListBean extends BaseBean {

    public ArrayList<PicInfo> data;

    public class PicInfo {

        public String cover_img;
        public String title;
        public String introduction;
        public String topic_id;

    }
}
