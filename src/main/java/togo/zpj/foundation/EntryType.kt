package togo.zpj.foundation

/**
 * Description: 支持手动打点的入口Id
 */
object EntryType {

    /**
     * 登录
     */
    const val LOGIN = "8210701"

    /**
     * 收藏
     */
    const val ARTICLE_COLLECT = "8210801"

    /**
     * 预约
     */
    const val ARTICLE_RESERVE = "341001"
}
