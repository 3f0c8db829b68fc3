/*
 * Response holding a string error code and a list of regions, each with an id, parent id, name and
 * type.
 */
package togo.zpj.Bean;

import java.util.List;

public class CityBean {

    public String error_code;
    public List<City> data;

    public class City{
        public String parent_id;
        public String region_id;
        public String region_name;
        public String region_type;
    }
}
