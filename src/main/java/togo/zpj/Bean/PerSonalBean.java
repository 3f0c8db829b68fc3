/*
 * Adds an integer data value to the base message and error fields.
 */
package togo.zpj.Bean;

public class PerSonalBean extends BaseBean {
    public int data;
}
