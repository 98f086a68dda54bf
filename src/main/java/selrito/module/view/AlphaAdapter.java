package selrito.module.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galdatro.shandong.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List adapter whose items are kept in the order of their alpha (the initial letter), so that a
 * letter of LetterBarView finds the first item under it.
 */
public abstract class AlphaAdapter<T extends AlphaWrapper> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();

    public AlphaAdapter(Context context, List<T> data) {
        inflater = LayoutInflater.from(context);
        if (data != null) {
            items.addAll(data);
        }
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return a.getAlpha().compareTo(b.getAlpha());
            }
        });
    }

    public abstract void bindOriginData(int position, View convertView, T itemData);

    public boolean containsAlpha(String alpha) {
        return getAlphaPosition(alpha) >= 0;
    }

    /** Position of the first item under the letter, -1 when there is none. */
    public int getAlphaPosition(String alpha) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAlpha().startsWith(alpha)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alpha_city, parent, false);
        }
        bindOriginData(position, convertView, items.get(position));
        return convertView;
    }

    /** Hands the clicked item of an AlphaAdapter list on as its data. */
    public abstract static class OnItemClickWrapperListener<T> implements AdapterView.OnItemClickListener {

        public abstract void onItemClick(T itemData);

        @Override
        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClick((T) parent.getAdapter().getItem(position));
        }
    }
}
