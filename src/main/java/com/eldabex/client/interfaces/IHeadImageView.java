package com.eldabex.client.interfaces;

/**
 * The only callback. The head image link arrives as a plain string.
 */
public interface IHeadImageView {
    /**
     * 加载数据
     *
     * @param url 头像链接
     */
    void loadingHeadImageResult(String url);
}
