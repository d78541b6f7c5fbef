/*
 * Binds the album detail screen's layout to typed view fields so callers reach views without their
 * own id lookups. The static inflate methods build the view tree and pass it to bind. bind looks
 * up each required view by id, in a fixed order, and fails at the first one absent. The
 * constructor stores the required views it is given and then looks up the remaining, optional
 * views under the root by id, leaving any field null whose view the tree lacks. getRoot hands back
 * the root so a fragment can return it as its content view.
 */
package app.binding;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiPullRefreshLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIAppBarLayout;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

/**
 * One instance holds references to views in a single inflated tree; the fields are final, so a new
 * tree needs a new binding from inflate or bind rather than an update to this one.
 */
public final class FragmentPhotoAlbumDetailBinding implements ViewBinding {
    /**
     * The tree's top view; bind gets it by casting the view it was given, not by an id lookup.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final QMUIAppBarLayout appBarLayout;

    @NonNull
    public final TextView titleText;

    /**
     * bind requires all four thumbnails, so a layout that drops any one of them makes bind throw
     * instead of leaving a gap.
     */
    @NonNull
    public final QMUIRadiusImageView thumbnailImage1;

    @NonNull
    public final QMUIRadiusImageView thumbnailImage2;

    @NonNull
    public final QMUIRadiusImageView thumbnailImage3;

    @NonNull
    public final QMUIRadiusImageView thumbnailImage4;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final TextView subtitleText;

    /**
     * bind requires the empty, error and loading layouts up front, so each one exists in the tree
     * whether or not it is shown.
     */
    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final RelativeLayout errorLayout;

    @NonNull
    public final TextView ratingText;

    /**
     * bind fills this from R.id.leftButtonId, so renaming this field does not change which view it
     * receives.
     */
    @NonNull
    public final QMUIAlphaImageButton leftButton;

    @NonNull
    public final QMUIAlphaImageButton favoriteButton;

    @NonNull
    public final TextView categoryText;

    /**
     * When bind builds the binding this is the same object as rootLayout, so changes made through
     * either field act on one view.
     */
    @NonNull
    public final CoordinatorLayout contentLayout;

    @NonNull
    public final QMUIAlphaImageButton shareButton;

    @NonNull
    public final QMUIAlphaImageButton moreButton;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final QMUICollapsingTopBarLayout collapsingTopBar;

    /**
     * Separate from sectionLayout further down: this one is required and passed in, while
     * sectionLayout is looked up by its own id and may be null.
     */
    @NonNull
    public final QMUIStickySectionLayout stickySectionLayout;

    /**
     * Required, unlike pullLayout of the same type, which is looked up by a separate id and may be
     * null.
     */
    @NonNull
    public final HiPullRefreshLayout refreshLayout;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final TextView infoTextOne;

    @NonNull
    public final TextView infoTextTwo;

    @NonNull
    public final TextView infoTextThree;

    @NonNull
    public final TextView infoTextFour;

    @NonNull
    public final TextView infoTextFive;

    @NonNull
    public final TextView infoTextSix;

    @NonNull
    public final TextView infoTextSeven;

    @NonNull
    public final QMUIAlphaImageButton shareIconButton;

    @NonNull
    public final QMUIAlphaImageButton commentIconButton;

    @NonNull
    public final LinearLayout tagsLayout;

    @NonNull
    public final LinearLayout reviewsLayout;

    /**
     * bind fills this from R.id.reviewCountText, so the view it holds is the one carrying that id,
     * whatever this field is called.
     */
    @NonNull
    public final TextView reviewContentText;

    @NonNull
    public final TextView reviewAuthorText;

    @NonNull
    public final LinearLayout ratingLayout;

    @NonNull
    public final TextView ratingValueText;

    @NonNull
    public final TextView ratingCountText;

    @NonNull
    public final QMUIRoundRelativeLayout bottomBarLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final QMUITopBar topBar;

    @NonNull
    public final RelativeLayout actionLayout;

