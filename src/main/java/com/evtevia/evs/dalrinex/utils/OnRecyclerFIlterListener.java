/*
 * Callback that hands a clicked CompanySitesModel.DataBean item to its listener.
 */
package com.evtevia.evs.dalrinex.utils;

import selrito.module.model.CompanySitesModel;

/**
 * 网点信息
 */

public interface OnRecyclerFIlterListener {
    void onItemClickListener(CompanySitesModel.DataBean dataBean);
}
