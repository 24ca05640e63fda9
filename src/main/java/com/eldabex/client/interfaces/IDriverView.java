/*
 * Callbacks for driver data: toast and progress control, the current driver list, historical
 * driver records, and a driver list returned by the history query.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.DriverEntity;
import com.eldabex.client.Entity.DriverHistoryEntity;

import java.util.List;

/**
 * 获取司机信息或者历史司机信息
 */

public interface IDriverView {
    void showToast(String content);
    void showProgress();
    void dissmissProgress();
    void loadingData(List<DriverEntity> driverEntityList);
    void loadingDriverHistoryData(List<DriverHistoryEntity> driverHistoryEntityList);
    /** 查询历史司机 */
    void loadingResult(List<DriverEntity> datas);
}
