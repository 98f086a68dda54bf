/*
 * Lists a user's audit records in a paged XRecyclerView, showing only those whose order type is
 * "0". Each request, started by initFragment, pull-to-refresh or load-more, fetches one page for
 * the login id. The result is filtered and then either replaces the adapter's list on page one or
 * is appended to it. The shared page counter drives both the request and the adapter's
 * replace-or-append choice, and it is rolled back when a later page fails. Tapping a row opens an
 * UpdateUserInfoDialog with that record's details.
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
import dalsania.module.gutil.TimeUtils;
import dalsania.module.gutil.ToastUtils;

public class GD_ApprovedFragment extends GD_BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * The first initFragment builds the views and loads data. Later calls reload from page one.
     */
    private boolean isRequestData = false;
    /**
     * Set in onCreateView and used by initView to find the recycler, so initFragment must come
     * after the view is created.
     */
    private View view;
    private XRecyclerView xRecyclerView;
    private LinearLayoutManager layoutManager;
    private AppMyAdapter myAdapter;
    /**
     * Raw records of the last successful response, replaced on each success.
     */
    private ArrayList<GD_NotApprovedInfo> approvedInfos = new ArrayList<>();
    /**
     * The adapter's data, accumulated across pages and cleared only when a page-one result
     * arrives.
     */
    private ArrayList<GD_NotApprovedInfo> list = new ArrayList<>();
    /**
     * Scratch list holding the filtered records of one response. Its items are copied into list by
     * addAll, so clearing it later doesn't change the adapter.
     */
    private ArrayList<GD_NotApprovedInfo> listInfo = new ArrayList<>();
    /**
     * One-based page to request next. onLoadMore bumps it before fetching, and refresh resets it
     * to 1.
     */
    private int page = 1;

    public void initFragment() {
        if (!isRequestData) {
            isRequestData = true;
            init();
        } else {
            page = 1;
            inData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gd__approved, container, false);
        return view;
    }

    private void init() {
        initView();
        //获取审批列表数据
        inData();
    }

    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        xRecyclerView = (XRecyclerView) getView(view,R.id.xrecyclerview);
        layoutManager = new LinearLayoutManager(mActivity);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.addItemDecoration(new SpacesItemDecoration(15));
        myAdapter = new AppMyAdapter();
        xRecyclerView.setAdapter(myAdapter);
    }

    /**
     * 获取审批列表数据
     */
    private void inData() {
        // The loading dialog from initDialog is shown for every request, and stopEnd hides it on
        // both success and error.
        dialog.show();
        // The current page is sent as a string along with the login id.
        addDisposable(BaseApplication.Companion.getEv_SelritoFunloader().getAuditList("1", GD_DictConstants.KEY_LOGIN_ID, "10", String.valueOf(page))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        GD_ResponseInfo info = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                        if (BaseModel.isAvailable(info.getRespCode())) {
                            approvedInfos = GD_GetJsonInfo.getInfo().getListtInfo(s, GD_NotApprovedInfo.class);
                            showTimeShare();
                        } else {
                            ToastUtils.showToast(info.getMessage());
                            // A failed page is undone so the next load-more asks for it again, and
                            // the guard keeps page from dropping below 1. Example: load-more moves
                            // page 2 to 3, the server rejects it, and page returns to 2.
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

    /**
     * 显示分时租赁
     */
    private void showTimeShare() {
        listInfo.clear();
        // Keeps only records with order type "0". A page with none appends nothing, and on page
        // one it leaves the list empty.
        for (int i = 0; i < approvedInfos.size(); i++) {
            if (approvedInfos.get(i).getOrderType().equals("0")) {
                listInfo.add(approvedInfos.get(i));
            }
        }
        myAdapter.addMore(listInfo);
    }

    @Override
    public void onRefresh() {
        page = 1;
        inData();
    }

    @Override
    public void onLoadMore() {
        ++page;
        inData();
    }

    /**
     * 关闭进度条刷新
     */
    private void stopEnd() {
        // Both indicators are ended because this single callback serves refresh and load-more
        // alike.
        dialogDismiss();
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }


    class AppMyAdapter extends RecyclerView.Adapter<AppMyAdapter.ViewHolder> {

        @Override
        public AppMyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gd_approved_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder(inflate);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only records of type "0" reach list, so this label is set for every row in practice.
            if (list.get(position).getOrderType().equals("0")) {
                holder.txt_cheqi.setText("分时租赁");
            }
            holder.txt_name_time.setText(list.get(position).getAuditorName() + " " + list.get(position).getCreateDateText());
            holder.txt_reason.setText(list.get(position).getApplyReason());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Model 1 shows the detail layout with its footer hidden. No click listener is
                    // attached, so its buttons do nothing.
                    UpdateUserInfoDialog updateUserInfoDialog = new UpdateUserInfoDialog(mContext, 1, "", list.get(position));
                    updateUserInfoDialog.show();
                    WindowManager windowManager = mActivity.getWindowManager();
                    TimeUtils.setDialogWindowAttr(updateUserInfoDialog, windowManager);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void addMore(ArrayList<GD_NotApprovedInfo> res) {
            // Reads the fragment's page field: page 1 replaces the rows and any higher page
            // appends. notifyDataSetChanged then redraws everything.
            if (page == 1) {
                list.clear();
            }
            list.addAll(res);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView txt_cheqi;
            private final TextView txt_name_time;
            private final TextView txt_reason;
            private final TextView txt_approved;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_cheqi = (TextView) itemView.findViewById(R.id.txt_cheqis);
                txt_name_time = (TextView) itemView.findViewById(R.id.txt_name_times);
                txt_reason = (TextView) itemView.findViewById(R.id.txt_reasons);
                txt_approved = (TextView) itemView.findViewById(R.id.txt_approveds);
            }
        }
    }




}
