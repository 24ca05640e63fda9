/*
 * Callbacks for news: toast and progress control, an integer result, and the loaded news list.
 */
package com.eldabex.client.interfaces;

import com.eldabex.client.Entity.NewsEntity;

import java.util.List;

public interface INewsView {
    void showToast(String content);
    void showProgress();
    void dissmissProgress();
    void loadingResult(int num);
    void loadingListResult(List<NewsEntity> newsEntityList);
}
