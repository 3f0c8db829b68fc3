package togo.zpj.foundation

/**
 * Description:分享实体
 */
data class ShareModel(
    val title: String,
    val description: String,
    val url: String,
    val image: String
)
