/*
 * Holds typed references to the views of the user_guide layout, so callers reach them without
 * repeated lookups. A caller gets an instance from inflate or from bind. inflate builds the layout
 * from R.layout.user_guide, optionally adds it to a parent, and then calls bind. bind looks up 58
 * required child views in a fixed order and stops at the first absent one, throwing with that
 * view's resource name. When all are present, bind passes them to the constructor, which stores
 * them and then looks up a second group of guide, user and device views itself, with no null
 * check. The root must be a RelativeLayout, since bind casts it and getRoot returns it as one.
 */
package app.binding;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import com.obderix.jaldetra.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

/**
 * Every field is final and set once in the constructor, so an instance keeps pointing at the views
 * that were in the tree when it was built, even if those views are later replaced there.
 */
public final class UserGuideBinding implements ViewBinding {
    /**
     * The root view handed to bind, cast to RelativeLayout. getRoot returns exactly this object,
     * so it is the view a caller must add to a container when inflate was called without
     * attaching.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * This field and every field down to nineteenthLayout are passed in by bind after a null
     * check, so on an instance built through bind or inflate each refers to a view found under the
     * root. Their declared classes must match the classes the layout uses, or the assignment in
     * bind throws ClassCastException instead of yielding null.
     */
    @NonNull
    public final QMUIRoundButton firstButton;

    @NonNull
    public final QMUIRoundButton secondButton;

    @NonNull
    public final QMUIRoundButton thirdButton;

    @NonNull
    public final QMUIRoundButton fourthButton;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final LinearLayout fourthLayout;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final QMUIRoundButton fifthButton;

    @NonNull
    public final QMUIRoundButton sixthButton;

    @NonNull
    public final QMUIRoundButton seventhButton;

    @NonNull
    public final LinearLayout fifthLayout;

    @NonNull
    public final LinearLayout sixthLayout;

    @NonNull
    public final LinearLayout seventhLayout;

    @NonNull
    public final QMUIRoundButton eighthButton;

    /**
     * The six panels are each found by their own ID in bind. Changing one to another container
     * class in the layout means changing this field type, the constructor parameter and the local
     * in bind together.
     */
    @NonNull
    public final RelativeLayout firstPanel;

    @NonNull
    public final RelativeLayout secondPanel;

    @NonNull
    public final RelativeLayout thirdPanel;

    @NonNull
    public final RelativeLayout fourthPanel;

    @NonNull
    public final RelativeLayout fifthPanel;

    @NonNull
    public final RelativeLayout sixthPanel;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final TextView firstText;

    /**
     * One of the QMUI library types among the required views. The layout must declare this class
     * or a subclass under round_layout for the assignment in bind to succeed.
     */
    @NonNull
    public final QMUIRoundLinearLayout roundLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final QMUISpanTouchFixTextView firstSpanText;

    @NonNull
    public final QMUISpanTouchFixTextView secondSpanText;

    @NonNull
    public final LinearLayout eighthLayout;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final QMUIRoundButton ninthButton;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final LinearLayout ninthLayout;

    /**
     * progressBar and the later progressStorage share the type QMUIProgressBar but come from
     * different IDs. progress_bar is checked by bind, while progress_storage is looked up in the
     * constructor without a check.
     */
    @NonNull
    public final QMUIProgressBar progressBar;

    @NonNull
    public final LinearLayout tenthLayout;

    @NonNull
    public final QMUIRoundButton tenthButton;

    @NonNull
    public final QMUIRoundButton eleventhButton;

    @NonNull
    public final QMUIRoundButton twelfthButton;

    @NonNull
    public final QMUIRoundButton thirteenthButton;

    @NonNull
    public final QMUIRoundButton fourteenthButton;

    @NonNull
    public final ImageView fourthImage;

    @NonNull
    public final LinearLayout eleventhLayout;

    @NonNull
    public final LinearLayout twelfthLayout;

    @NonNull
    public final LinearLayout thirteenthLayout;

    @NonNull
    public final LinearLayout fourteenthLayout;

    @NonNull
    public final LinearLayout fifteenthLayout;

    @NonNull
    public final QMUIRadiusImageView radiusImage;

    @NonNull
    public final LinearLayout sixteenthLayout;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView fifthText;

