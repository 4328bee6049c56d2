/*
 * Callback interface that hands an integer result code to showMessage.
 */
package com.mobile.infterfaces;

/**
 * @ClassName: Fm_Callback
 */
public interface Fm_Callback {

	void showMessage(int resultCode);

}
