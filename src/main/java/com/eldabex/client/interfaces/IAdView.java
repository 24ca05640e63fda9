/*
 * Callback for ad loading results, either one ad entity or a list of them.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.AdEntity;

import java.util.List;

/**
 * 获取广告接口
 */

public interface IAdView {
    void LoadingResult(AdEntity ad);
    void LoadingAdResult(List<AdEntity> list);
}
