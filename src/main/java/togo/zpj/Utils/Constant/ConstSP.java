/*
 * Holds one preference key constant and its paired string value.
 */
package togo.zpj.Utils.Constant;

public class ConstSP {

    // 第一次收藏
    public static final String KEY_COLLECT_FIRST = "KEY_COLLECT_FIRST";
    public static final String VALUE_COLLECT_FIRST = "0";
}
