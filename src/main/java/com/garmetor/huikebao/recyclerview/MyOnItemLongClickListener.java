/*
 * Callback for a long press on a list item; it receives the view and its position.
 */
package com.garmetor.huikebao.recyclerview;

import android.view.View;

public interface MyOnItemLongClickListener {
	void OnItemLongClickListener(View view, int position);
}
