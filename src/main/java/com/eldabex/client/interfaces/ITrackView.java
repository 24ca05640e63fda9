/*
 * Driver track callback: toast and progress, then a flag, the track entity and an int.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.TrackEntity;

/**
 * 获取司机轨迹
 */
public interface ITrackView {
    void showToast(String content) ;
    void showProgress() ;
    void dissmissProgress() ;
    /** 加载数据 */
    void loadingResult(boolean bln, TrackEntity trackEntity, int num) ;
}