    @NonNull
    public final RelativeLayout menuLayout;
    /**
     * From here on the fields come from the constructor's own lookups rather than its parameters;
     * a view missing from the tree leaves its field null even though the field is annotated
     * non-null, so callers should check before use.
     */
    @NonNull
    public final QMUIRoundButton btnExit;
    @NonNull
    public final QMUIRoundButton btnSelectAll;
    @NonNull
    public final QMUIRoundButton btnSelectAll2;
    @NonNull
    public final QMUIStickySectionLayout sectionLayout;
    @NonNull
    public final LinearLayout layoutTopTitle;
    @NonNull
    public final LinearLayout layoutSelectedPhotos;
    @NonNull
    public final QMUIRoundButton btnMenu;
    @NonNull
    public final QMUIRoundButton btnMenu2;
    @NonNull
    public final QMUIRoundButton btnExit2;
    @NonNull
    public final QMUIAlphaImageButton btnBack;
    @NonNull
    public final QMUIRoundButton btnBack2;
    @NonNull
    public final QMUIRoundButton btnShare;
    @NonNull
    public final QMUIRoundButton btnShare2;
    @NonNull
    public final TextView tvShareCount;
    @NonNull
    public final QMUIRoundButton btnEnjoy;
    @NonNull
    public final LinearLayout layoutEnjoyMembers;
    @NonNull
    public final LinearLayout layoutShareCount;
    /**
     * tvImageCount and imageCountText are found by different ids, so both can exist at once and
     * hold two separate TextViews; the same holds for tvVideoCount and videoCountText.
     */
    @NonNull
    public final TextView tvImageCount;
    @NonNull
    public final TextView tvVideoCount;
    @NonNull
    public final LinearLayout layoutEnjoy;
    /**
     * The three avatar fields are looked up one by one, so a layout that has only some of them
     * leaves the rest null.
     */
    @NonNull
    public final QMUIRadiusImageView ivAvatar1;
    @NonNull
    public final QMUIRadiusImageView ivAvatar2;
    @NonNull
    public final QMUIRadiusImageView ivAvatar3;
    @NonNull
    public final LinearLayout layoutMemberCount;
    @NonNull
    public final TextView tvMemberCount;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTitle2;
    @NonNull
    public final LinearLayout layoutUploading;
    @NonNull
    public final TextView tvUploading;
    @NonNull
    public final TextView tvHint;
    @NonNull
    public final LinearLayout layoutTask;
    @NonNull
    public final QMUIRoundButton btnTaskPause;
    @NonNull
    public final QMUIRoundButton btnTaskCancel;
    @NonNull
    public final TextView tvTaskStatus;
    @NonNull
    public final LinearLayout layoutFunctions;
    @NonNull
    public final LinearLayout layoutFunctionBar;
    @NonNull
    public final RecyclerView rvSelectedPhotos;
    @NonNull
    public final LinearLayout layoutSelectedPhotosBar;
    @NonNull
    public final LinearLayout footerContainer;
    @NonNull
    public final LinearLayout functionBar;
    @NonNull
    public final View functionBarDivider;
    @NonNull
    public final HiPullRefreshLayout pullLayout;
    @NonNull
    public final TextView selectAllText;
    @NonNull
    public final TextView selectAllTitle;
    @NonNull
    public final ImageView topBarIcon;
    @NonNull
    public final LinearLayout topBarView;
    @NonNull
    public final ImageView selectBarIcon;
    @NonNull
    public final LinearLayout selectBarView;
    @NonNull
    public final ImageView footerIcon;
    @NonNull
    public final LinearLayout footerView;
    @NonNull
    public final ImageView bottomBarIcon;
    @NonNull
    public final LinearLayout bottomBarView;
    @NonNull
    public final TextView visitorCountText;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final LinearLayout collapsedBar;
    @NonNull
    public final TextView selectTitleText;
    @NonNull
    public final TextView ownerText;
    @NonNull
    public final TextView imageCountText;
    @NonNull
    public final TextView videoCountText;
    @NonNull
    public final ImageView visitorIcon;

