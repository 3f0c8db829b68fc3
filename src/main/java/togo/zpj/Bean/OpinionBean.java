/*
 * Response with only message and error strings.
 */
package togo.zpj.Bean;

public class OpinionBean {
    public String message;
    public String error;
}
