/*
 * Checks whether a network is available, and switches a list view between showing its content and
 * showing an error or empty-state panel.
 */
package dalsania.module.gutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdatro.shandong.R;

public class NetUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Only the active network is checked; the result is false when there is none or when
            // it reports not available.
            return info != null && info.isAvailable();
        }
        return false;
    }
    //状态 1 显示错误 ，2，没有数据  3没有错误  数据错误view
    //添加错误页面
    public static void addErrorView(View xRecyclerView, View view, TextView txtbt, int type) {
        // The panel view must contain error_img and error_txt; these are looked up even for type
        // 3, where they go unused.
        ImageView imageView=(ImageView) view.findViewById(R.id.error_img);
        TextView textView=(TextView) view.findViewById(R.id.error_txt);
        // Type 1 shows the failure image, the message and the retry view txtbt. Type 2 shows the
        // empty image and message, with txtbt hidden. Type 3 shows the list and hides the panel.
        // Any other value changes nothing.
        switch (type){
            case 1:
                xRecyclerView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.mipmap.shizaishibai);
                textView.setText("加载失败，请检查网络");
                txtbt.setVisibility(View.VISIBLE);
                break;
            case 2:
                xRecyclerView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.mipmap.zanwushuju);
                textView.setText("暂无数据");
                txtbt.setVisibility(View.GONE);
                break;
            case 3:
                xRecyclerView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                break;
        }
    }

}