    /**
     * Every parameter is one of the views bind found and checked; a caller that uses this
     * constructor directly must supply them, because nothing here checks them for null.
     */
    public FragmentPhotoAlbumDetailBinding(@NonNull CoordinatorLayout rootLayout,
                                          @NonNull ImageView coverImage,
                                          @NonNull QMUIAppBarLayout appBarLayout,
                                          @NonNull TextView titleText,
                                          @NonNull QMUIRadiusImageView thumbnailImage1,
                                          @NonNull QMUIRadiusImageView thumbnailImage2,
                                          @NonNull QMUIRadiusImageView thumbnailImage3,
                                          @NonNull QMUIRadiusImageView thumbnailImage4,
                                          @NonNull RelativeLayout headerLayout,
                                          @NonNull TextView subtitleText,
                                          @NonNull RelativeLayout emptyLayout,
                                          @NonNull RelativeLayout errorLayout,
                                          @NonNull TextView ratingText,
                                          @NonNull QMUIAlphaImageButton leftButton,
                                          @NonNull QMUIAlphaImageButton favoriteButton,
                                          @NonNull TextView categoryText,
                                          @NonNull CoordinatorLayout contentLayout,
                                          @NonNull QMUIAlphaImageButton shareButton,
                                          @NonNull QMUIAlphaImageButton moreButton,
                                          @NonNull TextView summaryText,
                                          @NonNull View divider,
                                          @NonNull TextView infoText,
                                          @NonNull QMUICollapsingTopBarLayout collapsingTopBar,
                                          @NonNull QMUIStickySectionLayout stickySectionLayout,
                                          @NonNull HiPullRefreshLayout refreshLayout,
                                          @NonNull LinearLayout detailsLayout,
                                          @NonNull TextView infoTextOne,
                                          @NonNull TextView infoTextTwo,
                                          @NonNull TextView infoTextThree,
                                          @NonNull TextView infoTextFour,
                                          @NonNull TextView infoTextFive,
                                          @NonNull TextView infoTextSix,
                                          @NonNull TextView infoTextSeven,
                                          @NonNull QMUIAlphaImageButton shareIconButton,
                                          @NonNull QMUIAlphaImageButton commentIconButton,
                                          @NonNull LinearLayout tagsLayout,
                                          @NonNull LinearLayout reviewsLayout,
                                          @NonNull TextView reviewContentText,
                                          @NonNull TextView reviewAuthorText,
                                          @NonNull LinearLayout ratingLayout,
                                          @NonNull TextView ratingValueText,
                                          @NonNull TextView ratingCountText,
                                          @NonNull QMUIRoundRelativeLayout bottomBarLayout,
                                          @NonNull RecyclerView recyclerView,
                                          @NonNull RelativeLayout loadingLayout,
                                          @NonNull QMUITopBar topBar,
                                          @NonNull RelativeLayout actionLayout,
                                          @NonNull RelativeLayout menuLayout) {
        // The required views are stored exactly as passed; the order of these assignments does not
        // matter since none reads another field.
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.appBarLayout = appBarLayout;
        this.titleText = titleText;
        this.thumbnailImage1 = thumbnailImage1;
        this.thumbnailImage2 = thumbnailImage2;
        this.thumbnailImage3 = thumbnailImage3;
        this.thumbnailImage4 = thumbnailImage4;
        this.headerLayout = headerLayout;
        this.subtitleText = subtitleText;
        this.emptyLayout = emptyLayout;
        this.errorLayout = errorLayout;
        this.ratingText = ratingText;
        this.leftButton = leftButton;
        this.favoriteButton = favoriteButton;
        this.categoryText = categoryText;
        this.contentLayout = contentLayout;
        this.shareButton = shareButton;
        this.moreButton = moreButton;
        this.summaryText = summaryText;
        this.divider = divider;
        this.infoText = infoText;
        this.collapsingTopBar = collapsingTopBar;
        this.stickySectionLayout = stickySectionLayout;
        this.refreshLayout = refreshLayout;
        this.detailsLayout = detailsLayout;
        this.infoTextOne = infoTextOne;
        this.infoTextTwo = infoTextTwo;
        this.infoTextThree = infoTextThree;
        this.infoTextFour = infoTextFour;
        this.infoTextFive = infoTextFive;
        this.infoTextSix = infoTextSix;
        this.infoTextSeven = infoTextSeven;
        this.shareIconButton = shareIconButton;
        this.commentIconButton = commentIconButton;
        this.tagsLayout = tagsLayout;
        this.reviewsLayout = reviewsLayout;
        this.reviewContentText = reviewContentText;
        this.reviewAuthorText = reviewAuthorText;
        this.ratingLayout = ratingLayout;
        this.ratingValueText = ratingValueText;
        this.ratingCountText = ratingCountText;
        this.bottomBarLayout = bottomBarLayout;
        this.recyclerView = recyclerView;
        this.loadingLayout = loadingLayout;
        this.topBar = topBar;
        this.actionLayout = actionLayout;
        this.menuLayout = menuLayout;
        // Each lookup searches the tree under the rootLayout parameter, one separate search per
        // id, and these results are not checked, so an absent id quietly yields null here where
        // bind would have thrown for a required view.
        this.btnExit = ViewBindings.findChildViewById(rootLayout, R.id.btn_exit);
        this.btnSelectAll = ViewBindings.findChildViewById(rootLayout, R.id.btn_select_all);
        this.btnSelectAll2 = ViewBindings.findChildViewById(rootLayout, R.id.btn_select_all2);
        this.sectionLayout = ViewBindings.findChildViewById(rootLayout, R.id.section_layout);
        this.layoutTopTitle = ViewBindings.findChildViewById(rootLayout, R.id.layout_top_title);
        this.layoutSelectedPhotos = ViewBindings.findChildViewById(rootLayout, R.id.layout_selected_photos);
        this.btnMenu = ViewBindings.findChildViewById(rootLayout, R.id.btn_menu);
        this.btnMenu2 = ViewBindings.findChildViewById(rootLayout, R.id.btn_menu2);
        this.btnExit2 = ViewBindings.findChildViewById(rootLayout, R.id.btn_exit2);
        this.btnBack = ViewBindings.findChildViewById(rootLayout, R.id.btn_back);
        this.btnBack2 = ViewBindings.findChildViewById(rootLayout, R.id.btn_back2);
        this.btnShare = ViewBindings.findChildViewById(rootLayout, R.id.btn_share);
        this.btnShare2 = ViewBindings.findChildViewById(rootLayout, R.id.btn_share2);
        this.tvShareCount = ViewBindings.findChildViewById(rootLayout, R.id.tv_share_count);
        this.btnEnjoy = ViewBindings.findChildViewById(rootLayout, R.id.btn_enjoy);
        this.layoutEnjoyMembers = ViewBindings.findChildViewById(rootLayout, R.id.layout_enjoy_members);
        this.layoutShareCount = ViewBindings.findChildViewById(rootLayout, R.id.layout_share_count);
        this.tvImageCount = ViewBindings.findChildViewById(rootLayout, R.id.tv_image_count);
        this.tvVideoCount = ViewBindings.findChildViewById(rootLayout, R.id.tv_video_count);
        this.layoutEnjoy = ViewBindings.findChildViewById(rootLayout, R.id.layout_enjoy);
        this.ivAvatar1 = ViewBindings.findChildViewById(rootLayout, R.id.iv_avatar1);
        this.ivAvatar2 = ViewBindings.findChildViewById(rootLayout, R.id.iv_avatar2);
        this.ivAvatar3 = ViewBindings.findChildViewById(rootLayout, R.id.iv_avatar3);
        this.layoutMemberCount = ViewBindings.findChildViewById(rootLayout, R.id.layout_member_count);
        this.tvMemberCount = ViewBindings.findChildViewById(rootLayout, R.id.tv_member_count);
        this.tvTitle = ViewBindings.findChildViewById(rootLayout, R.id.tv_title);
        this.tvTitle2 = ViewBindings.findChildViewById(rootLayout, R.id.tv_title2);
        this.layoutUploading = ViewBindings.findChildViewById(rootLayout, R.id.layout_uploading);
        this.tvUploading = ViewBindings.findChildViewById(rootLayout, R.id.tv_uploading);
        this.tvHint = ViewBindings.findChildViewById(rootLayout, R.id.tv_hint);
        this.layoutTask = ViewBindings.findChildViewById(rootLayout, R.id.layout_task);
        this.btnTaskPause = ViewBindings.findChildViewById(rootLayout, R.id.btn_task_pause);
        this.btnTaskCancel = ViewBindings.findChildViewById(rootLayout, R.id.btn_task_cancel);
        this.tvTaskStatus = ViewBindings.findChildViewById(rootLayout, R.id.tv_task_status);
        this.layoutFunctions = ViewBindings.findChildViewById(rootLayout, R.id.layout_functions);
        this.layoutFunctionBar = ViewBindings.findChildViewById(rootLayout, R.id.layout_function_bar);
        this.rvSelectedPhotos = ViewBindings.findChildViewById(rootLayout, R.id.rv_selected_photos);
        this.layoutSelectedPhotosBar = ViewBindings.findChildViewById(rootLayout, R.id.layout_selected_photos_bar);
        this.footerContainer = ViewBindings.findChildViewById(rootLayout, R.id.footer_container);
        this.functionBar = ViewBindings.findChildViewById(rootLayout, R.id.function_bar);
        this.functionBarDivider = ViewBindings.findChildViewById(rootLayout, R.id.function_bar_divider);
        this.pullLayout = ViewBindings.findChildViewById(rootLayout, R.id.pull_layout);
        this.selectAllText = ViewBindings.findChildViewById(rootLayout, R.id.select_all_text);
        this.selectAllTitle = ViewBindings.findChildViewById(rootLayout, R.id.select_all_title);
        this.topBarIcon = ViewBindings.findChildViewById(rootLayout, R.id.top_bar_icon);
        this.topBarView = ViewBindings.findChildViewById(rootLayout, R.id.top_bar_view);
        this.selectBarIcon = ViewBindings.findChildViewById(rootLayout, R.id.select_bar_icon);
        this.selectBarView = ViewBindings.findChildViewById(rootLayout, R.id.select_bar_view);
        this.footerIcon = ViewBindings.findChildViewById(rootLayout, R.id.footer_icon);
        this.footerView = ViewBindings.findChildViewById(rootLayout, R.id.footer_view);
        this.bottomBarIcon = ViewBindings.findChildViewById(rootLayout, R.id.bottom_bar_icon);
        this.bottomBarView = ViewBindings.findChildViewById(rootLayout, R.id.bottom_bar_view);
        this.visitorCountText = ViewBindings.findChildViewById(rootLayout, R.id.visitor_count_text);
        this.headerView = ViewBindings.findChildViewById(rootLayout, R.id.header_view);
        this.collapsedBar = ViewBindings.findChildViewById(rootLayout, R.id.collapsed_bar);
        this.selectTitleText = ViewBindings.findChildViewById(rootLayout, R.id.select_title_text);
        this.ownerText = ViewBindings.findChildViewById(rootLayout, R.id.owner_text);
        this.imageCountText = ViewBindings.findChildViewById(rootLayout, R.id.image_count_text);
        this.videoCountText = ViewBindings.findChildViewById(rootLayout, R.id.video_count_text);
        this.visitorIcon = ViewBindings.findChildViewById(rootLayout, R.id.visitor_icon);
    }

