/*
 * Gives each RecyclerView item a top offset of twice space and side offsets of space, with the
 * bottom left at zero. For example, space 8 gives 16 above and 8 on each side.
 */
package togo.zpj.UIManager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecorate extends RecyclerView.ItemDecoration {

    public SpaceItemDecorate(int space) {
        super();
        this.space = space;
    }

    int space;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top=space*2;
        outRect.left=space;
        outRect.right=space;

    }
}
