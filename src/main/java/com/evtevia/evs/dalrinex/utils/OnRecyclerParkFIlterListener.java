/*
 * Callback that passes a clicked CarWDBarnchModel.DataBean entry from a list to its listener.
 */
package com.evtevia.evs.dalrinex.utils;

import sylevex.dalsania.module.model.CarWDBarnchModel;

/**
 * 车辆停靠点网点信息
 */

public interface OnRecyclerParkFIlterListener {
    void onItemClickListener(CarWDBarnchModel.DataBean dataBean);
}
