/*
 * Shows one of two dialog layouts, chosen by the model code passed in: codes 0 and 1 display the
 * details of a GD_NotApprovedInfo, and codes 2 and 3 display a plain message. Both layouts expose
 * the same two buttons, whose clicks are forwarded to an OnSetClickListener that the caller sets
 * through SetOnSetClickListener. Views are bound in onCreate, so the model, message and info must
 * be given at construction.
 */
package dalsania.module.gcustom;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdatro.shandong.R;

import dalsania.module.gmodel.GD_NotApprovedInfo;

public class UpdateUserInfoDialog extends AlertDialog implements View.OnClickListener {
    /**
     * 0 and 1 pick the detail layout, with 0 also showing its footer. 2 and 3 pick the message
     * layout. Any other value sets no content view.
     */
    private int model;
    private String message;
    private TextView tv_staff_nane;
    private TextView tv_department;
    private TextView tv_rentcar_time;
    private TextView tv_apply_reason;
    private TextView tv_apply_yes;
    private TextView tv_not_approed;
    private GD_NotApprovedInfo gd_ApprovedInfo;

    public UpdateUserInfoDialog(Context context, int model, String message, GD_NotApprovedInfo gd_NotApprovedInfo) {
        super(context);
        this.model = model;
        this.message = message;
        this.gd_ApprovedInfo = gd_NotApprovedInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (model == 0 || model == 1) {
            setContentView(R.layout.time_share_apply);
            initViewDialog();
        } else if (model == 2 || model == 3) {
            setContentView(R.layout.gd_dialog_layout);
            showDialog();
        }
    }

    private void showDialog() {
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setText(message);
        tv_not_approed = (TextView) findViewById(R.id.tv_not_approed);
        tv_apply_yes = (TextView) findViewById(R.id.tv_apply_yes);
        tv_not_approed.setOnClickListener(this);
        tv_apply_yes.setOnClickListener(this);
    }

    /**
     * For model 0 the ll_bufoot footer is visible; for model 1 it is gone. The info must be
     * non-null here, since its getters are called directly. The department line is always blanked.
     */
    private void initViewDialog() {

        LinearLayout ll_bufoot = (LinearLayout) findViewById(R.id.ll_bufoot);
        if (model == 0) {
            ll_bufoot.setVisibility(View.VISIBLE);
        } else {
            ll_bufoot.setVisibility(View.GONE);
        }
        tv_not_approed = (TextView) findViewById(R.id.tv_not_approed);
        tv_apply_yes = (TextView) findViewById(R.id.tv_apply_yes);
        tv_not_approed.setOnClickListener(this);
        tv_apply_yes.setOnClickListener(this);
        tv_staff_nane = (TextView) findViewById(R.id.tv_staff_nane);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_rentcar_time = (TextView) findViewById(R.id.tv_rentcar_time);
        tv_apply_reason = (TextView) findViewById(R.id.tv_apply_reason);
        tv_staff_nane.setText(gd_ApprovedInfo.getAuditorName());
        tv_department.setText("");
        tv_rentcar_time.setText(gd_ApprovedInfo.getUseTimeText());
        tv_apply_reason.setText(gd_ApprovedInfo.getApplyReason());
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and the dialog stays open. With one, the
        // callback runs before dismiss.
        switch (v.getId()) {
            case R.id.tv_not_approed:
                if (null != clickListener) {
                    clickListener.NotAdopt();
                    dismiss();
                }
                break;
            case R.id.tv_apply_yes:
                if (null != clickListener) {
                    clickListener.Adopt();
                    dismiss();
                }
                break;
        }
    }


    /**
     * 设置接口
     */
    public interface OnSetClickListener {
        void Adopt();

        void NotAdopt();
    }

    /**
     * Public and may be null. It is read on each click, so it can be set before or after show.
     */
    public OnSetClickListener clickListener;

    /**
     * 监听
     */
    public void SetOnSetClickListener(OnSetClickListener listener) {
        clickListener = listener;
    }

}
