/*
 * Shows a user's profile as a list: a header with avatar, name, stats and two tabs, then that
 * user's posts in a grid below it. The release tab shows posts the user created and the like tab
 * shows posts the user liked. Each tab keeps its own list, page index and page count, and the
 * adapter is pointed at whichever list showRelease selects. Requests for pages capture the tab
 * they were made for, so a reply always lands in that tab's list. Only the tab on screen notifies
 * the adapter or changes the load-more state. Release and remove events from EventBus, and a
 * successful return with request code 1005, reload the data.
 */
package com.lanvavia.next.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.R;
import com.lanvavia.next.model.UserInfo;
import com.lanvavia.next.model.UserWeiboInfo;
import com.lanvavia.next.model.WeiboInfo;
import com.lanvavia.next.model.event.WeiboReleaseEvent;
import com.lanvavia.next.model.event.WeiboRemoveEvent;
import com.lanvavia.next.net.CacheResponseHandler;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.UserGetInfo;
import com.lanvavia.next.net.api.UserWeiboListByCreate;
import com.lanvavia.next.ui.common.BaseFragment;
import com.lanvavia.next.ui.dialog.MarkDialog;
import com.lanvavia.next.ui.dialog.ShareDialog;
import com.lanvavia.next.ui.manage.ManageUserChangeActivity;
import com.lanvavia.next.ui.weibo.WeiboHelper;
import com.lanvavia.next.util.AccountUtils;
import com.lanvavia.next.util.L;
import com.lanvavia.next.util.PixelUtil;
import com.lanvavia.next.util.ToastUtils;
import com.lanvavia.next.util.recyclerview.OnItemClickListener;
import com.lanvavia.next.util.recyclerview.PauseOnScrollListener;
import com.lanvavia.next.view.DRecyclerView;
import com.lanvavia.next.view.MarkView;
import com.lanvavia.next.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserFragment extends BaseFragment {

    /**
     * Html templates: %s takes the count, and the font tag colours only the label.
     */
    private static final String CONTENT_COUNT_FORMAT = "<font color=\"#0092FF\">内容:&nbsp;</font>%s";
    private static final String LIKED_COUNT_FORMAT = "<font color=\"#0092FF\">被赞:&nbsp;</font>%s";

    @InjectView(R.id.topbar) TopBar topBar;
    @InjectView(R.id.recycler) DRecyclerView mDRecyclerView;

    /**
     * Header views are looked up by hand in initHeaderView, because the header is inflated apart
     * from the fragment layout that ButterKnife injects.
     */
    View headerView;
    ImageView avatarView;
    TextView nameView;
    TextView marksView;
    TextView likesView;
    TextView briefView;
    RadioGroup tabGroup;
    RadioButton releaseTab;
    RadioButton likeTab;

    /**
     * Profile owner; 0 or less makes process show placeholders and skip every request.
     */
    private int userId;
    private String userName;
    private String avatarUrl;
    /**
     * True when no arguments were given. It selects the top bar layout and enables the admin long
     * click.
     */
    private boolean isOwnProfile;

    /**
     * Cached profile details. Null means bindUserInfo must fetch them and load the current tab.
     */
    private UserInfo userInfo;

    /**
     * Selects the list the adapter shows. The tab click handler and updateTabState rely on it
     * being set before the radio buttons are checked.
     */
    private boolean showRelease = true;
    private List<UserWeiboInfo> releaseWeibos;
    /**
     * Number of pages merged into releaseWeibos; reset to 1 by a first-page reply and raised by
     * each non-empty load-more reply.
     */
    private int releasePageIndex;
    /**
     * Server-reported page count; 0 or less means the user has no created posts and shows the
     * empty prompt.
     */
    private int releasePageCount;

    /**
     * Same three roles as the release fields, for the like tab.
     */
    private List<UserWeiboInfo> likeWeibos;
    private int likePageIndex;
    private int likePageCount;

    private UserWeiboAdapter adapter;

    private WeiboHelper weiboHelper;
    private ShareDialog shareDialog;
    private MarkDialog markDialog;
    private MarkView markView;
    private WeiboInfo currentWeibo;

    /**
     * Reads the profile owner from arguments, or from the stored account when there are none, and
     * builds the lists and helpers that later steps share. The dialogs and the helper depend on
     * mContext being available here.
     */
    @Override protected void init() {
        super.init();
        if (getArguments() != null) {
            isOwnProfile = false;
            userId = getArguments().getInt("user_id", 0);
            userName = getArguments().getString("user_name");
            avatarUrl = getArguments().getString("user_avatar_url");
        } else {
            // no arguments: show the logged-in user
            isOwnProfile = true;
            // If no account is stored, userId stays 0, so process shows blank name and zero
            // counts.
            UserInfo userInfo = AccountUtils.getUserInfo(mContext);
            if (userInfo != null) {
                userId = userInfo.getId();
                userName = userInfo.getUsername();
                avatarUrl = userInfo.getAvatarUrl();
            }
        }

        // Created once and only ever cleared or refilled. The adapter holds these same references
        // through setData, so replacing them would detach it.
        releaseWeibos = new ArrayList<UserWeiboInfo>();
        likeWeibos = new ArrayList<UserWeiboInfo>();

        weiboHelper = new WeiboHelper(mContext);
        shareDialog = new ShareDialog(mContext);
        markDialog = new MarkDialog(mContext, weiboHelper, shareDialog);
    }

    /**
     * Matches the register in initPageView, so events stop once the views they update are gone.
     */
    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override protected int initPageLayoutId() {
        return R.layout.fragment_user;
    }

    @Override protected void initPageView(View v) {
        // Registered together with the views because both onEvent handlers touch the adapter and
        // the recycler.
        EventBus.getDefault().register(this);
        initHeaderView();

        // Own profile: titled, no back button, settings button on the right, and the admin avatar
        // action. Other users: empty title and a back button only.
        if (isOwnProfile) {
            topBar.setTitle(getResources().getString(R.string.user_title));
            topBar.showLeftView(false);
            topBar.showRightView(true);
            setupAdminLongClick();
        } else {
            topBar.setTitle("");
            topBar.showLeftView(true);
            topBar.showRightView(false);
        }

        // initHeaderView must run first, since the adapter keeps headerView as its position 0
        // item.
        adapter = new UserWeiboAdapter(headerView);
        if (showRelease) {
            adapter.setData(releaseWeibos);
        } else {
            adapter.setData(likeWeibos);
        }

        mDRecyclerView.setRefreshColorSchemeResources(R.color.main);
        mDRecyclerView.setHasFixedSize(true);
        // The header takes the whole row (all spans), and each post takes a single span.
        mDRecyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) == UserWeiboAdapter.TYPE_HEADER)
                        ? mDRecyclerView.getSpanCount() : 1;
            }
        });
        // Only post cells get spacing: 4dp above, plus a 2dp gap on the inner side chosen by the
        // parity of the cell's list index.
        mDRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int type = adapter.getItemViewType(position);
                if (type == UserWeiboAdapter.TYPE_ITEM) {
                    outRect.top = PixelUtil.dp2px(4);
                    outRect.bottom = 0;

                    // Skips the header: adapter position 1 becomes index 0 (even, right margin)
                    // and position 2 becomes index 1 (odd, left margin).
                    position -= 1;
                    if (position % 2 == 0) {
                        outRect.right = PixelUtil.dp2px(2);
                    } else {
                        outRect.left = PixelUtil.dp2px(2);
                    }
                }
            }
        });
        mDRecyclerView.setAdapter(adapter);
    }

    /**
     * Inflated with the recycler as parent so layout params fit it, but not attached; the adapter
     * attaches it as item 0.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_user_header, mDRecyclerView.getRecyclerView(), false);

        avatarView = ButterKnife.findById(headerView, R.id.avatar);
        nameView = ButterKnife.findById(headerView, R.id.name);
        marksView = ButterKnife.findById(headerView, R.id.marks);
        likesView = ButterKnife.findById(headerView, R.id.likes);
        briefView = ButterKnife.findById(headerView, R.id.brief);

        tabGroup = ButterKnife.findById(headerView, R.id.tab_group);
        releaseTab = ButterKnife.findById(headerView, R.id.tab_release);
        likeTab = ButterKnife.findById(headerView, R.id.tab_like);
    }

    /**
     * Needs topBar, tabGroup, adapter and the helpers, so it must run after init and initPageView.
     */
    @Override protected void initPageViewListener() {
        topBar.setListener(new TopBar.OnTopbarClickListener() {

            @Override public void onLeftClick(View leftView) {
                mContext.finish();
            }

            @Override public void onRightClick(View rightView) {
                Intent intent = new Intent(mContext, SettingsActivity.class);
                mContext.startActivityForResult(intent, 1005);
            }
        });

        // Any id other than tab_like, including a cleared group, falls back to the release tab.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_like:
                        switchTab(false);
                        break;
                    case R.id.tab_release:
                    default:
                        switchTab(true);
                        break;
                }
            }
        });

        // A pull to refresh asks for page 1 of the tab on screen. Reaching the end asks for the
        // next page of that tab.
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override public void onRefresh() {
                loadWeiboPage(1);
            }

            @Override public void onLoadMore() {
                loadWeiboPage(2);
            }
        });
        mDRecyclerView.addOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The position received is already a list index, because bindItemView passes position - 1.
        // Items without a weibo or stage ignore clicks.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(View itemView, int position) {
                UserWeiboInfo info = adapter.getItem(position);
                if (info != null && info.getWeibo() != null && info.getWeibo().getStage() != null) {
                    weiboHelper.startCardDetail(
                            info.getWeibo().getStage().getMovieName(),
                            info.getWeibo().getStage(),
                            info.getWeibo());
                }
            }
        });

        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            @Override public void onNetworkFailure() {
                // do nothing
            }

            @Override public void onLikeSuccess(boolean like, int weiboId) {
                currentWeibo.like(like);
            }

            @Override public void onLikeFailure(boolean failureLike) {
                currentWeibo.setLike(failureLike);
            }
        });

        // A removed weibo is posted as a WeiboRemoveEvent, which this fragment also receives in
        // its own onEvent handler.
        weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener() {
            @Override public void onRemoveSuccess(WeiboInfo weibo) {
                ToastUtils.shortT(mContext, R.string.remove_success);

                EventBus.getDefault().post(new WeiboRemoveEvent(weibo));
            }

            @Override public void onRemoveFailure() {
                ToastUtils.shortT(mContext, R.string.remove_failure);
            }

            @Override public void onBlockSuccess() {
                ToastUtils.shortT(mContext, R.string.block_success);
            }

            @Override public void onBlockFailure() {
                ToastUtils.shortT(mContext, R.string.block_failure);
            }
        });

        // Clears the selection of the mark view when the mark dialog closes, if one is set.
        markDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                if (markView != null) {
                    markView.unselect();
                }
            }
        });
    }

    /**
     * Depends on the header views from initPageView. A missing owner gets blank text and zero
     * counts instead of requests.
     */
    @Override protected void process(Bundle savedInstanceState) {
        if (userId <= 0) {
            nameView.setText("");
            briefView.setText("");
            marksView.setText("0");
            likesView.setText("0");
        } else {
            bindUserInfo();
        }
    }

    /**
     * Name and avatar come from the arguments or the account, so they show at once. The full
     * profile is requested only when userInfo is not cached, and the first page of the current tab
     * is loaded at the same time.
     */
    private void bindUserInfo() {
        // bind user
        mImageLoader.displayImage(avatarUrl, avatarView, mApplication.getAvatarOptions());
        nameView.setText(userName);

        if (userInfo == null) {
            RequestParams params = new RequestParams();
            params.put("user_id", userId);
            // postC can answer twice, first from cache and then from the network. Each answer
            // overwrites userInfo and rebinds the stats.
            RestClient.postC(true, "user/info", params, new CacheResponseHandler() {
                // Cached data is used without the success check that the network path applies.
                @Override public void onCacheSuccess(Object responseData) {
                    UserGetInfo.Response response = (UserGetInfo.Response) responseData;
                    userInfo = response.model;

                    bindUserStats();
                }

                @Override public void onCacheFailure(Throwable throwable) {
                    // do nothing
                }

                // A failed or empty reply keeps whatever the cache already bound.
                @Override public void onNetworkSuccess(int statusCode, Header[] headers, String rawResponse, Object responseData) {
                    UserGetInfo.Response response = (UserGetInfo.Response) responseData;
                    if (response.isSuccess() && response.model != null) {
                        userInfo = response.model;

                        bindUserStats();
                    }
                }

                @Override public void onNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object responseData) {
                    // do nothing
                }
            });

            // load the current tab
            loadWeiboPage(0);

        } else {
            // With userInfo cached, the lists and page counters from earlier loads are still held,
            // so only the header stats and tab state are redrawn.
            bindUserStats();

            updateTabState(showRelease);
        }
    }

    /**
     * Requires userInfo to be non-null; every caller sets or checks it first.
     */
    private void bindUserStats() {
        briefView.setText(userInfo.getBrief());
        // Html.fromHtml renders the label in the main blue. &nbsp; keeps the label and the count
        // together.
        marksView.setText(Html.fromHtml(String.format(CONTENT_COUNT_FORMAT, userInfo.getWeiboCount())));
        likesView.setText(Html.fromHtml(String.format(LIKED_COUNT_FORMAT, userInfo.getLikedCount())));
    }

    /**
     * Does nothing when the tab is already shown. This also ends the loop caused by updateTabState
     * checking a radio button, which calls back into this method.
     */
    private void switchTab(boolean isRelease) {
        if (showRelease != isRelease) {
            showRelease = isRelease;

            if (showRelease) {
                adapter.setData(releaseWeibos);
            } else {
                adapter.setData(likeWeibos);
            }
            // Without a full refresh the recycler would keep the other tab's rows, since the whole
            // backing list has changed.
            adapter.notifyDataSetChanged();

            updateTabState(isRelease);

            // only the header is shown, load the tab's first page
            if (adapter.getItemCount() <= 1) {
                // A tab never loaded has only the header, so the count is 1 and its first page is
                // requested. A tab already loaded is shown from memory.
                loadWeiboPage(0);
            }
        }
    }

    // loaderType: 0 initial load, 1 refresh, 2 load more
    private void loadWeiboPage(final int loaderType) {
        // The tab is captured now, so a reply that arrives after the user switches tabs still
        // fills the list it was requested for.
        final boolean isRelease = showRelease;
        RequestParams params = new RequestParams();
        // author_id is the profile owner; user_id is the signed-in account's id from AccountUtils.
        params.put("author_id", userId);
        params.put("user_id", AccountUtils.getUserId(mContext));

        String reqApi = null;
        if (isRelease) {
            // Initial load and refresh always ask for page 1; the index is reset when that page's
            // rows replace the list. Load more asks for index + 1 but leaves the index alone until
            // results arrive.
            int pageIndex = 1;
            if (loaderType == 2) {
                pageIndex = releasePageIndex + 1;
            }
            reqApi = RestClient.getPageUrl("user-create-weibo/list", pageIndex);
        } else {
            int pageIndex = 1;
            if (loaderType == 2) {
                pageIndex = likePageIndex + 1;
            }
            reqApi = RestClient.getPageUrl("user-up-weibo/list", pageIndex);
        }

        // The response is parsed as UserWeiboListByCreate.Response for both the created and the
        // liked endpoints.
        RestClient.post(reqApi, params, new ResponseHandler() {

            @Override public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object responseData) {
                handleWeiboResponse(isRelease, (UserWeiboListByCreate.Response) responseData, loaderType);
            }

            // The loader type is not checked here, so both the refresh and the load-more
            // indicators are turned off.
            @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object responseData) {
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
            }
        });
    }

    /**
     * Merges a page into the list of the tab it was requested for, then records the page count and
     * updates the load state.
     */
    private void handleWeiboResponse(boolean isRelease, UserWeiboListByCreate.Response response, int loaderType) {
        if (response.isSuccess() && response.models != null) {
            response.bundleLikes();

            switch (loaderType) {
                case 2:
                    // An empty load-more page leaves the index unchanged, so the next attempt asks
                    // for the same page again.
                    if (response.models.size() > 0) {
                        if (isRelease) {
                            releasePageIndex++;
                            releaseWeibos.addAll(response.models);
                        } else {
                            likePageIndex++;
                            likeWeibos.addAll(response.models);
                        }

                        // Counted after addAll and offset by the header. With 10 shown, a header
                        // and 5 new rows, insertion starts at 16 - 5 = 11. Only the tab on screen
                        // is announced.
                        if (isRelease == showRelease) {
                            adapter.notifyItemRangeInserted(adapter.getItemCount() - response.models.size(), response.models.size());
                        }
                    }
                    mDRecyclerView.setLoading(false);
                    break;
                case 1:
                case 0:
                    // An empty first page keeps the old rows and index, and the empty prompt then
                    // depends on pageCount being 0 or less.
                    if (response.models.size() > 0) {
                        if (isRelease) {
                            releasePageIndex = 1;
                            releaseWeibos.clear();
                            releaseWeibos.addAll(response.models);
                        } else {
                            likePageIndex = 1;
                            likeWeibos.clear();
                            likeWeibos.addAll(response.models);
                        }
                        // A full refresh is issued even when the replaced list belongs to the
                        // hidden tab. The adapter shows only one list, so this is harmless.
                        adapter.notifyDataSetChanged();
                    }
                    mDRecyclerView.setRefreshing(false);
                    break;
            }

            // The page count is stored for whichever tab the response belongs to, even when that
            // tab is not on screen; only the tab on screen updates its state, so a late reply does
            // not check the other tab.
            if (isRelease) {
                releasePageCount = response.pageCount;
            } else {
                likePageCount = response.pageCount;
            }

            if (isRelease == showRelease) {
                updateTabState(isRelease);
            }
        } else {
            // A failed or model-less reply leaves lists, indices and counts as they were.
            mDRecyclerView.setRefreshing(false);
            mDRecyclerView.setLoading(false);
        }
    }

    /**
     * Checks the tab's radio button and sets the footer. With pageCount 3, an index of 2 enables
     * load more, while an index of 3 shows the end prompt. A count of 0 or less shows the empty
     * prompt.
     */
    private void updateTabState(boolean isRelease) {
        if (isRelease) {
            // Checking the button fires the tab listener, which returns at once in switchTab
            // because showRelease already matches.
            releaseTab.setChecked(true);

            if (releasePageCount <= 0) {
                mDRecyclerView.promptEmpty(R.string.user_release_empty);
            } else if (releasePageIndex < releasePageCount) {
                mDRecyclerView.setLoadMoreEnabled(true);
            } else {
                mDRecyclerView.promptEnd();
            }
        } else {
            likeTab.setChecked(true);

            if (likePageCount <= 0) {
                mDRecyclerView.promptEmpty(R.string.user_like_empty);
            } else if (likePageIndex < likePageCount) {
                mDRecyclerView.setLoadMoreEnabled(true);
            } else {
                mDRecyclerView.promptEnd();
            }
        }
    }

    /**
     * Every result goes to shareDialog first, whatever the request code.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);

        // share onActivityResult handle
        shareDialog.onActivityResult(requestCode, resultCode, data);

        // 1005 is the request code that both launches in this class use, the settings button and
        // the admin avatar action. Only a success reloads the account.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            // update user info
            UserInfo userInfo = AccountUtils.getUserInfo(mContext);
            if (userInfo != null) {
                userId = userInfo.getId();
                userName = userInfo.getUsername();
                avatarUrl = userInfo.getAvatarUrl();

                // drop the cached user info so it is requested again
                this.userInfo = null;
                // Both tabs belong to the previous user: clear them and their page counters. The
                // tab on screen reloads below, the other one when it is chosen.
                releaseWeibos.clear();
                likeWeibos.clear();
                releasePageIndex = releasePageCount = likePageIndex = likePageCount = 0;
                adapter.notifyDataSetChanged();

                // Because userInfo is now null, this refetches the profile and the first page of
                // the tab on screen.
                bindUserInfo();
            }
        }
    }

    // weibo add success
    public void onEvent(WeiboReleaseEvent event) {
        // reload the current tab
        loadWeiboPage(0);
    }

    // weibo remove success
    public void onEvent(WeiboRemoveEvent event) {
        // reload the current tab
        loadWeiboPage(0);

        // The reload request replaces the list when its reply arrives. Removing the entry now
        // hides the weibo at once. Only the list of the tab on screen is searched, matching
        // getWeibo_id against the removed weibo's id.
        if (event.getWeibo() != null) {
            if (showRelease) {
                // The loop stops after the first match; going on after a remove inside a for-each
                // would throw ConcurrentModificationException.
                for (UserWeiboInfo info : releaseWeibos) {
                    if (info.getWeibo_id() == event.getWeibo().getId()) {
                        releaseWeibos.remove(info);
                        break;
                    }
                }
            } else {
                for (UserWeiboInfo info : likeWeibos) {
                    if (info.getWeibo_id() == event.getWeibo().getId()) {
                        likeWeibos.remove(info);
                        break;
                    }
                }
            }
            // A full refresh is needed, since the removed row's position is not tracked.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called only for the own profile. A long press on the avatar is attached only when the
     * account is an admin.
     */
    private void setupAdminLongClick() {
        if (AccountUtils.isAdmin(mContext)) {
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(mContext, ManageUserChangeActivity.class);
                    intent.putExtra("weibo_id", -1);
                    // Launched from the fragment itself, so the result comes back to this
                    // onActivityResult with code 1005.
                    startActivityForResult(intent, 1005);
                    return true;
                }
            });
        }
    }
}
