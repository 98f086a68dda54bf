/*
 * Connects ForgetPasswordActivity's annotated fields to views found under a root view and routes
 * clicks on the back view, the send-code view and the submit button to its onClickListener. The
 * constructor fills the fields, installs the listeners and keeps each clicked view in its own
 * field. unbind clears fields and listeners again and may run only once per binding.
 */
package com.evtevia.evs.dalrinex.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdatro.shandong.R;
import com.xw.repo.XEditText;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind sees null and throws.
   */
  private ForgetPasswordActivity target;

  /**
   * Kept only so unbind can detach the listener from the leftBtn view.
   */
  private View view2131231122;

  /**
   * Kept only so unbind can detach the listener from the tv_findpwd_sendmail view.
   */
  private View view2131231496;

  /**
   * Kept only so unbind can detach the listener from the btn_submit view.
   */
  private View view2131230856;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that failure.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onClickListener'");
    target.leftBtn = Utils.castView(view, R.id.leftBtn, "field 'leftBtn'", TextView.class);
    view2131231122 = view;
    // A ButterKnife debouncing listener; it passes the clicked view on so onClickListener can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    // rightBtn is bound as a field only and gets no listener.
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", TextView.class);
    target.etFindpwdPhone = Utils.findRequiredViewAsType(source, R.id.et_findpwd_phone, "field 'etFindpwdPhone'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_findpwd_sendmail, "field 'tvFindpwdSendmail' and method 'onClickListener'");
    target.tvFindpwdSendmail = Utils.castView(view, R.id.tv_findpwd_sendmail, "field 'tvFindpwdSendmail'", TextView.class);
    view2131231496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    target.etFindpwdInputcode = Utils.findRequiredViewAsType(source, R.id.et_findpwd_inputcode, "field 'etFindpwdInputcode'", XEditText.class);
    target.etFindpwdInputpwd = Utils.findRequiredViewAsType(source, R.id.et_findpwd_inputpwd, "field 'etFindpwdInputpwd'", XEditText.class);
    target.etFindpwdConfrimpwd = Utils.findRequiredViewAsType(source, R.id.et_findpwd_confrimpwd, "field 'etFindpwdConfrimpwd'", XEditText.class);
    // The submit button has no field on the activity; only its listener and this view reference
    // are kept.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClickListener'");
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all eight view fields so the activity no longer refers to the views.
    target.titleView = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.etFindpwdPhone = null;
    target.tvFindpwdSendmail = null;
    target.etFindpwdInputcode = null;
    target.etFindpwdInputpwd = null;
    target.etFindpwdConfrimpwd = null;

    // Removes each listener so the views stop calling back into the released activity.
    view2131231122.setOnClickListener(null);
    view2131231122 = null;
    view2131231496.setOnClickListener(null);
    view2131231496 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
  }
}
