// Stand-in for HaoRefresh's LoadMoreListener: told when the list has been scrolled to its end.
package me.fangx.haorefresh;

public interface LoadMoreListener {

    void onLoadMore();
}
