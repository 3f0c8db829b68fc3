package togo.zpj.event

/**
 * Description:记录进入登录页入口
 */
data class LoginEvent(
    val entry: String
)
