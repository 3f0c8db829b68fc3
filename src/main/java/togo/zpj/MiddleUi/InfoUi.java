/*
 * Runs a production detail screen: initData reads realcase_id and type from the infoBundle extra
 * and installs an image adapter wrapped by HeaderAndFooterRecyclerViewAdapter; loadData requests
 * the details, which fill the collect button, image list and header, then chain into the
 * recommendation request, whose result, or an empty bean on failure, builds the comment footer.
 * Commenting and collecting need a login, whose user_id and skey are reloaded on every resume; a
 * 8001 error sends the user to log in again. Posting a comment refetches the details with
 * isRefresh true to redraw only the footer's comments.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import togo.zpj.Bean.BaseBean;
import togo.zpj.Bean.CollectBean;
import togo.zpj.Bean.InfoBean;
import togo.zpj.Bean.RecommendBean;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.Engine.BaseActivity;
import togo.zpj.R;
import togo.zpj.RecyclerViewHeaderAndFooter.DetailsFooter;
import togo.zpj.RecyclerViewHeaderAndFooter.DetailsHeader;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.HeaderAndFooterRecyclerViewAdapter;
import togo.zpj.Utils.NetUtils.NetUtils;
import togo.zpj.Utils.PromptManager;
import togo.zpj.Utils.RecyclerViewUtils;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.Comment;
import togo.zpj.network.HttpMethods;

/**
 * 作品详情：封面信息(头部)、作品图片、评论和相关推荐(脚部)
 */
