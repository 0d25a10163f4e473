/*
 * Callback that receives the id and title of a clicked menu button.
 */
package com.zenbefen.hoosdk.framework;

public interface IHooMenuButtonClickCallBack {
    void onClick(String id, String title);
}
