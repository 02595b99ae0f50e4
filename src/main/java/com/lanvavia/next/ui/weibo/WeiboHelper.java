/*
 * Launches the weibo-related screens and runs the like, remove/block and recommend requests for
 * one host BaseActivity. Each navigation method packs its arguments into Intent extras under fixed
 * keys and calls startActivity, and some add a fade transition. The StageInfo overloads only
 * unpack a stage into the primitive overloads. The network methods build RequestParams with the
 * logged-in user id, post through RestClient, and report the outcome to the registered
 * OnLikeListener or OnRemoveListener, or as toasts for recommend. Remove, block and recommend
 * first ask for confirmation in a MaterialDialog and send nothing unless OK is pressed.
 */
package com.lanvavia.next.ui.weibo;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.lanvavia.next.MyApp;
import com.lanvavia.next.R;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.model.TagInfo;
import com.lanvavia.next.model.UserInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.net.BaseResponse;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.ui.account.UserActivity;
import com.lanvavia.next.ui.common.BaseActivity;
import com.lanvavia.next.ui.card.CardDetailActivity;
import com.lanvavia.next.ui.manage.ManageUserChangeActivity;
import com.lanvavia.next.ui.movie.MovieDetail2Activity;
import com.lanvavia.next.ui.tag.TagActivity;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 微博相关操作辅助类。
 */
public class WeiboHelper {
    private static final String TAG = WeiboHelper.class.getSimpleName();

    /**
     * These codes are sent as the remove_type parameter, and the same value later decides whether
     * the remove or the block callbacks of OnRemoveListener fire.
     */
    private static final int REMOVE_TYPE = 0;
    private static final int BLOCK_TYPE = 1;

    /**
     * The host activity is the Context for every Intent, dialog, toast and user id lookup, and it
     * shows the loading dialog during remove and recommend.
     */
    private BaseActivity activity;
    /**
     * Each listener field holds one registration, and its setter replaces the previous one; while
     * a field is null, the matching request results go unreported.
     */
    private OnRemoveListener removeListener;
    private OnLikeListener likeListener;

    public WeiboHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Unpacks the stage into the primitive overload, so stage must not be null; its gallery URL
     * and size become the image extras.
     */
    public void startCardCreate(StageInfo stage) {
        startCardCreate(stage.getId(), stage.getPhotoGalleryUrl(),
                stage.getWidth(), stage.getHeight(), stage.getMovieName());
    }

    public void startCardCreate(int stageId, String imageUri, int imageWidth, int imageHeight,
                                String movieName) {
        // These extra keys are the contract with CardEditActivity, so renaming one here without
        // changing the reading side loses that value.
        Intent intent = new Intent(activity, CardEditActivity.class);
        intent.putExtra("stage_id", stageId);
        intent.putExtra("image_uri", imageUri);
        intent.putExtra("image_width", imageWidth);
        intent.putExtra("image_height", imageHeight);
        intent.putExtra("movie_name", movieName);
        activity.startActivity(intent);
    }

    /**
     * Passes stageInfo and weiboInfo as whole objects under stageinfo and weiboinfo, unlike
     * startDetail, which sends the stage fields one by one.
     */
    public void startCardDetail(String movieName, StageInfo stageInfo, WeiboInfo weiboInfo) {
        Intent intent = new Intent(activity, CardDetailActivity.class);
        intent.putExtra("movie_name", movieName);
        intent.putExtra("stageinfo", stageInfo);
        intent.putExtra("weiboinfo", weiboInfo);
        activity.startActivity(intent);
    }

    /**
     * At least one of the two ids must be non-zero; MovieDetail2Activity throws otherwise.
     */
    public void startMovieDetail(int movieId, int doubanId, String movieName) {
        Intent intent = new Intent(activity, MovieDetail2Activity.class);
        intent.putExtra("movie_id", movieId);
        intent.putExtra("douban_id", doubanId);
        intent.putExtra("movie_name", movieName);
        activity.startActivity(intent);
    }