    @NonNull
    public final QMUIRoundButton fifteenthButton;

    @NonNull
    public final QMUIRoundButton sixteenthButton;

    @NonNull
    public final QMUIRoundButton seventeenthButton;

    @NonNull
    public final QMUIRoundButton eighteenthButton;

    @NonNull
    public final LinearLayout seventeenthLayout;

    @NonNull
    public final LinearLayout eighteenthLayout;

    @NonNull
    public final LinearLayout nineteenthLayout;
    /**
     * From here to the end of the field list the views are not constructor parameters. The
     * constructor finds each one itself under rootView by ID, and bind's missing-view checks never
     * run for them. If the layout lacks one of these IDs, the field is left null, and a class
     * mismatch throws ClassCastException from inside the constructor.
     */
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final TextView tvUserPhone;
    @NonNull
    public final ImageView ivUserAvatar;
    @NonNull
    public final ImageView ivOwnerTag;
    @NonNull
    public final LinearLayout layoutNoDevice;
    @NonNull
    public final TextView tvDeviceDetail;
    @NonNull
    public final TextView tvDeviceName;
    @NonNull
    public final ImageView ivDeviceIcon;
    @NonNull
    public final TextView tvFavorite;
    @NonNull
    public final LinearLayout layoutStorage;
    @NonNull
    public final TextView tvDeviceStatus;
    @NonNull
    public final QMUIProgressBar progressStorage;
    @NonNull
    public final TextView tvStorageSize;
    @NonNull
    public final LinearLayout layoutGuideMask;
    @NonNull
    public final LinearLayout layoutGuideOne;
    /**
     * guideOneStep1 here and guideOneStep2 and guideOneStep3 further down are declared and
     * assigned apart. Field order has no effect, since each field is set independently by its own
     * ID lookup.
     */
    @NonNull
    public final LinearLayout guideOneStep1;
    @NonNull
    public final QMUIRoundButton btnGuideOneNext1;
    @NonNull
    public final QMUIRoundButton btnGuideOneNext2;
    @NonNull
    public final QMUIRoundButton btnGuideOneDone;
    @NonNull
    public final LinearLayout layoutGuideTwo;
    @NonNull
    public final LinearLayout guideTwoStep1;
    @NonNull
    public final QMUIRoundButton btnGuideTwoNext1;
    @NonNull
    public final QMUIRoundButton btnGuideTwoNext2;
    @NonNull
    public final QMUIRoundButton btnGuideTwoDone;
    @NonNull
    public final LinearLayout layoutGuideThree;
    @NonNull
    public final LinearLayout guideThreeStep1;
    @NonNull
    public final QMUIRoundButton btnGuideThreeNext1;
    @NonNull
    public final QMUIRoundButton btnGuideThreeNext2;
    @NonNull
    public final QMUIRoundButton btnGuideThreeNext3;
    @NonNull
    public final QMUIRoundButton btnGuideThreeDone;
    @NonNull
    public final LinearLayout layoutGuideDevice;
    @NonNull
    public final LinearLayout guideDeviceStep1;
    @NonNull
    public final QMUIRoundButton btnGuideDeviceNext1;
    @NonNull
    public final QMUIRoundButton btnGuideDeviceNext2;
    @NonNull
    public final QMUIRoundButton btnGuideDeviceNext3;
    @NonNull
    public final QMUIRoundButton btnGuideDeviceSwitchDone;
    @NonNull
    public final QMUIRoundButton btnGuideDeviceAddDone;
    @NonNull
    public final LinearLayout layoutGuideSeven;
    @NonNull
    public final QMUIRoundButton btnGuideSevenDone;
    @NonNull
    public final LinearLayout layoutGuideEight;
    @NonNull
    public final QMUIRoundButton btnGuideEightDone;
    @NonNull
    public final LinearLayout guideOneStep2;
    @NonNull
    public final LinearLayout guideOneStep3;
    @NonNull
    public final LinearLayout guideThreeStep2;
    @NonNull
    public final LinearLayout guideThreeStep3;
    @NonNull
    public final LinearLayout guideThreeStep4;
    @NonNull
    public final LinearLayout guideDeviceStep2;
    @NonNull
    public final LinearLayout guideDeviceStep3;
    @NonNull
    public final ImageView ivGuideDeviceStep3;
    /**
     * Declared as plain View, so any view class under guide_device_add is accepted by the
     * assignment. Callers needing a subclass API must cast it themselves.
     */
    @NonNull
    public final View guideDeviceAdd;
    /**
     * Typed CheckBox, so the view under guide_device_switch must be a CheckBox or a subclass, or
     * the constructor's assignment throws ClassCastException.
     */
    @NonNull
    public final CheckBox guideDeviceSwitch;
    @NonNull
    public final LinearLayout guideTwoStep2;
    @NonNull
    public final LinearLayout guideTwoStep3;

