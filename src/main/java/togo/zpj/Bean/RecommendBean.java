/*
 * Response with message and error strings and a list of recommendations, each with a title, id,
 * cover, style and house type.
 */
package togo.zpj.Bean;

import java.util.List;

public class RecommendBean {
    public String message;
    public String error;

    public List<RecommendData> data;

    public class RecommendData{
        public String title;
        public String id;
        public String cover_img;
        public String style;
        public String housetype;
    }

}
