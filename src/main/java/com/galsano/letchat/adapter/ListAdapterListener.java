/*
 * Declares the long-click callback that ImageRowRi receives and stores when constructed.
 */
package com.galsano.letchat.adapter;

import android.view.View;

public interface ListAdapterListener {
	void onLongClickListen(int type,View v,boolean enable);
}
