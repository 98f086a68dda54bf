/*
 * Connects RegistActivity's annotated fields to views in its layout and routes clicks on five
 * views to its onClickListener. The one-argument constructor binds against the activity window's
 * decor view, so the content view must already be set. The two-argument constructor looks up each
 * id, fails if a view is missing, and casts it to the field's type. Clickable views are also kept
 * in fields here so unbind can detach their listeners. unbind nulls the activity's fields and the
 * target, so a second call throws.
 */
package com.evtevia.evs.dalrinex.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdatro.shandong.R;
import com.xw.repo.XEditText;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  /**
   * These five fields hold the clickable views only so unbind can remove the listeners set in the
   * constructor; the other bound views are not kept.
   */
  private View view2131231451;

  private View view2131231122;

  private View view2131231529;

  private View view2131230854;

  private View view2131231527;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so a missing view produces an
    // error that names both.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement' and method 'onClickListener'");
    target.tv_agreement = Utils.castView(view, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    view2131231451 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks across bound views; every clickable
    // view forwards to the same onClickListener, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'leftBtn' and method 'onClickListener'");
    target.leftBtn = Utils.castView(view, R.id.left_btn, "field 'leftBtn'", TextView.class);
    view2131231122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // These views have no click handler, so they are looked up and cast in one call and not kept
    // here.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleView'", TextView.class);
    target.llRegisterFirstStep = Utils.findRequiredViewAsType(source, R.id.ll_register_first_step, "field 'llRegisterFirstStep'", LinearLayout.class);
    target.llRegisterSecondStep = Utils.findRequiredViewAsType(source, R.id.ll_register_second_step, "field 'llRegisterSecondStep'", LinearLayout.class);
    target.pvlRegistInviteCode = Utils.findRequiredViewAsType(source, R.id.pvl_regist_invite_code, "field 'pvlRegistInviteCode'", XEditText.class);
    target.et_regist_phone = Utils.findRequiredViewAsType(source, R.id.et_regist_phone, "field 'et_regist_phone'", XEditText.class);
    target.et_regist_inputcode = Utils.findRequiredViewAsType(source, R.id.et_regist_inputcode, "field 'et_regist_inputcode'", XEditText.class);
    target.pvl_regist_password = Utils.findRequiredViewAsType(source, R.id.pvl_regist_password, "field 'pvl_regist_password'", XEditText.class);
    target.pvl_regist_password2 = Utils.findRequiredViewAsType(source, R.id.pvl_regist_password2, "field 'pvl_regist_password2'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_regist_sendmail, "field 'tv_regist_sendmail' and method 'onClickListener'");
    target.tv_regist_sendmail = Utils.castView(view, R.id.tv_regist_sendmail, "field 'tv_regist_sendmail'", TextView.class);
    view2131231529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_regist_confrim, "field 'btn_regist_confrim' and method 'onClickListener'");
    target.btn_regist_confrim = Utils.castView(view, R.id.btn_regist_confrim, "field 'btn_regist_confrim'", Button.class);
    view2131230854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'protocolView' and method 'onClickListener'");
    target.protocolView = Utils.castView(view, R.id.tv_protocol, "field 'protocolView'", TextView.class);
    view2131231527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistActivity target = this.target;
    // The target is the marker of a live binding; once cleared, a second unbind fails here instead
    // of dereferencing nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so the binding is marked released even
    // if a later step throws.
    this.target = null;

    target.tv_agreement = null;
    target.leftBtn = null;
    target.titleView = null;
    target.llRegisterFirstStep = null;
    target.llRegisterSecondStep = null;
    target.pvlRegistInviteCode = null;
    target.et_regist_phone = null;
    target.et_regist_inputcode = null;
    target.pvl_regist_password = null;
    target.pvl_regist_password2 = null;
    target.tv_regist_sendmail = null;
    target.btn_regist_confrim = null;
    target.protocolView = null;

    // Removing the listeners drops their references to the activity, then the view references are
    // released.
    view2131231451.setOnClickListener(null);
    view2131231451 = null;
    view2131231122.setOnClickListener(null);
    view2131231122 = null;
    view2131231529.setOnClickListener(null);
    view2131231529 = null;
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
    view2131231527.setOnClickListener(null);
    view2131231527 = null;
  }
}
