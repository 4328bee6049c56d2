/*
 * Callback interface that hands a single integer result code to showPop.
 */
package com.mobile.infterfaces;

/**
 * @ClassName: Login_Callback
 */
public interface Login_Callback {

  public void showPop(int resultCode);

}
