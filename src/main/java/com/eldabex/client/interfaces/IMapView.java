/*
 * Callbacks for the map screen: toast and progress, a list of map entities, and a boolean result.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.MapEntity;

import java.util.List;

public interface IMapView {
    void showToast(String content);
    void showProgress();
    void dissmissProgress();
    void loadingData(List<MapEntity> mapEntityList);
    /** 查询附近司机 */
    void loadingResult(boolean bln);
}
