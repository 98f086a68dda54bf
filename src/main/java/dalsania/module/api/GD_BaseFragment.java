/*
 * Base screen for the module's fragments. onAttach and onCreate store the context, the activity
 * and an Rx container, and onStart publishes this fragment's manager and child manager into static
 * fields. initTitle finds the title views inside commonTopView. The loading dialog lives in a
 * static field shared by all fragments, while ownDialog remembers the one this fragment made with
 * initDialog. onDestroyView and onDestroy dismiss or clear shared state only when it still belongs
 * to this fragment.
 */
package dalsania.module.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import dalsania.module.gcommon.IBasePage;
import dalsania.module.gcustom.CtmLoadingDialog;
import dalsania.module.gutil.GD_AppUtil;
import dalsania.module.gutil.SqWindowManager;

/**
 * 所有碎片继承这个类；获取公共基础的模块
 */
public abstract class GD_BaseFragment extends Fragment implements View.OnClickListener, IBasePage {
    private static final String TAG = "GD_BaseFragment";

    /**
     * 上下文
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * 加载框
     */
    protected static CtmLoadingDialog dialog;
    /**
     * This is compared by identity with the shared static dialog to tell whether that dialog is
     * still the one this fragment created.
     */
    private CtmLoadingDialog ownDialog;

    protected View topRelativeLayout;
    /**
     * 顶部标题
     */
    protected TextView topTitleTv;
    /**
     * 顶部左边button
     */
    protected ImageButton topLeftImgBtn;
    /**
     * 顶部右边button
     */
    protected Button topRightBtn;

    protected View commonTopView;
    protected TextView topLeftTextTv;

    /**
     * These are static and reassigned in each onStart. addChildFragment uses the child manager of
     * the fragment it is called on.
     */
    protected static FragmentManager fragmentManager;
    protected static FragmentTransaction fragmentTransaction;
    protected static FragmentManager childfragmentManager;

    // rx容器
    private CompositeDisposable compositeDisposable;

    /**
     * 初始化 context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // showToas and initTitle read mContext, so they need the fragment to be attached first.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by the time onCreate runs, so this records the host activity.
        mActivity = getActivity();

        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view comes straight from the base Fragment; subclasses that inflate a layout
        // override this method.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager hosting this fragment and the manager for its nested fragments overwrite the
        // static fields on every start.
        fragmentManager = getFragmentManager();
        childfragmentManager = getChildFragmentManager();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // The static fields are reset only while they still point at this fragment's managers; for
        // example, if A starts, then B starts, and then A is destroyed, the fields hold B's
        // managers and are left alone.
        if (childfragmentManager == getChildFragmentManager()) {
            childfragmentManager = null;
        }
        if (fragmentManager == getFragmentManager()) {
            fragmentManager = null;
        }
        // The shared dialog is cleared only if this fragment created it via initDialog; one made
        // by another fragment stays in place.
        if (dialog == ownDialog) {
            dialog = null;
        }
        ownDialog = null;
    }


    protected void showToas(String str) {
        // The toast uses the attach-time context, so it needs an attached fragment.
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();


    }

    @Override
    public void refresh(int refreshCode, Intent data) {

    }

    @Override
    public void onClick(View arg0) {

    }

    public void initView() {

    }

    /**
     * 调用前需先给commonTopView赋值
     */
    public void initTitle() {
        // commonTopView must be assigned before this call, otherwise the first lookup throws
        // NullPointerException.
        topRelativeLayout = commonTopView.findViewById(GD_AppUtil.getResIdByName(mContext, "id", "top"));
        topTitleTv = (TextView) commonTopView.findViewById(GD_AppUtil.getResIdByName(mContext, "id", "centerTitle"));
        topLeftTextTv = (TextView) commonTopView.findViewById(GD_AppUtil.getResIdByName(mContext, "id", "leftTextTv"));
        topLeftImgBtn = (ImageButton) commonTopView.findViewById(GD_AppUtil.getResIdByName(mContext, "id", "leftBtnIb"));
        topRightBtn = (Button) commonTopView.findViewById(GD_AppUtil.getResIdByName(mContext, "id", "rightBtn"));


        //适配 顶部
        SqWindowManager.getInstance(getActivity()).matchTittle(topRelativeLayout);

    }

    /**
     * 为顶部控件添加本页面的点击事件
     */
    public void setListener() {
        // onClick is empty in this class, so these clicks have no effect unless a subclass
        // overrides it.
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

    /**
     * 更改顶部标题
     *
     * @param text string
     */
    public void setTitleText(String text) {
        if (topTitleTv != null) {
            topTitleTv.setText(text);
        }
    }

    /**
     * 实例化加载框
     */
    public void initLoadingDialog(Context context) {
        // ownDialog is not set here, so the ownership checks in onDestroyView and onDestroy never
        // match a dialog created this way.
        dialog = new CtmLoadingDialog(context);
        dialog.show();
    }

    public void initDialog(Context context) {
        // The shared field and ownDialog point at the same instance until another fragment
        // replaces the shared one.
        dialog = new CtmLoadingDialog(context);
        ownDialog = dialog;
    }

    /**
     * 关闭取消弹出框
     */
    public void dialogDismiss() {
        // This acts on the shared static dialog, whichever fragment created it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 动态加载childfragment
     *
     * @param container
     * @param fragment
     */
    protected void addChildFragment(int container, Fragment fragment) {
        // This log line runs before the null check, for every call.
        Log.i("addFragment", "未进入");
        if (fragment != null) {
            // This uses the child manager of this fragment.
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            // A fragment that is already added is not committed and gets no back-stack entry.
            if (!fragment.isAdded()) {
                Log.i("addFragment", "添加");
                 fragmentTransaction.add(container, fragment);

                fragmentTransaction.addToBackStack(null);
                // Unlike commit(), commitAllowingStateLoss does not throw after state is saved,
                // but this add may then be lost when the state is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    public <T extends View> T getView(Activity activity, int id) {
        // The search starts at the activity's content frame, returns null when the id is absent,
        // and a wrong T fails with ClassCastException at the caller's assignment.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog of this fragment is dismissed when the view goes away, earlier than onDestroy.
        if (dialog == ownDialog) {
            dialogDismiss();
        }
    }

}
