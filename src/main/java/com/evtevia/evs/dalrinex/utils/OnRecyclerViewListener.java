/*
 * Callback for list clicks by position, with overloads for clicks on views inside an item.
 */
package com.evtevia.evs.dalrinex.utils;

public interface OnRecyclerViewListener {
    void onItemClickListener(int position);

    void onItemViewClickListener(int position, int viewType);

    void onItemViewClickListener(int position);
}
