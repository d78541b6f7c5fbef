/*
 * Binds the verify_code layout, whose root is a CoordinatorLayout, to typed fields for a screen
 * that includes a VerifyCodeView. inflate builds the tree and passes it to bind. bind checks the
 * required children in a fixed order and throws for the first one missing. The constructor keeps
 * those views, then looks up another group of views by id on its own, and bind checks none of that
 * group.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.VerifyCodeView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Fields from confirmButton through voiceLayout are found and checked by bind. The later fields
 * are filled by unchecked lookups in the constructor.
 */
public final class VerifyCodeBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final QMUIRoundButton confirmButton;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final QMUIRoundButton resendButton;

  @NonNull
  public final QMUIRoundButton submitButton;

  @NonNull
  public final LinearLayout timerLayout;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final QMUIRoundButton voiceButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final QMUISpanTouchFixTextView agreementText;

  @NonNull
  public final TextView titleText;

  /**
   * A VerifyCodeView from the app's own view package. bind casts the view found under code_input
   * to this class.
   */
  @NonNull
  public final VerifyCodeView codeInput;

  @NonNull
  public final LinearLayout codeLayout;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final LinearLayout voiceLayout;
  /**
   * This field and those after it come from id lookups in the constructor, not from parameters.
   * bind never verifies them.
   */
  @NonNull
  public final QMUIRoundButton sendValidateBtn;
  @NonNull
  public final LinearLayout hiddenPanel;
  @NonNull
  public final LinearLayout emailPanel;
  @NonNull
  public final TextView fillinvalidate;
  @NonNull
  public final TextView getValidate;
  @NonNull
  public final View clickUnSubscribe;
  @NonNull
  public final View backBtn;
  @NonNull
  public final View unSubscribe;
  @NonNull
  public final QMUIRoundButton sendEmailBtn;
  @NonNull
  public final TextView unsubscribeReason;
  @NonNull
  public final TextView hiddenReason;
  @NonNull
  public final TextView unsubscribeAccountTitle;
  @NonNull
  public final QMUISpanTouchFixTextView userPortal;
  @NonNull
  public final TextView unSubscribeTip;
  @NonNull
  public final TextView fillinvalidateTip;
  @NonNull
  public final VerifyCodeView verifyEditView;

  /**
   * The parameter order differs from the field order, and bind passes its arguments by position in
   * this order. Reordering the parameters means editing that call too.
   */
  public VerifyCodeBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView backImage,
      @NonNull QMUIRoundButton confirmButton, @NonNull QMUIRoundButton resendButton,
      @NonNull TextView titleText, @NonNull LinearLayout phoneLayout,
      @NonNull QMUISpanTouchFixTextView agreementText, @NonNull LinearLayout codeLayout,
      @NonNull TextView hintText, @NonNull QMUIRoundButton submitButton,
      @NonNull LinearLayout timerLayout, @NonNull TextView timerText,
      @NonNull VerifyCodeView codeInput, @NonNull QMUIRoundButton voiceButton,
      @NonNull LinearLayout voiceLayout, @NonNull TextView tipText, @NonNull TextView noticeText,
      @NonNull TextView footerText) {
    // The assignments follow the parameter list. The views found by lookup are set after these.
    this.rootView = rootView;
    this.backImage = backImage;
    this.confirmButton = confirmButton;
    this.resendButton = resendButton;
    this.titleText = titleText;
    this.phoneLayout = phoneLayout;
    this.agreementText = agreementText;
    this.codeLayout = codeLayout;
    this.hintText = hintText;
    this.submitButton = submitButton;
    this.timerLayout = timerLayout;
    this.timerText = timerText;
    this.codeInput = codeInput;
    this.voiceButton = voiceButton;
    this.voiceLayout = voiceLayout;
    this.tipText = tipText;
    this.noticeText = noticeText;
    this.footerText = footerText;
    // Each lookup searches only below this root, at construction time. It returns whatever view,
    // if any, the tree holds under that id.
    this.sendValidateBtn = ViewBindings.findChildViewById(rootView, R.id.send_validate_btn);
    this.hiddenPanel = ViewBindings.findChildViewById(rootView, R.id.hidden_panel);
    this.emailPanel = ViewBindings.findChildViewById(rootView, R.id.email_panel);
    this.fillinvalidate = ViewBindings.findChildViewById(rootView, R.id.fillinvalidate);
    this.getValidate = ViewBindings.findChildViewById(rootView, R.id.get_validate);
    this.clickUnSubscribe = ViewBindings.findChildViewById(rootView, R.id.click_un_subscribe);
    this.backBtn = ViewBindings.findChildViewById(rootView, R.id.back_btn);
    this.unSubscribe = ViewBindings.findChildViewById(rootView, R.id.un_subscribe);
    this.sendEmailBtn = ViewBindings.findChildViewById(rootView, R.id.send_email_btn);
    this.unsubscribeReason = ViewBindings.findChildViewById(rootView, R.id.unsubscribe_reason);
    this.hiddenReason = ViewBindings.findChildViewById(rootView, R.id.hidden_reason);
    this.unsubscribeAccountTitle = ViewBindings.findChildViewById(rootView, R.id.unsubscribe_account_title);
    this.userPortal = ViewBindings.findChildViewById(rootView, R.id.user_portal);
    this.unSubscribeTip = ViewBindings.findChildViewById(rootView, R.id.un_subscribe_tip);
    this.fillinvalidateTip = ViewBindings.findChildViewById(rootView, R.id.fillinvalidate_tip);
    this.verifyEditView = ViewBindings.findChildViewById(rootView, R.id.verify_edit_view);
  }

  /**
   * Returns the CoordinatorLayout root given to the constructor.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is unattached and gets no container layout params.
   */
  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflated root is returned for bind, and a non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.verify_code, parent, false);
    // The parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of the lookups decides which id is reported when several required views are absent.
   */
  @NonNull
  public static VerifyCodeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // and its id is reported below.
    int id;
    // Every check that passes falls through to the return. A break skips it and runs the error
    // path.
    missingId: {
      // back_image is required here. The lookup is scoped to this root, so the same id in other
      // layouts does not clash.
      id = R.id.back_image;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      // confirm_button is required by this binding, so a tree without it fails here.
      id = R.id.confirm_button;
      QMUIRoundButton confirmButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.resend_button;
      QMUIRoundButton resendButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      // The cast to QMUISpanTouchFixTextView throws ClassCastException if agreement_text is a view
      // of another class.
      id = R.id.agreement_text;
      QMUISpanTouchFixTextView agreementText =
          (QMUISpanTouchFixTextView) ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.code_layout;
      LinearLayout codeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      QMUIRoundButton submitButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.timer_layout;
      LinearLayout timerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (timerLayout == null) {
        break missingId;
      }

      id = R.id.timer_text;
      TextView timerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // The cast to VerifyCodeView throws ClassCastException if code_input is a view of another
      // class.
      id = R.id.code_input;
      VerifyCodeView codeInput = (VerifyCodeView) ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.voice_button;
      QMUIRoundButton voiceButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      id = R.id.voice_layout;
      LinearLayout voiceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceLayout == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.notice_text;
      TextView noticeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, and another root type throws ClassCastException
      // after every check has passed. The arguments follow the constructor's parameter order.
      return new VerifyCodeBinding((CoordinatorLayout) rootView, backImage, confirmButton,
          resendButton, titleText, phoneLayout, agreementText, codeLayout, hintText, submitButton,
          timerLayout, timerText, codeInput, voiceButton, voiceLayout, tipText, noticeText,
          footerText);
    }
    // Example: if every view through timer_text is found but code_input is not, id holds
    // R.id.code_input, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, with the missing id's name appended to a fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
