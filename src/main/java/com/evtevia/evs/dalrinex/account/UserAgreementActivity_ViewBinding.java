/*
 * Butter Knife binding for UserAgreementActivity. The constructor finds the web view, back button
 * and title by id in the given root and stores them in the activity's fields. It routes
 * back-button clicks to the activity's onClick through a debouncing listener. unbind clears those
 * fields and the listener, and may be called only once.
 */
package com.evtevia.evs.dalrinex.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdatro.shandong.R;

public class UserAgreementActivity_ViewBinding implements Unbinder {
  private UserAgreementActivity target;

  private View viewLeftBtn;

  @UiThread
  public UserAgreementActivity_ViewBinding(UserAgreementActivity target) {
    // The one-argument form binds against the activity's decor view, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAgreementActivity_ViewBinding(final UserAgreementActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_agreement, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.left_btn, "field 'leftBtn' and method 'onClick'");
    target.leftBtn = Utils.castView(view, R.id.left_btn, "field 'leftBtn'", TextView.class);
    viewLeftBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAgreementActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.leftBtn = null;
    target.titleView = null;

    // viewLeftBtn is kept so that the click listener, which refers to the activity, can be
    // detached here.
    viewLeftBtn.setOnClickListener(null);
    viewLeftBtn = null;
  }
}
