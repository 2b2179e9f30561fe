/*
 * Declares one callback, cancelWindow, for an implementer to receive.
 */
package com.lenovo.safebox.interfaces;

public interface ILockScreenCallBack {
	public void cancelWindow();
}
