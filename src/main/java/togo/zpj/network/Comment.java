/*
 * Callback that receives one comment's id, text, author, avatar, hide flag and position.
 */
package togo.zpj.network;

public interface Comment {
    void showComment(int commentId, String content, String userName, String avatar, boolean hide, int position);
}
