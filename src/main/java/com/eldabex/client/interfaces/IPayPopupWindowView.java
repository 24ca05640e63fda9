/*
 * Callbacks from a payment popup for a chosen item and for dismissal, each carrying a position.
 */
package com.eldabex.client.interfaces;

public interface IPayPopupWindowView {

    void OnChoiceItem(int postion);


    void OnPopupWindowDismiss(int postion);
}
