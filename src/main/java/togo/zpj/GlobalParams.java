/*
 * Holds app-wide constants for SDK access and naming, plus two mutable static fields for the
 * current user id and a boolean flag.
 */
package togo.zpj;

public class GlobalParams {
    public static final String SDK_SKEY = "YOUR_SDK_SKEY";
    public static final String SDK_ID = "YOUR_SDK_ID";
    public static final String GROUP_NAME = "作品君";
    public final static String SETTING_ID = "YOUR_SETTING_ID";
    public static String userid;
    public static boolean isWap;
}
