/*
 * Lists pending time-share rental audit requests page by page and lets the user approve or reject
 * one. inData asks the loader for a page of ten records. On success showTimeShare keeps only
 * records whose order type is "0" and hands them to the adapter's addMore. addMore clears the
 * shown rows when the page is 1 and appends them otherwise. Pull-down refresh resets page to 1 and
 * pull-up load-more increments it, while a failed request steps page back so the same page is
 * tried next. Tapping a row opens UpdateUserInfoDialog, whose two callbacks send the decision
 * through getDeal.
 */
package dalsania.module.gfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import dalsania.module.api.GD_BaseFragment;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcustom.SpacesItemDecoration;
import dalsania.module.gcustom.UpdateUserInfoDialog;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_NotApprovedInfo;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.TimeUtils;
import dalsania.module.gutil.ToastUtils;

/*************************************************
 * 功能说明：分时未审核
 *************************************************/

public class GD_NotApprovedFragment extends GD_BaseFragment implements XRecyclerView.LoadingListener {

    private View view;
    private static final String TAG = "GD_NotApprovedFragment";
    private XRecyclerView not_xrecyclerview;
    private LinearLayoutManager layoutManager;
    /**
     * Starts true, so initFragment normally takes its reload branch; only the false branch
     * rebuilds the views through init.
     */
    private boolean isRequestData = true;
    /**
     * Raw records of the last successful page, before they are filtered by order type.
     */
    private ArrayList<GD_NotApprovedInfo> notApprovedInfos = new ArrayList<>();
    /**
     * Rows the adapter shows; it grows across pages and is cleared only when a page-1 response
     * succeeds.
     */
    private ArrayList<GD_NotApprovedInfo> list = new ArrayList<>();
    /**
     * 1-based page number of the request in flight or of the page last loaded.
     */
    private int page = 1;
    private MyAdapter myAdapter;
    /**
     * Scratch buffer that showTimeShare refills for each page.
     */
    private ArrayList<GD_NotApprovedInfo> listInfo = new ArrayList<>();

    /**
     * With the flag false this rebuilds the views and then loads. With it true it only reloads from
     * the first page.
     */
    public void initFragment() {
        if (!isRequestData) {
            isRequestData = true;
            init();
        } else {
            // Resetting to 1 makes addMore replace the shown rows rather than append to them.
            page = 1;
            inData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gd__not_approved, container, false);
        // Views must exist before inData runs, because its callbacks use not_xrecyclerview, the
        // adapter and the dialog.
        init();
        return view;
    }

