/*
 * Connects LoginActivity's annotated fields to views found under a root view and routes clicks on
 * the register, login, forgot-password and send-code views to its onClickListener. The constructor
 * fills the fields and installs the listeners, keeping each clicked view in its own field. unbind
 * clears fields and listeners again and may run only once per binding.
 */
package com.evtevia.evs.dalrinex.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdatro.shandong.R;
import com.xw.repo.XEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind sees null and throws.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can detach the listener from the rightBtn view.
   */
  private View view2131231330;

  /**
   * Kept only so unbind can detach the listener from the tv_login view.
   */
  private View view2131231504;

  /**
   * Kept only so unbind can detach the listener from the tv_forget_pwd view.
   */
  private View view2131231497;

  /**
   * Kept only so unbind can detach the listener from the emsCodeBtn view.
   */
  private View view2131230975;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that failure.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    // leftBtn is bound as a field only; clicks on it are not routed to the activity here.
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'onClickListener'");
    target.rightBtn = Utils.castView(view, R.id.rightBtn, "field 'rightBtn'", TextView.class);
    view2131231330 = view;
    // A ButterKnife debouncing listener; it passes the clicked view on so onClickListener can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClickListener'");
    // The login view is cast to Button, matching the type of the tvLogin field.
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", Button.class);
    view2131231504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPWD' and method 'onClickListener'");
    target.tvForgetPWD = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPWD'", TextView.class);
    view2131231497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickListener(clickedView);
      }
    });
    // The three input fields are bound without listeners; their text is read only when a click
    // arrives.
    target.edtLoginPhone = Utils.findRequiredViewAsType(source, R.id.edt_login_phone, "field 'edtLoginPhone'", XEditText.class);
    target.edtLoginPassword = Utils.findRequiredViewAsType(source, R.id.edt_login_password, "field 'edtLoginPassword'", XEditText.class);
    target.emsCode = Utils.findRequiredViewAsType(source, R.id.emsCode, "field 'emsCode'", XEditText.class);
    // The send-code view is the last of the four click targets.
    view = Utils.findRequiredView(source, R.id.emsCodeBtn, "field 'emsCodeBtn' and method 'onClickListener'");
    target.emsCodeBtn = Utils.castView(view, R.id.emsCodeBtn, "field 'emsCodeBtn'", TextView.class);
    view2131230975 = view;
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
    LoginActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all nine view fields so the activity no longer refers to the views.
    target.titleView = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.tvLogin = null;
    target.tvForgetPWD = null;
    target.edtLoginPhone = null;
    target.edtLoginPassword = null;
    target.emsCode = null;
    target.emsCodeBtn = null;

    // Removes each of the four listeners so the views stop calling back into the released
    // activity.
    view2131231330.setOnClickListener(null);
    view2131231330 = null;
    view2131231504.setOnClickListener(null);
    view2131231504 = null;
    view2131231497.setOnClickListener(null);
    view2131231497 = null;
    view2131230975.setOnClickListener(null);
    view2131230975 = null;
  }
}
