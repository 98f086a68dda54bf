/*
 * Inflates the shared top layout into this RelativeLayout and sizes it to full width and content
 * height. Both constructors store the context first because init uses it to obtain the inflater.
 */
package dalsania.module.gcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galdatro.shandong.R;

public class CommonTopView extends RelativeLayout {

    private Context context;
    private LayoutInflater inflater;

    public CommonTopView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public CommonTopView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        init();
    }

    private void init(){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the inflated children attach directly to this view.
        inflater.inflate(R.layout.comn_layout_top, this);
        setPadding(0,0,0,0);
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(viewparams);
    }
}
