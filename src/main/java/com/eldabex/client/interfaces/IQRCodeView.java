/*
 * Single callback asking the implementer to show the QR code popup.
 */
package com.eldabex.client.interfaces;

/**
 * 获取二维码接口
 */

public interface IQRCodeView {
    void showQrCodePopupWindow();
}
