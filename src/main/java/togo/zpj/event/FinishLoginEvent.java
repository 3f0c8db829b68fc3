package togo.zpj.event;

/*****************
 * 登录成功
 * *****************
 */

public class FinishLoginEvent {
}