    public void startWeiboCreate(StageInfo stage) {
        startWeiboCreate(stage.getId(), stage.getPhotoGalleryUrl(), stage.getMovieName());
    }

    /**
     * Opens the same CardEditActivity as startCardCreate, but without image_width and image_height
     * and with a fade transition.
     */
    public void startWeiboCreate(int stageId, String imageUri, String movieName) {
        Intent intent = new Intent(activity, CardEditActivity.class);
        intent.putExtra("stage_id", stageId);
        intent.putExtra("image_uri", imageUri);
        intent.putExtra("movie_name", movieName);
        activity.startActivity(intent);
        // The transition has to come right after startActivity to apply to this launch.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void startWeiboShare(String imageUri, String movieName, WeiboInfo weiboInfo) {
        activity.startActivity(getWeiboShareIntent(imageUri, movieName, weiboInfo));
    }

    /**
     * Builds the share Intent without starting it, so a caller can launch it some other way;
     * startWeiboShare is the direct-start form. WeiboShareActivity throws a NullPointerException
     * if weiboinfo is null.
     */
    public Intent getWeiboShareIntent(String imageUri, String movieName, WeiboInfo weiboInfo) {
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        intent.putExtra("image_uri", imageUri);
        intent.putExtra("movie_name", movieName);
        intent.putExtra("weiboinfo", weiboInfo);
        return intent;
    }

    /**
     * Opens another user's profile; a null user is rejected with a NullPointerException before any
     * lookup.
     */
    public void startUser(UserInfo user) {
        if (user == null) {
            throw new NullPointerException("user not be null");
        }

        // When the id equals the logged-in user's id nothing happens, so tapping one's own name
        // does not navigate anywhere.
        if (user.getId() != AccountUtils.getUserId(MyApp.getInstance())) {
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("user_id", user.getId());
            intent.putExtra("user_name", user.getUsername());
            intent.putExtra("user_avatar_url", user.getAvatarUrl());
            activity.startActivity(intent);
        }
    }

    /**
     * Unpacks stageInfo into the primitive overload; stageInfo must be non-null, while weiboInfo
     * is passed through as it is.
     */
    public void startDetail(StageInfo stageInfo, WeiboInfo weiboInfo) {
        startDetail(stageInfo.getId(), stageInfo.getPhotoGalleryUrl(),
                stageInfo.getWidth(), stageInfo.getHeight(), weiboInfo);
    }

    public void startDetail(int stageId, String stageUrl, int stageWidth, int stageHeight,
                            WeiboInfo weiboInfo) {
        Intent intent = new Intent(activity, WeiboDetailActivity.class);
        intent.putExtra("stage_id", stageId);
        // The gallery URL goes under stage_url here, whereas the create and share screens receive
        // it as image_uri.
        intent.putExtra("stage_url", stageUrl);
        intent.putExtra("stage_width", stageWidth);
        intent.putExtra("stage_height", stageHeight);
        intent.putExtra("weiboinfo", weiboInfo);
        activity.startActivity(intent);
    }

    /**
     * Opens the photo viewer at index current of images; the whole ArrayList goes in one extra,
     * and current is not checked against its size here.
     */
    public void image(ArrayList<String> images, int current) {
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putExtra("image_list", images);
        intent.putExtra("position", current);
        activity.startActivity(intent);
        // The enter animation is fade_in_zero, and 0 gives the current activity no exit animation.
        activity.overridePendingTransition(R.anim.fade_in_zero, 0);
    }

    public void startTag(TagInfo tag) {
        Intent intent = new Intent(activity, TagActivity.class);
        intent.putExtra("taginfo", tag);
        activity.startActivity(intent);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.likeListener = listener;
    }

    /**
     * Toggles the like state by sending the opposite of weiboInfo.isLike(). For example, a weibo
     * already liked (true) is sent with isLike false, which becomes operation 0.
     */
    public void likeWeibo(StageInfo stageInfo, WeiboInfo weiboInfo) {
        likeWeibo(!weiboInfo.isLike(), stageInfo.getId(), weiboInfo,
                stageInfo.getMovieId(), stageInfo.getMovieName());
    }

