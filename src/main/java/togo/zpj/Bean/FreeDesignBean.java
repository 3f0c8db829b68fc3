/*
 * Response with error, message and data holding one mobile string.
 */
package togo.zpj.Bean;

public class FreeDesignBean {

    public class FreeData {
        public String mobile;
    }

    public String error;
    public String message;
    public FreeData data;
}
