/*
 * Shows a paged list of time-share rental applications in a pull-to-refresh list. initView sets up
 * the XRecyclerView and starts the first request. getAppList fetches the page held in the shared
 * page field, and a good reply goes to MyAppAdapter.addMore, which clears the rows when page is 1
 * and appends them otherwise. onRefresh and onLoadMore only change page before calling getAppList,
 * and stopEnd closes the dialog and both list spinners. Each row's button reflects its application
 * status, and only status 100 opens CarreservationActivity.
 */
package dalsania.module.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcustom.SpacesItemDecoration;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_ApplyTimeInfo;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;

public class ApplyTimeShareActivity extends GD_BaseActivity implements XRecyclerView.LoadingListener {
    private XRecyclerView xRecyclerView;
    private LinearLayoutManager layoutManager;
    private MyAppAdapter myAppAdapter;
    /**
     * Rows shown by the adapter; they build up across pages and are emptied only when a page-1
     * reply arrives.
     */
    private ArrayList<GD_ApplyTimeInfo> list = new ArrayList<>();
    /**
     * 1-based page number read both by the request and by addMore, which uses it to choose between
     * clearing and appending.
     */
    private int page = 1;
    private int lastVisibleItem = 0;
    /**
     * Rows parsed from the most recent accepted reply.
     */
    private ArrayList<GD_ApplyTimeInfo> gd_applyTimeInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_time_share);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        initTitle();
        setTitleText("分时租赁");
        setListener();
        editLeftButtonResource(R.mipmap.right);
        xRecyclerView = (XRecyclerView)getView(this,R.id.apply_recyclerview);
        layoutManager = new LinearLayoutManager(mActivity);
        xRecyclerView.setLayoutManager(layoutManager);
        // 刷新与加载更多的进度样式
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);
        // The activity itself gets the pull-to-refresh and load-more events through onRefresh and
        // onLoadMore.
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.addItemDecoration(new SpacesItemDecoration(15));
        // Requests page 1, so addMore will clear the list before adding the reply's rows.
        getAppList();
        myAppAdapter = new MyAppAdapter();
        xRecyclerView.setAdapter(myAppAdapter);

    }

    /**
     * Requests the current page. The reply is parsed into rows only when its respCode passes
     * BaseModel.isAvailable; otherwise the server message is toasted.
     */
    private void getAppList() {
        dialog.show();
        addDisposable(BaseApplication.Companion.getEv_SelritoFunloader()
                .getAppList("10",String.valueOf(page),"0").subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                    gd_applyTimeInfos = GD_GetJsonInfo.getInfo().getListtInfo(s,GD_ApplyTimeInfo.class);
                    myAppAdapter.addMore(gd_applyTimeInfos);
                } else {
                    ToastUtils.showToast(responseInfo.getMessage());
                    // A rejected page is rolled back so that the next load-more asks for the same
                    // page again. For example, if page 3 fails, page goes back to 2 and the next
                    // onLoadMore raises it to 3 again. Page 1 is never lowered.
                    if (page > 1) page--;
                }
                // Runs after either branch, so the dialog and spinners stop whether or not the
                // reply was accepted.
                stopEnd();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The same rollback applies when the request itself errors, so a failed page
                // number is not skipped.
                if (page > 1) page--;
                stopEnd();
            }
        }));
    }
    /**
     * Ends both the refresh and the load-more indicators, because the same request serves either
     * gesture and nothing records which one started it.
     */
    private void stopEnd(){
        dialogDismiss();
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }
    @Override
    public void onRefresh() {
        // Resetting to 1 makes addMore replace the rows instead of appending to them.
        page = 1;
        getAppList();
    }

    @Override
    public void onLoadMore() {
        // Page is raised before the request, and both failure paths lower it again.
        page++;
        getAppList();
    }
    class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder>{
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gd_apply_time_item, parent, false);
            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(view);
            return vh;
        }

        /**
         * Reads the activity's page field, so page must already match the reply being added. It
         * clears only for page 1, then appends and redraws the whole list.
         */
        public void addMore(ArrayList<GD_ApplyTimeInfo> infoArrayList){
            if (page ==1){
                list.clear();
            }
            list.addAll(infoArrayList);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder, final int position) {
            holder.tv_apply_time.setText(list.get(position).getUseTimeText());
            holder.tv_apply_adds.setText(list.get(position).getApplyReason());

            // Held as final so the click listener uses the status this row was bound with.
            final int status = list.get(position).getStatus();
            // Status 100 shows "立即用车" in white on the button background. Statuses 0, 200, 300 and
            // 400 show black text on white. Any other value sets nothing, so a recycled holder
            // keeps the button of its previous row.
            if(status == 100){
                holder.tv_star_car.setText("立即用车");
                holder.tv_star_car.setTextColor(Color.WHITE);
                holder.tv_star_car.setBackgroundResource(R.drawable.gd_apply_button);
            }else if(status == 0){
                holder.tv_star_car.setText("审核中");
                holder.tv_star_car.setTextColor(Color.BLACK);
                holder.tv_star_car.setBackgroundResource(R.color.white);
            }else if(status == 200){
                holder.tv_star_car.setText("审核驳回");
                holder.tv_star_car.setTextColor(Color.BLACK);
                holder.tv_star_car.setBackgroundResource(R.color.white);
            }else if(status == 300){
                holder.tv_star_car.setText("已失效");
                holder.tv_star_car.setTextColor(Color.BLACK);
                holder.tv_star_car.setBackgroundResource(R.color.white);
            }else if(status == 400){
                holder.tv_star_car.setText("已下单");
                holder.tv_star_car.setTextColor(Color.BLACK);
                holder.tv_star_car.setBackgroundResource(R.color.white);
            }
            // A new listener is set on every bind, but it acts only when the bound status is 100.
            holder.tv_star_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(status == 100){
                        Bundle bundle = new Bundle();
                        // The reservation screen receives "isGroup" as "01" and this row's
                        // applicant as a string.
                        bundle.putString("isGroup","01");
                        bundle.putString("applicant",String.valueOf(list.get(position).getApplicant()));
                        UIHelper.toActivity4Push(mContext,CarreservationActivity.class,bundle);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the three text views, looked up once when the row view is inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            private final TextView tv_apply_time;
            private final TextView tv_apply_adds;
            private final TextView tv_star_car;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_apply_time = (TextView)itemView.findViewById(R.id.tv_apply_time);
                tv_apply_adds = (TextView)itemView.findViewById(R.id.tv_apply_adds);
                tv_star_car = (TextView)itemView.findViewById(R.id.tv_star_car);
            }
        }
    }
}
