/*
 * Base screen for the module's activities. onCreate fills the context fields, prepares screen
 * parameters through SqWindowManager, stores the support fragment manager and creates the Rx
 * container. addDisposable feeds that container, and onDestroy clears it and dismisses the loading
 * dialog. initTitle looks up the title-bar views by resource name, and setListener and the title
 * edit methods work on whichever of those views were found. The left image button and the back key
 * both finish the activity.
 */
package dalsania.module.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdatro.shandong.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import dalsania.module.gcommon.IBasePage;
import dalsania.module.gcustom.CtmLoadingDialog;
import dalsania.module.gutil.AnimUtil;
import dalsania.module.gutil.GD_AppUtil;
import dalsania.module.gutil.SqWindowManager;

/**
 * 所有模块的Activity继承这个GD_BaseActivity；获取公共基础的模块
 */
public abstract class GD_BaseActivity extends FragmentActivity implements View.OnClickListener, IBasePage {
    private static final String TAG = "BaseActivity";
    /**
     * Static, so it is shared by every subclass instance. Each onCreate overwrites it, so
     * it holds the manager of the most recently created activity.
     */
    protected static FragmentManager fragmentManager;
    protected static FragmentTransaction fragmentTransaction;
    /**
     * 上下文
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * 加载框
     */
    protected CtmLoadingDialog dialog;

    protected View topRelativeLayout;
    /**
     * 顶部标题
     */
    protected TextView topTitleTv;
    protected TextView topLeftTextTv;
    /**
     * 顶部左边button
     */
    protected ImageButton topLeftImgBtn;
    /**
     * 顶部右边button
     */
    protected Button topRightBtn;

    // rx容器
    private CompositeDisposable compositeDisposable;

    /**
     * 初始化 context
     */
    private void init() {
        // Both fields refer to this instance, but they are only set once onCreate calls init, so
        // they are null before that.
        mContext = this;
        mActivity = this;

    }

