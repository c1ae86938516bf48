/*
 * Listener contract with two no-argument callbacks, finished and onBack.
 */
package com.melvetix.interfaces;

public interface OnHWebViewLoadListener {
	void finished();
	void onBack();
}
