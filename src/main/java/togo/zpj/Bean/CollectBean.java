package togo.zpj.Bean;

/**
 * Response of adding or cancelling a collection. error is a String, compared with "8001".
 */
public class CollectBean {

    private String error;
    private String message;
    private DataEntity data;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /**
     * null when nothing was collected (e.g. the login has expired)
     */
    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String collection_id;

        public String getCollection_id() {
            return collection_id;
        }
    }
}