    /**
     * Narrows the return type of ViewBinding.getRoot to CoordinatorLayout, so callers get the
     * concrete root without a cast.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    /**
     * With no parent, layout_* attributes on the inflated root are not turned into LayoutParams,
     * so the root's size settings from the layout file are not applied until it is added to a
     * parent.
     */
    @NonNull
    public static FragmentPhotoAlbumDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, or the addView call throws a
     * NullPointerException.
     */
    @NonNull
    public static FragmentPhotoAlbumDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the new root rather than the
        // parent, which bind needs; the parent still lets the root's layout params be built, and
        // attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_photo_album_detail, parent, false);
        if (attachToParent) {
            // Attachment happens before bind, so if a required view is missing the root stays in
            // the parent even though bind throws.
            parent.addView(root);
        }
        // The result either holds every required view or this call throws; it never returns a
        // partial binding.
        return bind(root);
    }

    /**
     * rootView must be the top of this layout and a CoordinatorLayout; the required ids are
     * checked in a fixed order and the first one missing ends the check.
     */
    @NonNull
    public static FragmentPhotoAlbumDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the check in progress, so after a failed check the message below can
        // name exactly the view that was missing.
        int id;
        // A break from inside this labeled block skips the return and lands on the error lines
        // after it; only the path where every check passes leaves through the return.
        missingId:
        {
            // If coverImage is found but appBarLayout is not, id still holds R.id.appBarLayout
            // when the break runs, so the exception names that resource and no later id is
            // checked.
            id = R.id.coverImage;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }
            id = R.id.appBarLayout;
            QMUIAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.thumbnailImage1;
            QMUIRadiusImageView thumbnailImage1 = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage1 == null) {
                break missingId;
            }
            id = R.id.thumbnailImage2;
            QMUIRadiusImageView thumbnailImage2 = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage2 == null) {
                break missingId;
            }
            id = R.id.thumbnailImage3;
            QMUIRadiusImageView thumbnailImage3 = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage3 == null) {
                break missingId;
            }
            id = R.id.thumbnailImage4;
            QMUIRadiusImageView thumbnailImage4 = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage4 == null) {
                break missingId;
            }
            id = R.id.headerLayout;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.emptyLayout;
            RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.errorLayout;
            RelativeLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }
            id = R.id.ratingText;
            TextView ratingText = ViewBindings.findChildViewById(rootView, id);
            if (ratingText == null) {
                break missingId;
            }
            // The id used here is R.id.leftButtonId, not one named like the field; changing the
            // layout's id for this button must keep this line in step.
            id = R.id.leftButtonId;
            QMUIAlphaImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
            if (leftButton == null) {
                break missingId;
            }
            id = R.id.favoriteButton;
            QMUIAlphaImageButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
            if (favoriteButton == null) {
                break missingId;
            }
            id = R.id.categoryText;
            TextView categoryText = ViewBindings.findChildViewById(rootView, id);
            if (categoryText == null) {
                break missingId;
            }

            // The cast runs after the first fourteen required lookups, so a missing view among
            // those is reported first; if all are present and the root is not a CoordinatorLayout,
            // a ClassCastException is thrown before shareButton is checked.
            CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;
            id = R.id.shareButton;
            QMUIAlphaImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }
            id = R.id.moreButton;
            QMUIAlphaImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }
            id = R.id.summaryText;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }
            // Declared as a plain View, so any view type carrying this id passes the check.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }
            id = R.id.collapsingTopBar;
            QMUICollapsingTopBarLayout collapsingTopBar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingTopBar == null) {
                break missingId;
            }
            id = R.id.stickySectionLayout;
            QMUIStickySectionLayout stickySectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (stickySectionLayout == null) {
                break missingId;
            }
            id = R.id.refreshLayout;
            HiPullRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.detailsLayout;
            LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }
            id = R.id.infoTextOne;
            TextView infoTextOne = ViewBindings.findChildViewById(rootView, id);
            if (infoTextOne == null) {
                break missingId;
            }
            id = R.id.infoTextTwo;
            TextView infoTextTwo = ViewBindings.findChildViewById(rootView, id);
            if (infoTextTwo == null) {
                break missingId;
            }
            id = R.id.infoTextThree;
            TextView infoTextThree = ViewBindings.findChildViewById(rootView, id);
            if (infoTextThree == null) {
                break missingId;
            }
            id = R.id.infoTextFour;
            TextView infoTextFour = ViewBindings.findChildViewById(rootView, id);
            if (infoTextFour == null) {
                break missingId;
            }
            id = R.id.infoTextFive;
            TextView infoTextFive = ViewBindings.findChildViewById(rootView, id);
            if (infoTextFive == null) {
                break missingId;
            }
            id = R.id.infoTextSix;
            TextView infoTextSix = ViewBindings.findChildViewById(rootView, id);
            if (infoTextSix == null) {
                break missingId;
            }
            id = R.id.infoTextSeven;
            TextView infoTextSeven = ViewBindings.findChildViewById(rootView, id);
            if (infoTextSeven == null) {
                break missingId;
            }
            id = R.id.shareIconButton;
            QMUIAlphaImageButton shareIconButton = ViewBindings.findChildViewById(rootView, id);
            if (shareIconButton == null) {
                break missingId;
            }
            id = R.id.commentIconButton;
            QMUIAlphaImageButton commentIconButton = ViewBindings.findChildViewById(rootView, id);
            if (commentIconButton == null) {
                break missingId;
            }
            id = R.id.tagsLayout;
            LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }
            id = R.id.reviewsLayout;
            LinearLayout reviewsLayout = ViewBindings.findChildViewById(rootView, id);
            if (reviewsLayout == null) {
                break missingId;
            }
            // The lookup uses R.id.reviewCountText while the local is named reviewContentText; the
            // view found is whichever one carries that id.
            id = R.id.reviewCountText;
            TextView reviewContentText = ViewBindings.findChildViewById(rootView, id);
            if (reviewContentText == null) {
                break missingId;
            }
            id = R.id.reviewAuthorText;
            TextView reviewAuthorText = ViewBindings.findChildViewById(rootView, id);
            if (reviewAuthorText == null) {
                break missingId;
            }
            id = R.id.ratingLayout;
            LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
            if (ratingLayout == null) {
                break missingId;
            }
            id = R.id.ratingValueText;
            TextView ratingValueText = ViewBindings.findChildViewById(rootView, id);
            if (ratingValueText == null) {
                break missingId;
            }
            id = R.id.ratingCountText;
            TextView ratingCountText = ViewBindings.findChildViewById(rootView, id);
            if (ratingCountText == null) {
                break missingId;
            }
            id = R.id.bottomBarLayout;
            QMUIRoundRelativeLayout bottomBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarLayout == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.loadingLayout;
            RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }
            id = R.id.topBar;
            QMUITopBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            id = R.id.actionLayout;
            RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }
            id = R.id.menuLayout;
            // This is the last check; reaching past it means all required views were found and the
            // constructor can run its optional lookups.
            RelativeLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
            if (menuLayout == null) {
                break missingId;
            }

            // The root view serves both as the binding root and as its own id-named field.
            return new FragmentPhotoAlbumDetailBinding(rootLayout, coverImage, appBarLayout, titleText,
                    thumbnailImage1, thumbnailImage2, thumbnailImage3, thumbnailImage4, headerLayout,
                    subtitleText, emptyLayout, errorLayout, ratingText, leftButton, favoriteButton,
                    categoryText, rootLayout, shareButton, moreButton, summaryText, divider, infoText,
                    collapsingTopBar, stickySectionLayout, refreshLayout, detailsLayout,
                    infoTextOne, infoTextTwo, infoTextThree, infoTextFour, infoTextFive, infoTextSix, infoTextSeven,
                    shareIconButton, commentIconButton, tagsLayout, reviewsLayout, reviewContentText,
                    reviewAuthorText, ratingLayout, ratingValueText, ratingCountText, bottomBarLayout,
                    recyclerView, loadingLayout, topBar, actionLayout, menuLayout);
        }
        // id always holds an id from the R class at this point, so getResourceName resolves it to
        // a full package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the failure as a NullPointerException carrying the resource name, so the caller
        // learns which view was missing instead of getting a null binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