    private void init() {
        initView();
        inData();
    }

    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        not_xrecyclerview = (XRecyclerView) getView(view, R.id.not_xrecyclerview);
        layoutManager = new LinearLayoutManager(mActivity);
        not_xrecyclerview.setLayoutManager(layoutManager);
        not_xrecyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置下拉刷新Progress的样式
        not_xrecyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置上拉刷新Progress的样式
        not_xrecyclerview.setArrowImageView(R.mipmap.iconfont_downgrey);
        not_xrecyclerview.setLoadingMoreEnabled(true);
        not_xrecyclerview.setPullRefreshEnabled(true);//禁用或启用刷新功能
        not_xrecyclerview.setLoadingListener(this);//下拉监听
        not_xrecyclerview.addItemDecoration(new SpacesItemDecoration(15));
        myAdapter = new MyAdapter();
        not_xrecyclerview.setAdapter(myAdapter);
    }

    /*****************************************************
     * 功能说明：获取列表
     *****************************************************/
    private void inData() {
        // dialog is set up in initView, so initView must have run first; stopEnd dismisses it on
        // both the success and the error path.
        dialog.show();
        // "10" is the page size and page the 1-based page number.
        addDisposable(BaseApplication.Companion.getEv_SelritoFunloader().getAuditList("0", GD_DictConstants.KEY_LOGIN_ID, "10", String.valueOf(page)).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                GD_ResponseInfo getInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                if (BaseModel.isAvailable(getInfo.getRespCode())) {
                    notApprovedInfos = GD_GetJsonInfo.getInfo().getListtInfo(s, GD_NotApprovedInfo.class);
                    showTimeShare();
                } else {
                    ToastUtils.showToast(getInfo.getMessage());
                    // Stepping back keeps the counter on the last page that loaded: a failed load
                    // of page 3 leaves page at 2, so the next pull-up asks for page 3 again. Page
                    // 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                }
                stopEnd();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (page > 1) {
                    page--;
                }
                stopEnd();
            }
        }));
    }

    private void showTimeShare() {
        // 只保留本页分时租赁的记录
        listInfo.clear();
        // Records of other order types are dropped, so a page can add fewer than ten rows, or none
        // at all.
        for (int i = 0; i < notApprovedInfos.size(); i++) {
            if (notApprovedInfos.get(i).getOrderType().equals("0")) {
                listInfo.add(notApprovedInfos.get(i));
            }
        }
        // addMore copies the elements into list, so clearing listInfo for the next page leaves
        // rows already shown untouched.
        myAdapter.addMore(listInfo);
    }

    @Override
    public void onRefresh() {
        // If this request fails, page stays 1 and the rows already shown remain, since they are
        // cleared only when a page-1 response succeeds.
        page = 1;
        inData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request is sent; both failure paths in inData undo it.
        page++;
        inData();
    }

    /**
     * Shared ending for both inData callbacks: closes the dialog and stops whichever spinner
     * started the request.
     */
    private void stopEnd() {
        dialogDismiss();
        not_xrecyclerview.refreshComplete();
        not_xrecyclerview.loadMoreComplete();
    }

    /*****************************************************
     * 功能说明：审核处理
     * Status	审核状态 审核通过：100        不通过：200
     * RejectReason	不通过时传（审核状态是200时传）
     *****************************************************/
    private void getDeal(String auditor, String status, String rejectReason) {
        // Unlike inData, the decision is sent only when a network is available; otherwise the user
        // only sees a toast.
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            addDisposable(BaseApplication.Companion.getEv_SelritoFunloader().getDeal(auditor, status, rejectReason).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    GD_ResponseInfo getInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                    // Both branches show the server's message, and the list is not reloaded here.
                    if (BaseModel.isAvailable(getInfo.getRespCode())) {
                        ToastUtils.showToast(getInfo.getMessage());
                    } else {
                        ToastUtils.showToast(getInfo.getMessage());
                    }
                    dialogDismiss();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dialogDismiss();
                    ToastUtils.showToast("操作失败");
                }
            }));
        } else {
            ToastUtils.showToast("请检查网络");
        }
    }


    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gd_notapproved_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // 绑定数据
            if (list.get(position).getOrderType().equals("0")) {
                holder.txt_cheqi.setText("分时租赁");
            }
            holder.txt_name_time.setText(list.get(position).getAuditorName() + " " + list.get(position).getCreateDateText());
            holder.txt_time.setText(list.get(position).getAutoPassTimeText());
            holder.txt_reason.setText(list.get(position).getApplyReason());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds a new dialog holding the record at this row's bound
                    // position.
                    final UpdateUserInfoDialog updateUserInfoDialog = new UpdateUserInfoDialog(mContext, 0, "", list.get(position));
                    updateUserInfoDialog.show();
                    WindowManager windowManager = mActivity.getWindowManager();
                    TimeUtils.setDialogWindowAttr(updateUserInfoDialog, windowManager);
                    updateUserInfoDialog.SetOnSetClickListener(new UpdateUserInfoDialog.OnSetClickListener() {
                        @Override
                        public void NotAdopt() {
                            // Rejection sends status "200" with the record's id and its stored
                            // reject reason; approval below sends "100" with an empty reason.
                            getDeal(String.valueOf(list.get(position).getId()), "200", list.get(position).getRejectReason());
                        }

                        @Override
                        public void Adopt() {
                            getDeal(String.valueOf(list.get(position).getId()), "100", "");
                        }
                    });
                }
            });
        }

        /**
         * The parameter shadows the field, so the field is reached through
         * GD_NotApprovedFragment.this. For example, page 1 with 4 filtered rows shows exactly
         * those 4, and page 2 with 3 more shows 7.
         */
        public void addMore(ArrayList<GD_NotApprovedInfo> list) {
            if (page == 1) {
                GD_NotApprovedFragment.this.list.clear();
            }
            GD_NotApprovedFragment.this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView txt_cheqi;
            private final TextView txt_time;
            private final TextView txt_reason;
            private final TextView txt_name_time;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_cheqi = (TextView) itemView.findViewById(R.id.txt_cheqi);
                txt_time = (TextView) itemView.findViewById(R.id.txt_time);
                txt_name_time = (TextView) itemView.findViewById(R.id.txt_name_time);
                txt_reason = (TextView) itemView.findViewById(R.id.txt_reason);
            }
        }
    }

}
