/*
 * Single callback delivering the loaded version information as an entity.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.VersionEntity;

public interface IVersionView {
    /**
     * 加载数据
     */
    void LoadingResult(VersionEntity versionEntity);
}
