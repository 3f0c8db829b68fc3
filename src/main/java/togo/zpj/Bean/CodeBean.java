/*
 * Response with error and message strings and a data object holding one token.
 */
package togo.zpj.Bean;

public class CodeBean {
    public String error;
    public String message;
    public Data data;

    public class Data{
        public String token;
    }
}
