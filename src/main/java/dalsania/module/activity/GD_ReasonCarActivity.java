/*
 * Lets the user pick one item from a list fetched from the server and hands the choice back to the
 * calling activity. The "zindex" extra sets the mode: 1 loads car-use reasons, and any other value
 * loads auditors. The adapter's row listeners store the pick in fields and rebind every row, so
 * only the matching row stays checked. The confirm button packs that pick into the result bundle.
 * The error view's retry button repeats the load for the current mode.
 */
package dalsania.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import java.util.ArrayList;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcustom.SpacesItemDecoration;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_AuditorInfo;
import dalsania.module.gmodel.ReasonCarInfo;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.StringUtil;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;

/**
 * desc   : 选择用车理由-审核人
 */

public class GD_ReasonCarActivity extends GD_BaseActivity {
    private AppCompatButton btn_aboutfeed_cnf;
    private XRecyclerView xRecyclerView;

    /**
     * Filled only in mode 1 after a successful reason query, and read by the adapter in that mode.
     */
    private ArrayList<ReasonCarInfo> listtInfo;
    /**
     * Filled only in the auditor mode after a successful query, and read by the adapter in that
     * mode.
     */
    private ArrayList<GD_AuditorInfo> auditorInfos;
    private TextView error_but;
    private View error_layout;
    /**
     * Stays 0 when the intent has no extras; then no request is sent, and confirm takes the
     * auditor branch.
     */
    private int mode;
    /**
     * Text of the chosen reason; it stays null until a row is clicked, which is what confirm
     * checks for.
     */
    private String reason;
    private EditText edt_aboutfeed_advice;
    /**
     * Drives which auditor row is drawn checked, while gd_auditorInfo is the object returned on
     * confirm.
     */
    private String auditorId;
    private GD_AuditorInfo gd_auditorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the layout size and shifts the window, so the note field stays visible
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_gd__reason_car);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initDialog(mContext);
        initTitle();
        setListener();
        editLeftButtonResource(R.mipmap.right);
        xRecyclerView = (XRecyclerView) getView(this, R.id.recyclerview);
        btn_aboutfeed_cnf = (AppCompatButton) getView(this, R.id.btn_aboutfeed_cnf);
        btn_aboutfeed_cnf.setOnClickListener(this);
        edt_aboutfeed_advice = (EditText) getView(this, R.id.edt_aboutfeed_advice);
        error_layout = getView(this, R.id.error_layout);
        error_but = (TextView) getView(this, R.id.error_but);
        error_but.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off; a reload happens only through the error view's retry button.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.addItemDecoration(new SpacesItemDecoration(15));
        // In auditor mode this same params object gets height MATCH_PARENT and the note field is
        // hidden, because a note only goes with a reason.
        ViewGroup.LayoutParams layoutParams = xRecyclerView.getLayoutParams();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt gives 0 for a missing key, so anything except an explicit 1 goes down the
            // auditor path.
            mode = bundle.getInt("zindex");
            if (mode == 1) {
                setTitleText("用车理由");
                getApplyReasons();
            } else {
                setTitleText("审核人");
                getAuditors();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                edt_aboutfeed_advice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 用车理由接口
     */
    private void getApplyReasons() {
        // When offline no request is made; the user gets a toast and the error view is set with
        // code 1.
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            // The raw response string is parsed twice: once for the response code and message, and
            // once for the item list.
            addDisposable(BaseApplication.Companion.getEv_SelritoFunloader().getApplyReasons().subscribe(s -> {
                GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                    // Code 3 is used on success and 2 on a rejected response code. A new adapter
                    // is set on each load, and the selection fields are kept, so an earlier pick
                    // stays checked if it is still listed.
                    NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 3);
                    listtInfo = GD_GetJsonInfo.getInfo().getListtInfo(s, ReasonCarInfo.class);
                    xRecyclerView.setAdapter(new MyAdapter());
                } else {
                    NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 2);
                    ToastUtils.showToast(responseInfo.getMessage());
                }
                // The loading dialog is dismissed on both response branches and also in the error
                // callback.
                dialogDismiss();
            }, throwable -> {
                dialogDismiss();
                NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 1);
            }));
        } else {
            ToastUtils.showToast("请检查网络");
            NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 1);
        }
    }
    /**
     * 审核人接口
     */
    private void getAuditors() {
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            addDisposable(BaseApplication.Companion.getEv_SelritoFunloader().getAuditors("").subscribe(s -> {
                GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                    NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 3);
                    auditorInfos = GD_GetJsonInfo.getInfo().getListtInfo(s, GD_AuditorInfo.class);
                    xRecyclerView.setAdapter(new MyAdapter());
                } else {
                    NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 2);
                    ToastUtils.showToast(responseInfo.getMessage());
                }
                dialogDismiss();
            }, throwable -> {
                NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 1);
                dialogDismiss();
            }));
        } else {
            ToastUtils.showToast("请检查网络");
            NetUtils.addErrorView(xRecyclerView, error_layout, error_but, 1);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_aboutfeed_cnf://确认
                Bundle bundle = new Bundle();
                if (mode == 1) {
                    // The note is trimmed and wrapped in angle brackets only when non-empty. For
                    // example, reason "A" with note "x" gives "A<x>", and a blank note gives just
                    // "A".
                    if (!StringUtil.isNullOrEmpty(reason)) {
                        String s = edt_aboutfeed_advice.getText().toString().trim();
                        if (!StringUtil.isNullOrEmpty(s)) {
                            s = "<" + s + ">";
                        }
                        Log.e("onClick:    ", reason + s);
                        bundle.putString("zindex", reason + s);
                        UIHelper.setActivityResult(this, Activity.RESULT_OK, bundle);
                    } else {
                        ToastUtils.showToast("请选择用车理由");
                    }
                } else {
                    if (gd_auditorInfo != null) {
                        bundle.putSerializable("serializablelist", gd_auditorInfo);
                        // The result code here is 2, not RESULT_OK, so the caller must check for 2
                        // to receive the auditor.
                        UIHelper.setActivityResult(this, 2, bundle);
                    } else {
                        ToastUtils.showToast("请选择审核人");
                    }
                }
                break;
            case R.id.error_but:
                // Retry reissues whichever query matches the current mode.
                if (mode == 1) {
                    getApplyReasons();
                } else {
                    getAuditors();
                }
                break;
        }
    }

    /**
     * One adapter serves both modes by reading mode at bind time. It is only set after the
     * matching list is filled, so getItemCount never sees a null list.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reason_item_layout, parent, false);
            ViewHolder vh = new ViewHolder(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            if (mode == 1) {
                holder.reason_button.setText(listtInfo.get(position).getReason());
                holder.reason_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the bound position. notifyDataSetChanged rebinds
                        // all rows, which gives radio-style single selection across rows that
                        // share no RadioGroup.
                        reason = listtInfo.get(position).getReason();
                        notifyDataSetChanged();
                    }
                });
                // Both branches set the checked state explicitly, because recycled holders keep
                // their old state. Rows whose reason text equals the pick are all checked, so
                // duplicate texts would light up together.
                if (listtInfo.get(position).getReason().equals(reason)) {
                    holder.reason_button.setChecked(true);
                } else {
                    holder.reason_button.setChecked(false);
                }
            } else {
                holder.reason_button.setText(auditorInfos.get(position).getAuditorName());
                holder.reason_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the object and its id are stored: the id decides the checked rows,
                        // and the object is what confirm returns.
                        gd_auditorInfo = auditorInfos.get(position);
                        auditorId = auditorInfos.get(position).getAuditorId();
                        notifyDataSetChanged();
                    }
                });
                // Matching is by auditor id, so a null pick leaves every row unchecked.
                if (auditorInfos.get(position).getAuditorId().equals(auditorId)) {
                    holder.reason_button.setChecked(true);
                } else {
                    holder.reason_button.setChecked(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mode == 1 ? listtInfo.size() : auditorInfos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final RadioButton reason_button;

            public ViewHolder(View itemView) {
                super(itemView);
                reason_button = (RadioButton) itemView.findViewById(R.id.reason_button);
            }
        }
    }
}