    /**
     * 关闭界面
     */
    protected void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // This runs before subclass onCreate code continues after super.onCreate, so screen
        // parameters are ready before any title matching in initTitle.
        SqWindowManager.getInstance(getBaseContext()).initScreenParams();
        fragmentManager = getSupportFragmentManager();
        // A new container is made only when none exists or the old one is disposed; clear() in
        // onDestroy empties the container without disposing it.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes every added Disposable and leaves the container usable.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // A loading dialog that is still showing is dismissed as the activity goes away.
        dialogDismiss();
    }

    protected void addDisposable(Disposable disposable) {
        // A disposable passed while no live container exists is dropped without being disposed, so
        // the caller still owns it.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name on each click, so only a layout that defines leftBtnIb ends
        // the screen here; clicks on the other title views do nothing unless a subclass overrides
        // onClick.
        if (v.getId() == GD_AppUtil.getResIdByName(mContext, "id", "leftBtnIb")) {
            finish();
        }

    }

    @Override
    public void refresh(int refreshCode, Intent data) {

    }

    public void initView() {

    }

    public void initTitle() {
        // Call this after the content view is set; each lookup yields null when the layout lacks
        // that id, which is why every title method below checks for null.
        topRelativeLayout = findViewById(GD_AppUtil.getResIdByName(mContext, "id", "top"));
        topTitleTv = (TextView) findViewById(GD_AppUtil.getResIdByName(mContext, "id", "centerTitle"));
        topLeftTextTv = (TextView) findViewById(GD_AppUtil.getResIdByName(mContext, "id", "leftTextTv"));

        topLeftImgBtn = (ImageButton) findViewById(GD_AppUtil.getResIdByName(mContext, "id", "leftBtnIb"));
        topRightBtn = (Button) findViewById(GD_AppUtil.getResIdByName(mContext, "id", "rightBtn"));

        //适配 顶部
        SqWindowManager.getInstance(getBaseContext()).matchTittle(topRelativeLayout);
    }

    /**
     * Routes the four title views to this activity's onClick, so by default only the left image
     * button reacts by finishing.
     */
    public void setListener() {
        if (topLeftTextTv != null) {
            topLeftTextTv.setOnClickListener(this);
        }
        if (topLeftImgBtn != null) {
            topLeftImgBtn.setOnClickListener(this);
        }
        if (topRightBtn != null) {
            topRightBtn.setOnClickListener(this);
        }
        if (topTitleTv != null) {
            topTitleTv.setOnClickListener(this);
        }
    }

    /**
     * 为顶部控件添加单独的事件
     *
     * @param listener 事件
     */
    public void setListener(View.OnClickListener listener) {
        // This replaces the activity as click handler, so the default finish on the left image
        // button no longer happens unless the given listener does it.
        if (topLeftTextTv != null) {
            topLeftTextTv.setOnClickListener(listener);
        }
        if (topLeftImgBtn != null) {
            topLeftImgBtn.setOnClickListener(listener);
        }
        if (topRightBtn != null) {
            topRightBtn.setOnClickListener(listener);
        }
        if (topTitleTv != null) {
            topTitleTv.setOnClickListener(listener);
        }

    }


    public void setTitleText(String text) {
        if (topTitleTv != null) {
            topTitleTv.setText(text);
        }
    }

    public void setTitleTextColor(int color) {
        if (topTitleTv != null) {
            topTitleTv.setTextColor(color);
        }
    }

    public void changeLeftButtonState(int visibility) {
        if (topLeftImgBtn != null) {
            topLeftImgBtn.setVisibility(visibility);
        }
    }

    public void changeRightButtonState(int visibility) {
        if (topRightBtn != null) {
            topRightBtn.setVisibility(visibility);
        }
    }

    public void editLeftText(int strId) {
        if (topLeftTextTv != null) {
            // Setting text also forces the view visible, so no separate setLeftTextViewState call
            // is needed.
            topLeftTextTv.setText(strId);
            topLeftTextTv.setVisibility(View.VISIBLE);
        }
    }

    public void editLeftText(String text) {
        if (topLeftTextTv != null) {
            topLeftTextTv.setText(text);
            topLeftTextTv.setVisibility(View.VISIBLE);
        }
    }

    public void editLeftTextTvBg(int resId) {
        if (topLeftTextTv != null) {
            topLeftTextTv.setVisibility(View.VISIBLE);
            topLeftTextTv.setBackgroundResource(resId);

        }
    }

    public void editLeftTextDrawable(int left, int top, int right, int bottom) {
        if (topLeftTextTv != null) {
            topLeftTextTv.setVisibility(View.VISIBLE);
            // Each argument is a drawable resource id, where 0 leaves that side empty; the 10
            // passed next is the gap in pixels between drawable and text.
            topLeftTextTv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            topLeftTextTv.setCompoundDrawablePadding(10);
        }
    }

    public void setLeftTextViewState(int visibility) {
        if (topLeftTextTv != null) {
            topLeftTextTv.setVisibility(visibility);
        }
    }

    public void setRightButtonViewState(int visibility) {
        if (topRightBtn != null) {
            topRightBtn.setVisibility(visibility);
        }
    }


    /**
     * 更改顶部左边图片
     *
     * @param id 图片id
     */
    public void editLeftButtonResource(int id) {
        if (topLeftImgBtn != null) {
            topLeftImgBtn.setVisibility(View.VISIBLE);
            topLeftImgBtn.setImageResource(id);

        }
    }

    /**
     * 更改顶部右侧按钮的背景图片
     *
     * @param id 图片id
     */
    public void editRightBtnBgResource(int id) {
        if (topRightBtn != null) {
            topRightBtn.setVisibility(View.VISIBLE);
            topRightBtn.setBackgroundResource(id);
        }
    }

    /**
     * 更改顶部右侧的按钮的文字
     *
     * @param text 按钮文字
     */
    public void editRightButtonText(String text) {
        if (topRightBtn != null) {
            topRightBtn.setVisibility(View.VISIBLE);
            topRightBtn.setText(text);
        }
    }

    /**
     * 更改顶部右侧的按钮 的图标
     *
     * @param resId icon资源id
     */
    public void editRightBtnIconResource(int resId) {
        if (topRightBtn != null) {
            topRightBtn.setVisibility(View.VISIBLE);
            // Only the right-hand slot carries resId; the other three slots get the transparent
            // color resource.
            topRightBtn.setCompoundDrawablesWithIntrinsicBounds(R.color.transparent, R.color.transparent, resId, R.color.transparent);
        }
    }


    /**
     * 实例化加载框
     */
    public void initDialog(Context context) {
        // This creates the dialog without showing it, while initLoadingDialog shows it at once;
        // each call replaces the field, so dialogDismiss only reaches the most recent dialog.
        dialog = new CtmLoadingDialog(context);
    }

    public void initLoadingDialog(Context context) {
        dialog = new CtmLoadingDialog(context);
        dialog.show();
    }

    /**
     * 关闭取消弹出框
     */
    public void dialogDismiss() {
        // The isShowing check makes repeated calls harmless, for example once from subclass code
        // and again from onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down action of the back key is handled: the activity finishes with the dropout
        // transition, and because super is skipped, the default back handling does not run for it;
        // the up action still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            AnimUtil.setAnimDropout(this);
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    public <T extends View> T getView(Activity activity, int id) {
        // The search starts at the activity's content frame and returns null when the id is
        // absent; the cast is unchecked, so a wrong T fails with ClassCastException where the
        // caller assigns it.
        View parentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        @SuppressWarnings("unchecked")
        T childView = (T) parentView.findViewById(id);
        return childView;
    }

    public <T extends View> T getView(View activityView, int id) {
        @SuppressWarnings("unchecked")
        T childView = (T) activityView.findViewById(id);
        return childView;
    }

    /**
     * 设置启动Activity时的切换效果
     */
    public void overridePendingEnterUITransition() {
        // A failure in the animation helper is printed and swallowed, so starting the next screen
        // is not interrupted.
        try {
            AnimUtil.setAnimEnter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置finish()Activity时的界面过渡效果
     */
    public void overridePendingExitUITransition() {
        try {
            AnimUtil.setAnimDropout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态加载fragment
     *
     * @param container
     * @param fragment
     */
    protected void addFragment(int container, Fragment fragment) {

        // A fragment that is already added is skipped; every add gets an unnamed back-stack entry,
        // and commit() throws IllegalStateException if the activity state has already been saved.
        if (fragment != null && !fragment.isAdded()) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

}