public class InfoUi extends BaseActivity implements DetailsFooter.OnClick, Comment, OnLikeListener {
    private RecyclerView recyclerView;
    private ImageView img_back, iv_share;
    private LikeButton mCollectButton;
    private LinearLayout ll_comment_input;
    private EditText et_comment;
    private Bundle infoBundle;
    /**
     * user_id and skey stay null while logged out and are sent as such; collectionId is what
     * unLiked sends to cancel, taken from the details or from the last successful add.
     */
    private String realcase_id, type, user_id, skey, collectionId;
    //回复评论时的被回复信息，写新评论时为空
    private String replyCommentId, replyUserId;
    /**
     * replyAppType is 0 for a new comment; for a reply it carries the app type passed with the
     * replied comment.
     */
    private int replyAppType;
    private InfoBean.BsInfo bsInfo;
    /**
     * dtsList is only appended to, never replaced, so ImageAdapter always reads the same instance,
     * which is also handed whole to the image viewer.
     */
    private ArrayList<InfoBean.Dts> dtsList = new ArrayList<>();
    /**
     * commentIndex holds the first comments shown; commentMore holds the rest, handed to the
     * footer when more are requested.
     */
    private ArrayList<InfoBean.Comment> commentIndex, commentMore;
    /**
     * footer is null until setFooter runs after the recommendation request.
     */
    private DetailsFooter footer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_ui;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.info_recycle);
        img_back = (ImageView) findViewById(R.id.info_back);
        iv_share = (ImageView) findViewById(R.id.info_share);
        mCollectButton = (LikeButton) findViewById(R.id.info_collect);
        ll_comment_input = (LinearLayout) findViewById(R.id.ll_comment_input);
        et_comment = (EditText) findViewById(R.id.et_comment);
    }

    @Override
    public void initData() {
        // The extras come as one Bundle under infoBundle; it has to be present, as every value
        // read here and in loadData comes from it.
        infoBundle = getIntent().getBundleExtra("infoBundle");
        realcase_id = infoBundle.getString("realcase_id");
        type = infoBundle.getString("type");
        // initUser runs before the adapter is set up so the details request in loadData can carry
        // the login when there is one.
        initUser();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The wrapper lets RecyclerViewUtils add the header and footer around the image rows later
        // without ImageAdapter knowing about them.
        recyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(new ImageAdapter()));
    }

    @Override
    public void initListener() {
        // The activity is the click listener for all three buttons; onClick dispatches on the view
        // id.
        img_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        findViewById(R.id.btn_send_comment).setOnClickListener(this);
        mCollectButton.setOnLikeListener(this);
    }

    @Override
    public void loadData() {
        getData(false);
        //从消息进入时直接回复那条评论
        if (infoBundle.getBoolean("show_comment")) {
            // Coming from a message opens the reply box at once, before the details arrive, with
            // the replied comment's id, author id, name and app type from the bundle.
            showComment(0, infoBundle.getString("comment_id"), infoBundle.getString("commenter_UserId"),
                    infoBundle.getString("reply_name"), true, infoBundle.getInt("reply_app_type"));
        }
    }

    private void initUser() {
        UserModel userInfo = ModelRepository.getProfileDataSource().getLoginUser();
        if (userInfo != null) {
            // String.valueOf gives the String form in which user_id is sent with every request.
            user_id = String.valueOf(userInfo.getId());
            skey = userInfo.getSkey();
        }
    }

    /**
     * 获取作品详情；isRefresh为true时只刷新评论（发表评论之后）
     */
    private void getData(final boolean isRefresh) {
        HttpMethods.getInstance().getService().getRealCaseDetails(realcase_id, user_id, skey, "zuopinjia").enqueue(new retrofit2.Callback<InfoBean>() {
            public void onResponse(Call<InfoBean> call, Response<InfoBean> response) {
                InfoBean infoBean = response.body();
                if (infoBean == null || infoBean.data == null)
                    return;
                // Both comment lists are replaced on every response, refreshes included, so a
                // footer built afterwards shows the newest comments.
                commentIndex = new ArrayList<>(infoBean.data.CommentIndex);
                commentMore = new ArrayList<>(infoBean.data.CommentMore);
                if (isRefresh) {
                    //脚部还没建好时，它建好后会展示这次取得的评论
                    if (footer == null)
                        return;
                    //展示包括新评论在内的全部评论，收起时回到前几条
                    ArrayList<InfoBean.Comment> allComment = new ArrayList<>(commentIndex);
                    // Example: 3 first comments and 5 more give an allComment of 8, with the 3 in
                    // commentIndex passed as what the footer collapses back to.
                    allComment.addAll(commentMore);
                    footer.refreshComment(allComment, commentIndex);
                    footer.scroll();
                    // The last adapter position is the footer, so this brings the refreshed
                    // comments into view.
                    recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                    return;
                }
                bsInfo = infoBean.data.BaseInfo;
                // The server's collection_id and is_collection flag set up the collect button, so
                // cancelling works without a fresh add.
                collectionId = bsInfo.collection_id;
                mCollectButton.setLiked(bsInfo.is_collection == 1);
                dtsList.addAll(infoBean.data.Details);
                RecyclerViewUtils.setHeaderView(recyclerView, new DetailsHeader(InfoUi.this, bsInfo));
                // The recommendation request is chained here because it may need bsInfo.style when
                // no type was passed.
                getRecommend();
            }

            public void onFailure(Call<InfoBean> call, Throwable t) {
            }
        });
    }

    private void getRecommend() {
        // type from the bundle wins; bsInfo.style is used only when the caller passed none.
        HttpMethods.getInstance().getService().getRecommentBean(type == null ? bsInfo.style : type, realcase_id).enqueue(new retrofit2.Callback<RecommendBean>() {
            public void onResponse(Call<RecommendBean> call, Response<RecommendBean> response) {
                // A null body is treated like a failure, as an empty RecommendBean, so the footer
                // and its comments still appear.
                setFooter(response.body() == null ? new RecommendBean() : response.body());
            }

            public void onFailure(Call<RecommendBean> call, Throwable t) {
                //没有相关推荐时也要展示评论
                setFooter(new RecommendBean());
            }
        });
    }

    private void setFooter(RecommendBean recommendBean) {
        // The third argument tells the footer whether there are comments beyond the first batch,
        // e.g. false when commentMore is empty.
        footer = new DetailsFooter(this, recommendBean, commentMore.size() > 0);
        footer.setComment(this);
        footer.showFirstComment(commentIndex);
        RecyclerViewUtils.setFooterView(recyclerView, footer);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.info_back:
                finish();
                break;
            case R.id.info_share:
                // Sharing needs the details; until they arrive bsInfo is null and the tap is
                // ignored.
                if (bsInfo == null)
                    return;
                Bundle shareBundle = new Bundle();
                shareBundle.putString("title", bsInfo.forward_title);
                shareBundle.putString("description", bsInfo.title);
                shareBundle.putString("image", bsInfo.forward_picture);
                shareBundle.putString("tagurl", bsInfo.forward_url);
                Intent shareIntent = new Intent(this, ShareUi.class);
                shareIntent.putExtra("shareBundle", shareBundle);
                startActivity(shareIntent);
                break;
            case R.id.btn_send_comment:
                // Trimming first means a comment of only spaces counts as empty and is not sent.
                String content = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("评论内容不能为空");
                } else {
                    sendComment(content);
                }
                break;
        }
    }

    //-----------------------评论-----------------------
    @Override
    public void onWriteComment(int position) {
        // A new comment clears the reply target by passing null ids and app type 0.
        showCommentInput(null, null, 0, "写评论");
    }

    /**
     * 点击一条评论回复它。参数按位置传入：0, comment_id, user_id, nickname, true, app_type
     */
    @Override
    public void showComment(int direction, String comment_id, String userId, String userName, boolean isShow, int appType) {
        showCommentInput(comment_id, userId, appType, "回复 " + userName);
    }

    private void showCommentInput(String commentId, String userId, int appType, String hint) {
        // Without a login the login screen opens instead of the input; onResume reloads user_id
        // and skey when the user comes back.
        if (!ModelRepository.getProfileDataSource().isUserLogin()) {
            startActivity(new Intent(this, LoginUi.class));
            return;
        }
        // The reply target is kept until the next showCommentInput, so sendComment always sends
        // the last chosen target.
        replyCommentId = commentId;
        replyUserId = userId;
        replyAppType = appType;
        et_comment.setHint(hint);
        ll_comment_input.setVisibility(View.VISIBLE);
        et_comment.requestFocus();
    }

    private void sendComment(String content) {
        // The reply fields go out as last stored: null ids and 0 for a new comment.
        HttpMethods.getInstance().getService().addNewComment(user_id, skey, "zuopinjia", realcase_id, content, 3,
                replyCommentId, replyUserId, replyAppType).enqueue(new retrofit2.Callback<BaseBean>() {
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean bean = response.body();
                if (bean == null)
                    return;
                // On success the input is cleared and hidden, the keyboard closed and only the
                // comments refetched, then the server's message is shown; 8001 returns before the
                // toast, so re-login shows only its own prompt.
                if (bean.error == 0) {
                    et_comment.setText("");
                    ll_comment_input.setVisibility(View.GONE);
                    CommUtils.hintKeyboard(InfoUi.this);
                    getData(true);
                } else if (bean.error == 8001) {
                    reLogin();
                    return;
                }
                showToast(bean.message);
            }

            public void onFailure(Call<BaseBean> call, Throwable t) {
                PromptManager.showNoNetWork(InfoUi.this);
            }
        });
    }

    @Override
    public void addMoreComments() {
        // The footer gets the rest of the comments kept from the latest details response.
        footer.getMoreComments(commentMore);
    }

    @Override
    public void onTextClick() {
        startActivity(new Intent(this, FreeUi.class));
    }

    //-----------------------收藏-----------------------
    @Override
    public void liked(LikeButton likeButton) {
        if (!ModelRepository.getProfileDataSource().isUserLogin()) {
            startActivity(new Intent(this, LoginUi.class));
            // Each refused path turns the button back off, since LikeButton has already shown it
            // as liked.
            mCollectButton.setLiked(false);
        } else if (!NetUtils.checkNet(this)) {
            PromptManager.showNoNetWork(this);
            mCollectButton.setLiked(false);
        } else {
            HttpMethods.getInstance().getService().addCollection(user_id, skey, realcase_id, "", "zuopinjia").enqueue(new retrofit2.Callback<CollectBean>() {
                public void onResponse(Call<CollectBean> call, Response<CollectBean> response) {
                    CollectBean bean = response.body();
                    if (bean == null)
                        return;
                    // Success is judged by data being present, not by error; with no data the
                    // button is reset, and only an error of "8001" leads to re-login.
                    if (bean.getData() != null) {
                        // Keeping the new id lets a later unlike cancel exactly this collection.
                        collectionId = bean.getData().getCollection_id();
                        showToast(bean.getMessage());
                    } else {
                        mCollectButton.setLiked(false);
                        if ("8001".equals(bean.getError()))
                            reLogin();
                    }
                }

                public void onFailure(Call<CollectBean> call, Throwable t) {
                    mCollectButton.setLiked(false);
                }
            });
        }
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        HttpMethods.getInstance().getService().cancleCollect(user_id, skey, "zuopinjia", collectionId).enqueue(new retrofit2.Callback<CollectBean>() {
            public void onResponse(Call<CollectBean> call, Response<CollectBean> response) {
            }

            public void onFailure(Call<CollectBean> call, Throwable t) {
            }
        });
    }

    private void reLogin() {
        MyToast.show(this, getString(R.string.re_login));
        startActivity(new Intent(this, LoginUi.class));
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
        // The toast is also reported to VdsAgent once it has been shown.
        VdsAgent.showToast(toast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从登录页回来时取得新的登录信息
        initUser();
    }

    //-----------------------作品图片-----------------------
    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(InfoUi.this).inflate(R.layout.item_info_pic, parent, false);
            // The item layout's root is the ImageView itself, so a plain anonymous ViewHolder is
            // enough and onBindViewHolder casts itemView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Glide.with(InfoUi.this).load(CommUtils.formatImageUrl(dtsList.get(position).original_img)).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", dtsList.get(position).forward_title);
                    bundle.putInt("position", position);
                    // The viewer gets the whole image list, the tapped index and that image's
                    // title, all in one Bundle under ImageUiBundle.
                    bundle.putSerializable("imageList", dtsList);
                    Intent intent = new Intent(InfoUi.this, DetailsImageUi.class);
                    intent.putExtra("ImageUiBundle", bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dtsList.size();
        }
    }
}
