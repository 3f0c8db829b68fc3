/*
 * Callback that receives the position of a clicked item.
 */
package togo.zpj.Engine;

/**
 * Item 的点击接口
 *
 */
public interface OnItemClickListener {
    void OnItemClick(int position);
}
