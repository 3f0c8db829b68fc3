package togo.zpj.foundation.bridge.bean;

/**
 * appShare 的参数; no field of it is read yet.
 */
public class ShareClass {
}
