package togo.zpj.Engine;

/**
 * 提供对其他类 提供数据接口
 *
 */
public interface CallData {
    /**
     * 获取数据
     * @param isTrue 获取数据的状态
     * @param msg 获取的数据
     */
    void getCallData(Boolean isTrue, String msg);
}
