/*
 * Response fields shared by subclasses: a message and an integer error code.
 */
package togo.zpj.Bean;

public class BaseBean {
    public String message;
    public int error;
}