    /**
     * Posts to weibo/up with the logged-in user, the weibo's author and the weibo id. weiboInfo is
     * not changed here, so the caller learns the result from OnLikeListener and must update its
     * own state.
     */
    public void likeWeibo(final boolean isLike, final int stageId, final WeiboInfo weiboInfo,
                          int movieId, String movieName) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(activity));
        params.put("author_id", weiboInfo.getUserId());
        params.put("weibo_id", weiboInfo.getId());
        // operation is 1 to like and 0 to unlike.
        if (isLike) {
            params.put("operation", 1);
        } else {
            params.put("operation", 0);
        }
        // The response arrives as Object and is cast to BaseResponse before the typed helpers
        // below inform the listener.
        RestClient.post(activity, "weibo/up", params, new ResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
                handleLikeResponse(statusCode, headers, responseString, (BaseResponse) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, Object response) {
                handleLikeFailure(statusCode, headers, throwable, errorString, (BaseResponse) response);
            }

            // A reply whose isSuccess is true reports onLikeSuccess with the requested state and
            // the weibo id, and any other reply reports onLikeFailure. Nothing happens if no
            // listener is set.
            public void handleLikeResponse(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                if (likeListener != null) {
                    if (response.isSuccess()) {
                        likeListener.onLikeSuccess(isLike, weiboInfo.getId());
                    } else {
                        likeListener.onLikeFailure(isLike);
                    }
                }
            }

            // Transport failures are kept apart from server rejections and reported as
            // onNetworkFailure, without the like state.
            public void handleLikeFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, BaseResponse response) {
                if (likeListener != null) {
                    likeListener.onNetworkFailure();
                }
            }
        });
    }

    /**
     * Replaces any earlier remove listener. The handlers read the field when a reply returns, so
     * requests already in flight report to whichever listener is set at that moment.
     */
    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    public void blockDialog(final WeiboInfo weiboInfo) {
        removeCommonDialog(weiboInfo, BLOCK_TYPE, R.string.weibo_block_content);
    }

    public void removeDialog(final WeiboInfo weiboInfo) {
        removeCommonDialog(weiboInfo, REMOVE_TYPE, R.string.weibo_delete_content);
    }

    /**
     * One confirm dialog serves both remove and block: contentResId sets the message, and
     * removeType is carried unchanged into the request.
     */
    public void removeCommonDialog(final WeiboInfo weiboInfo, final int removeType, int contentResId) {
        new MaterialDialog.Builder(activity).content(contentResId).positiveText(R.string.ok)
                .positiveColorRes(R.color.main).negativeText(R.string.cancel)
                .negativeColorRes(R.color.text_gray).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Only OK sends the request; Cancel or dismissing the dialog sends nothing.
                requestRemove(weiboInfo, removeType);
            }
        }).show();
    }

    /**
     * Posts to weibo/remove with the user, the weibo id and remove_type; remove and block share
     * this endpoint and differ only in that parameter.
     */
    private void requestRemove(final WeiboInfo weiboInfo, final int removeType) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(activity));
        params.put("weibo_id", weiboInfo.getId());
        params.put("remove_type", removeType);
        RestClient.post("weibo/remove", params, new ResponseHandler() {
            @Override
            public void onStart() {
                // The loading dialog is shown in onStart and closed in onFinish, so it covers both
                // success and failure.
                activity.showLoadingDialog(R.string.requesting);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
                handleRemoveResponse(statusCode, headers, responseString, (BaseResponse) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, Object response) {
                handleRemoveFailure(statusCode, headers, throwable, errorString, (BaseResponse) response);
            }

            // Example: removeType 0 with a successful reply calls onRemoveSuccess(weiboInfo), so
            // the caller can drop that item. removeType 1 with a successful reply calls
            // onBlockSuccess, which takes no argument.
            public void handleRemoveResponse(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                if (removeListener != null) {
                    if (removeType == REMOVE_TYPE) {
                        if (response.isSuccess()) {
                            removeListener.onRemoveSuccess(weiboInfo);
                        } else {
                            removeListener.onRemoveFailure();
                        }
                    } else {
                        if (response.isSuccess()) {
                            removeListener.onBlockSuccess();
                        } else {
                            removeListener.onBlockFailure();
                        }
                    }
                }
            }

            // Network failures map to the same failure callbacks as a rejected reply, so the
            // listener cannot tell the two apart.
            public void handleRemoveFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, BaseResponse response) {
                if (removeListener != null) {
                    if (removeType == REMOVE_TYPE) {
                        removeListener.onRemoveFailure();
                    } else {
                        removeListener.onBlockFailure();
                    }
                }
            }

            @Override
            public void onFinish() {
                activity.dismissLoadingDialog();
            }

        });
    }

    public void switchUser(int weiboId) {
        Intent intent = new Intent(activity, ManageUserChangeActivity.class);
        intent.putExtra("weibo_id", weiboId);
        activity.startActivity(intent);
    }

    /**
     * Asks for confirmation, then recommends the weibo on that stage; only OK triggers the
     * request.
     */
    public void recommendDialog(final int stageId, final int weiboId) {
        new MaterialDialog.Builder(activity).content(R.string.recommend_dialog)
                .positiveText(R.string.ok).positiveColorRes(R.color.main)
                .negativeText(R.string.cancel).negativeColorRes(R.color.text_gray)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        requestRecommend(stageId, weiboId);
                    }
                }).show();
    }

    /**
     * Posts to hot/create and reports only by toast: recommend_success on success,
     * recommend_failure for a rejected reply, and net_failure for a transport failure. No listener
     * is involved.
     */
    private void requestRecommend(final int stageId, final int weiboId) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(activity));
        params.put("stage_id", stageId);
        params.put("weibo_id", weiboId);
        RestClient.post("hot/create", params, new ResponseHandler() {
            @Override
            public void onStart() {
                activity.showLoadingDialog(R.string.requesting);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
                handleRecommendResponse(statusCode, headers, responseString, (BaseResponse) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, Object response) {
                handleRecommendFailure(statusCode, headers, throwable, errorString, (BaseResponse) response);
            }

            public void handleRecommendResponse(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                if (response.isSuccess()) {
                    ToastUtils.shortT(activity, R.string.recommend_success);
                } else {
                    ToastUtils.shortT(activity, R.string.recommend_failure);
                }
            }

            public void handleRecommendFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, BaseResponse response) {
                ToastUtils.shortT(activity, R.string.net_failure);
            }

            @Override
            public void onFinish() {
                activity.dismissLoadingDialog();
            }

        });
    }

    /**
     * Both arguments are required. It reuses CardEditActivity with "is_edit_mode" set and passes
     * the existing weibo. No "movie_name" extra is sent, unlike startWeiboCreate.
     */
    public void startWeiboEdit(StageInfo stage, WeiboInfo weibo) {
        if (stage == null || weibo == null) {
            throw new NullPointerException("stage and weibo not be null");
        }

        Intent intent = new Intent(activity, CardEditActivity.class);
        intent.putExtra("is_edit_mode", true);
        intent.putExtra("stage_id", stage.getId());
        intent.putExtra("image_uri", stage.getPhotoGalleryUrl());
        intent.putExtra("weiboinfo", weibo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * An abstract class with empty bodies lets a caller override only the callbacks it needs.
     * Remove success passes the removed weibo, while block success passes nothing.
     */
    public abstract static class OnRemoveListener {
        public void onRemoveSuccess(WeiboInfo weiboInfo) {
        }

        public void onRemoveFailure() {
        }

        public void onBlockSuccess() {
        }

        public void onBlockFailure() {
        }
    }

    /**
     * All three methods must be implemented: onLikeFailure covers a rejected reply and
     * onNetworkFailure a request that failed.
     */
    public interface OnLikeListener {
        void onLikeSuccess(boolean like, int weiboId);

        void onLikeFailure(boolean like);

        void onNetworkFailure();
    }

}
