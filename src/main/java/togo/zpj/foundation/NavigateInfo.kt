/*
 * Describes an activity to open, its extras and request code.
 */
package togo.zpj.foundation

@Suppress("unused")
@Deprecated("以后改用 Router")
/**
 * Description: 路由信息
 */
data class NavigateInfo(
    val pageClz: Class<*>,
    val params: Map<String, Any>,
    val requestCode: Int = 0)