    /**
     * bind calls this after checking every view argument for null. The constructor takes the root
     * plus 58 required views, in the same order bind finds them. Adding a required view means
     * adding a field, a parameter in the right position, an assignment here, and a matching check
     * and argument in bind.
     */
    public UserGuideBinding(@NonNull RelativeLayout rootView, @NonNull QMUIRoundButton firstButton,
            @NonNull QMUIRoundButton secondButton, @NonNull QMUIRoundButton thirdButton,
            @NonNull QMUIRoundButton fourthButton, @NonNull LinearLayout firstLayout,
            @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout,
            @NonNull LinearLayout fourthLayout, @NonNull ImageView firstImage,
            @NonNull QMUIRoundButton fifthButton, @NonNull QMUIRoundButton sixthButton,
            @NonNull QMUIRoundButton seventhButton, @NonNull LinearLayout fifthLayout,
            @NonNull LinearLayout sixthLayout, @NonNull LinearLayout seventhLayout,
            @NonNull QMUIRoundButton eighthButton, @NonNull RelativeLayout firstPanel,
            @NonNull RelativeLayout secondPanel, @NonNull RelativeLayout thirdPanel,
            @NonNull RelativeLayout fourthPanel, @NonNull RelativeLayout fifthPanel,
            @NonNull RelativeLayout sixthPanel, @NonNull ImageView secondImage,
            @NonNull TextView firstText, @NonNull QMUIRoundLinearLayout roundLayout,
            @NonNull LinearLayout contentLayout, @NonNull QMUISpanTouchFixTextView firstSpanText,
            @NonNull QMUISpanTouchFixTextView secondSpanText, @NonNull LinearLayout eighthLayout,
            @NonNull ImageView thirdImage, @NonNull TextView secondText,
            @NonNull QMUIRoundButton ninthButton, @NonNull TextView thirdText,
            @NonNull LinearLayout ninthLayout, @NonNull QMUIProgressBar progressBar,
            @NonNull LinearLayout tenthLayout, @NonNull QMUIRoundButton tenthButton,
            @NonNull QMUIRoundButton eleventhButton, @NonNull QMUIRoundButton twelfthButton,
            @NonNull QMUIRoundButton thirteenthButton, @NonNull QMUIRoundButton fourteenthButton,
            @NonNull ImageView fourthImage, @NonNull LinearLayout eleventhLayout,
            @NonNull LinearLayout twelfthLayout, @NonNull LinearLayout thirteenthLayout,
            @NonNull LinearLayout fourteenthLayout, @NonNull LinearLayout fifteenthLayout,
            @NonNull QMUIRadiusImageView radiusImage, @NonNull LinearLayout sixteenthLayout,
            @NonNull TextView fourthText, @NonNull TextView fifthText,
            @NonNull QMUIRoundButton fifteenthButton, @NonNull QMUIRoundButton sixteenthButton,
            @NonNull QMUIRoundButton seventeenthButton, @NonNull QMUIRoundButton eighteenthButton,
            @NonNull LinearLayout seventeenthLayout, @NonNull LinearLayout eighteenthLayout,
            @NonNull LinearLayout nineteenthLayout) {
        // The root is stored first. The lookups below search from the rootView parameter, which is
        // the same object.
        this.rootLayout = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.firstImage = firstImage;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.seventhButton = seventhButton;
        this.fifthLayout = fifthLayout;
        this.sixthLayout = sixthLayout;
        this.seventhLayout = seventhLayout;
        this.eighthButton = eighthButton;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        this.fourthPanel = fourthPanel;
        this.fifthPanel = fifthPanel;
        this.sixthPanel = sixthPanel;
        this.secondImage = secondImage;
        this.firstText = firstText;
        this.roundLayout = roundLayout;
        this.contentLayout = contentLayout;
        this.firstSpanText = firstSpanText;
        this.secondSpanText = secondSpanText;
        this.eighthLayout = eighthLayout;
        this.thirdImage = thirdImage;
        this.secondText = secondText;
        this.ninthButton = ninthButton;
        this.thirdText = thirdText;
        this.ninthLayout = ninthLayout;
        this.progressBar = progressBar;
        this.tenthLayout = tenthLayout;
        this.tenthButton = tenthButton;
        this.eleventhButton = eleventhButton;
        this.twelfthButton = twelfthButton;
        this.thirteenthButton = thirteenthButton;
        this.fourteenthButton = fourteenthButton;
        this.fourthImage = fourthImage;
        this.eleventhLayout = eleventhLayout;
        this.twelfthLayout = twelfthLayout;
        this.thirteenthLayout = thirteenthLayout;
        this.fourteenthLayout = fourteenthLayout;
        this.fifteenthLayout = fifteenthLayout;
        this.radiusImage = radiusImage;
        this.sixteenthLayout = sixteenthLayout;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.fifteenthButton = fifteenthButton;
        this.sixteenthButton = sixteenthButton;
        this.seventeenthButton = seventeenthButton;
        this.eighteenthButton = eighteenthButton;
        this.seventeenthLayout = seventeenthLayout;
        this.eighteenthLayout = eighteenthLayout;
        this.nineteenthLayout = nineteenthLayout;
        // Each lookup checks the direct children of rootView in order and searches each child's
        // subtree, returning the first match or null. So the root itself never matches, and with
        // duplicate IDs the view under the earliest child wins. Nothing here tests the result, so
        // an ID absent from the layout leaves its field null.
        this.tvUserName = ViewBindings.findChildViewById(rootView, R.id.tv_user_name);
        this.tvUserPhone = ViewBindings.findChildViewById(rootView, R.id.tv_user_phone);
        this.ivUserAvatar = ViewBindings.findChildViewById(rootView, R.id.iv_user_avatar);
        this.ivOwnerTag = ViewBindings.findChildViewById(rootView, R.id.iv_owner_tag);
        this.layoutNoDevice = ViewBindings.findChildViewById(rootView, R.id.layout_no_device);
        this.tvDeviceDetail = ViewBindings.findChildViewById(rootView, R.id.tv_device_detail);
        this.tvDeviceName = ViewBindings.findChildViewById(rootView, R.id.tv_device_name);
        this.ivDeviceIcon = ViewBindings.findChildViewById(rootView, R.id.iv_device_icon);
        this.tvFavorite = ViewBindings.findChildViewById(rootView, R.id.tv_favorite);
        this.layoutStorage = ViewBindings.findChildViewById(rootView, R.id.layout_storage);
        this.tvDeviceStatus = ViewBindings.findChildViewById(rootView, R.id.tv_device_status);
        this.progressStorage = ViewBindings.findChildViewById(rootView, R.id.progress_storage);
        this.tvStorageSize = ViewBindings.findChildViewById(rootView, R.id.tv_storage_size);
        // The mask layout is found at any depth below the root, so nesting it inside another
        // container does not change this lookup, as long as its ID is not repeated under an
        // earlier child.
        this.layoutGuideMask = ViewBindings.findChildViewById(rootView, R.id.layout_guide_mask);
        this.layoutGuideOne = ViewBindings.findChildViewById(rootView, R.id.layout_guide_one);
        this.guideOneStep1 = ViewBindings.findChildViewById(rootView, R.id.guide_one_step1);
        this.btnGuideOneNext1 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_one_next1);
        this.btnGuideOneNext2 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_one_next2);
        this.btnGuideOneDone = ViewBindings.findChildViewById(rootView, R.id.btn_guide_one_done);
        this.layoutGuideTwo = ViewBindings.findChildViewById(rootView, R.id.layout_guide_two);
        this.guideTwoStep1 = ViewBindings.findChildViewById(rootView, R.id.guide_two_step1);
        this.btnGuideTwoNext1 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_two_next1);
        this.btnGuideTwoNext2 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_two_next2);
        this.btnGuideTwoDone = ViewBindings.findChildViewById(rootView, R.id.btn_guide_two_done);
        this.layoutGuideThree = ViewBindings.findChildViewById(rootView, R.id.layout_guide_three);
        this.guideThreeStep1 = ViewBindings.findChildViewById(rootView, R.id.guide_three_step1);
        this.btnGuideThreeNext1 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_three_next1);
        this.btnGuideThreeNext2 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_three_next2);
        this.btnGuideThreeNext3 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_three_next3);
        this.btnGuideThreeDone = ViewBindings.findChildViewById(rootView, R.id.btn_guide_three_done);
        this.layoutGuideDevice = ViewBindings.findChildViewById(rootView, R.id.layout_guide_device);
        this.guideDeviceStep1 = ViewBindings.findChildViewById(rootView, R.id.guide_device_step1);
        this.btnGuideDeviceNext1 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_device_next1);
        this.btnGuideDeviceNext2 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_device_next2);
        this.btnGuideDeviceNext3 = ViewBindings.findChildViewById(rootView, R.id.btn_guide_device_next3);
        this.btnGuideDeviceSwitchDone = ViewBindings.findChildViewById(rootView, R.id.btn_guide_device_switch_done);
        this.btnGuideDeviceAddDone = ViewBindings.findChildViewById(rootView, R.id.btn_guide_device_add_done);
        this.layoutGuideSeven = ViewBindings.findChildViewById(rootView, R.id.layout_guide_seven);
        this.btnGuideSevenDone = ViewBindings.findChildViewById(rootView, R.id.btn_guide_seven_done);
        this.layoutGuideEight = ViewBindings.findChildViewById(rootView, R.id.layout_guide_eight);
        this.btnGuideEightDone = ViewBindings.findChildViewById(rootView, R.id.btn_guide_eight_done);
        this.guideOneStep2 = ViewBindings.findChildViewById(rootView, R.id.guide_one_step2);
        this.guideOneStep3 = ViewBindings.findChildViewById(rootView, R.id.guide_one_step3);
        this.guideThreeStep2 = ViewBindings.findChildViewById(rootView, R.id.guide_three_step2);
        this.guideThreeStep3 = ViewBindings.findChildViewById(rootView, R.id.guide_three_step3);
        this.guideThreeStep4 = ViewBindings.findChildViewById(rootView, R.id.guide_three_step4);
        this.guideDeviceStep2 = ViewBindings.findChildViewById(rootView, R.id.guide_device_step2);
        this.guideDeviceStep3 = ViewBindings.findChildViewById(rootView, R.id.guide_device_step3);
        // The step-3 image is looked up from the root independently of guide_device_step3, so this
        // lookup finds it whether or not it sits inside that layout.
        this.ivGuideDeviceStep3 = ViewBindings.findChildViewById(rootView, R.id.iv_guide_device_step3);
        this.guideDeviceAdd = ViewBindings.findChildViewById(rootView, R.id.guide_device_add);
        this.guideDeviceSwitch = ViewBindings.findChildViewById(rootView, R.id.guide_device_switch);
        this.guideTwoStep2 = ViewBindings.findChildViewById(rootView, R.id.guide_two_step2);
        this.guideTwoStep3 = ViewBindings.findChildViewById(rootView, R.id.guide_two_step3);
    }

    /**
     * Satisfies ViewBinding by returning the stored root with its narrower RelativeLayout type, so
     * callers need no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * With no container, the root's layout parameters from the XML are not applied by the
     * inflater, and the caller must add getRoot() somewhere itself.
     */
    @NonNull
    public static UserGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent is paired with false, so the three-argument form never reaches the line
        // that dereferences the parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates R.layout.user_guide and binds it. When attachToParent is true, parent must not be
     * null, because it is used directly to add the view.
     */
    @NonNull
    public static UserGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, even when attachToParent is true. In that case
        // LayoutInflater returns the layout's own root rather than the parent, and bind needs that
        // root. A non-null parent still supplies layout parameters for the root. The attaching
        // itself is done by hand just below.
        View root = inflater.inflate(R.layout.user_guide, parent, false);
        // The view is added before bind runs. So if a required view is missing, the exception is
        // thrown after the root is already in the parent's hierarchy.
        if (attachToParent) {
            parent.addView(root);
        }
        // Every construction path goes through bind, so an inflated layout gets the same checks as
        // one bound directly.
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first absent required ID. Throws ClassCastException
     * if a found view has an unexpected class or rootView is not a RelativeLayout. Checks run in
     * statement order, so only the earliest missing ID is reported even when several are absent.
     */
    @NonNull
    public static UserGuideBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up. Java accepts its use after the labelled block because the
        // first statement inside assigns it before any break can occur.
        int id;
        // Any missing child view leaves this block with its id set.
        missingId: {
        // The ID is written before the lookup rather than after, so at a break it names the view
        // that was not found. For example, if every view up to eighth_button exists but
        // first_panel is absent, id equals R.id.first_panel when control leaves the block.
        id = R.id.first_button;
        // The generic return type is inferred from this local's declared type. A found view of the
        // wrong class fails with ClassCastException at this assignment, while a missing one yields
        // null and reaches the check below.
        QMUIRoundButton firstButton = ViewBindings.findChildViewById(rootView, id);
        if (firstButton == null) {
            // Jumps past the end of the labelled block to the reporting code, skipping every later
            // lookup and the constructor call.
            break missingId;
        }
        id = R.id.second_button;
        QMUIRoundButton secondButton = ViewBindings.findChildViewById(rootView, id);
        if (secondButton == null) {
            break missingId;
        }
        id = R.id.third_button;
        QMUIRoundButton thirdButton = ViewBindings.findChildViewById(rootView, id);
        if (thirdButton == null) {
            break missingId;
        }
        id = R.id.fourth_button;
        QMUIRoundButton fourthButton = ViewBindings.findChildViewById(rootView, id);
        if (fourthButton == null) {
            break missingId;
        }
        id = R.id.first_layout;
        LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
        if (firstLayout == null) {
            break missingId;
        }
        id = R.id.second_layout;
        LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
        if (secondLayout == null) {
            break missingId;
        }
        id = R.id.third_layout;
        LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
        if (thirdLayout == null) {
            break missingId;
        }
        id = R.id.fourth_layout;
        LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
        if (fourthLayout == null) {
            break missingId;
        }
        id = R.id.first_image;
        ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
        if (firstImage == null) {
            break missingId;
        }
        id = R.id.fifth_button;
        QMUIRoundButton fifthButton = ViewBindings.findChildViewById(rootView, id);
        if (fifthButton == null) {
            break missingId;
        }
        id = R.id.sixth_button;
        QMUIRoundButton sixthButton = ViewBindings.findChildViewById(rootView, id);
        if (sixthButton == null) {
            break missingId;
        }
        id = R.id.seventh_button;
        QMUIRoundButton seventhButton = ViewBindings.findChildViewById(rootView, id);
        if (seventhButton == null) {
            break missingId;
        }
        id = R.id.fifth_layout;
        LinearLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
        if (fifthLayout == null) {
            break missingId;
        }
        id = R.id.sixth_layout;
        LinearLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
        if (sixthLayout == null) {
            break missingId;
        }
        id = R.id.seventh_layout;
        LinearLayout seventhLayout = ViewBindings.findChildViewById(rootView, id);
        if (seventhLayout == null) {
            break missingId;
        }
        id = R.id.eighth_button;
        QMUIRoundButton eighthButton = ViewBindings.findChildViewById(rootView, id);
        if (eighthButton == null) {
            break missingId;
        }
        id = R.id.first_panel;
        RelativeLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
        if (firstPanel == null) {
            break missingId;
        }
        id = R.id.second_panel;
        RelativeLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
        if (secondPanel == null) {
            break missingId;
        }
        id = R.id.third_panel;
        RelativeLayout thirdPanel = ViewBindings.findChildViewById(rootView, id);
        if (thirdPanel == null) {
            break missingId;
        }
        id = R.id.fourth_panel;
        RelativeLayout fourthPanel = ViewBindings.findChildViewById(rootView, id);
        if (fourthPanel == null) {
            break missingId;
        }
        id = R.id.fifth_panel;
        RelativeLayout fifthPanel = ViewBindings.findChildViewById(rootView, id);
        if (fifthPanel == null) {
            break missingId;
        }
        id = R.id.sixth_panel;
        RelativeLayout sixthPanel = ViewBindings.findChildViewById(rootView, id);
        if (sixthPanel == null) {
            break missingId;
        }
        id = R.id.second_image;
        ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
        if (secondImage == null) {
            break missingId;
        }
        id = R.id.first_text;
        TextView firstText = ViewBindings.findChildViewById(rootView, id);
        if (firstText == null) {
            break missingId;
        }
        id = R.id.round_layout;
        QMUIRoundLinearLayout roundLayout = ViewBindings.findChildViewById(rootView, id);
        if (roundLayout == null) {
            break missingId;
        }
        id = R.id.content_layout;
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            break missingId;
        }
        id = R.id.first_span_text;
        QMUISpanTouchFixTextView firstSpanText = ViewBindings.findChildViewById(rootView, id);
        if (firstSpanText == null) {
            break missingId;
        }
        id = R.id.second_span_text;
        QMUISpanTouchFixTextView secondSpanText = ViewBindings.findChildViewById(rootView, id);
        if (secondSpanText == null) {
            break missingId;
        }
        id = R.id.eighth_layout;
        LinearLayout eighthLayout = ViewBindings.findChildViewById(rootView, id);
        if (eighthLayout == null) {
            break missingId;
        }
        id = R.id.third_image;
        ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
        if (thirdImage == null) {
            break missingId;
        }
        id = R.id.second_text;
        TextView secondText = ViewBindings.findChildViewById(rootView, id);
        if (secondText == null) {
            break missingId;
        }
        id = R.id.ninth_button;
        QMUIRoundButton ninthButton = ViewBindings.findChildViewById(rootView, id);
        if (ninthButton == null) {
            break missingId;
        }
        id = R.id.third_text;
        TextView thirdText = ViewBindings.findChildViewById(rootView, id);
        if (thirdText == null) {
            break missingId;
        }
        id = R.id.ninth_layout;
        LinearLayout ninthLayout = ViewBindings.findChildViewById(rootView, id);
        if (ninthLayout == null) {
            break missingId;
        }
        id = R.id.progress_bar;
        QMUIProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            break missingId;
        }
        id = R.id.tenth_layout;
        LinearLayout tenthLayout = ViewBindings.findChildViewById(rootView, id);
        if (tenthLayout == null) {
            break missingId;
        }
        id = R.id.tenth_button;
        QMUIRoundButton tenthButton = ViewBindings.findChildViewById(rootView, id);
        if (tenthButton == null) {
            break missingId;
        }
        id = R.id.eleventh_button;
        QMUIRoundButton eleventhButton = ViewBindings.findChildViewById(rootView, id);
        if (eleventhButton == null) {
            break missingId;
        }
        id = R.id.twelfth_button;
        QMUIRoundButton twelfthButton = ViewBindings.findChildViewById(rootView, id);
        if (twelfthButton == null) {
            break missingId;
        }
        id = R.id.thirteenth_button;
        QMUIRoundButton thirteenthButton = ViewBindings.findChildViewById(rootView, id);
        if (thirteenthButton == null) {
            break missingId;
        }
        id = R.id.fourteenth_button;
        QMUIRoundButton fourteenthButton = ViewBindings.findChildViewById(rootView, id);
        if (fourteenthButton == null) {
            break missingId;
        }
        id = R.id.fourth_image;
        ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
        if (fourthImage == null) {
            break missingId;
        }
        id = R.id.eleventh_layout;
        LinearLayout eleventhLayout = ViewBindings.findChildViewById(rootView, id);
        if (eleventhLayout == null) {
            break missingId;
        }
        id = R.id.twelfth_layout;
        LinearLayout twelfthLayout = ViewBindings.findChildViewById(rootView, id);
        if (twelfthLayout == null) {
            break missingId;
        }
        id = R.id.thirteenth_layout;
        LinearLayout thirteenthLayout = ViewBindings.findChildViewById(rootView, id);
        if (thirteenthLayout == null) {
            break missingId;
        }
        id = R.id.fourteenth_layout;
        LinearLayout fourteenthLayout = ViewBindings.findChildViewById(rootView, id);
        if (fourteenthLayout == null) {
            break missingId;
        }
        id = R.id.fifteenth_layout;
        LinearLayout fifteenthLayout = ViewBindings.findChildViewById(rootView, id);
        if (fifteenthLayout == null) {
            break missingId;
        }
        id = R.id.radius_image;
        QMUIRadiusImageView radiusImage = ViewBindings.findChildViewById(rootView, id);
        if (radiusImage == null) {
            break missingId;
        }
        id = R.id.sixteenth_layout;
        LinearLayout sixteenthLayout = ViewBindings.findChildViewById(rootView, id);
        if (sixteenthLayout == null) {
            break missingId;
        }
        id = R.id.fourth_text;
        TextView fourthText = ViewBindings.findChildViewById(rootView, id);
        if (fourthText == null) {
            break missingId;
        }
        id = R.id.fifth_text;
        TextView fifthText = ViewBindings.findChildViewById(rootView, id);
        if (fifthText == null) {
            break missingId;
        }
        id = R.id.fifteenth_button;
        QMUIRoundButton fifteenthButton = ViewBindings.findChildViewById(rootView, id);
        if (fifteenthButton == null) {
            break missingId;
        }
        id = R.id.sixteenth_button;
        QMUIRoundButton sixteenthButton = ViewBindings.findChildViewById(rootView, id);
        if (sixteenthButton == null) {
            break missingId;
        }
        id = R.id.seventeenth_button;
        QMUIRoundButton seventeenthButton = ViewBindings.findChildViewById(rootView, id);
        if (seventeenthButton == null) {
            break missingId;
        }
        id = R.id.eighteenth_button;
        QMUIRoundButton eighteenthButton = ViewBindings.findChildViewById(rootView, id);
        if (eighteenthButton == null) {
            break missingId;
        }
        id = R.id.seventeenth_layout;
        LinearLayout seventeenthLayout = ViewBindings.findChildViewById(rootView, id);
        if (seventeenthLayout == null) {
            break missingId;
        }
        id = R.id.eighteenth_layout;
        LinearLayout eighteenthLayout = ViewBindings.findChildViewById(rootView, id);
        if (eighteenthLayout == null) {
            break missingId;
        }
        // The last required check. After it every local is non-null, and control falls through to
        // build the binding.
        id = R.id.nineteenth_layout;
        LinearLayout nineteenthLayout = ViewBindings.findChildViewById(rootView, id);
        if (nineteenthLayout == null) {
            break missingId;
        }

        // The cast to RelativeLayout is not checked beforehand, so another root type throws
        // ClassCastException only after all 58 lookups have succeeded. Arguments must stay in the
        // constructor's parameter order. Many of them share a type, so a swapped pair would still
        // compile and bind the wrong views.
        return new UserGuideBinding((RelativeLayout) rootView, firstButton, secondButton, thirdButton, fourthButton,
                firstLayout, secondLayout, thirdLayout, fourthLayout, firstImage, fifthButton, sixthButton, seventhButton, fifthLayout, sixthLayout,
                seventhLayout, eighthButton, firstPanel, secondPanel, thirdPanel, fourthPanel, fifthPanel, sixthPanel, secondImage,
                firstText, roundLayout, contentLayout, firstSpanText, secondSpanText, eighthLayout, thirdImage, secondText,
                ninthButton, thirdText, ninthLayout, progressBar, tenthLayout, tenthButton, eleventhButton, twelfthButton,
                thirteenthButton, fourteenthButton, fourthImage, eleventhLayout, twelfthLayout, thirteenthLayout, fourteenthLayout, fifteenthLayout,
                radiusImage, sixteenthLayout, fourthText, fifthText, fifteenthButton, sixteenthButton, seventeenthButton, eighteenthButton,
                seventeenthLayout, eighteenthLayout, nineteenthLayout);
        }
        // Reached only through a break. getResourceName returns the package-qualified type/entry
        // form, so in the first_panel example the name ends in id/first_panel.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning means callers never receive an instance whose required
        // fields are null. The exception message is that fixed prefix followed by the resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
