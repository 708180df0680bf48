/*
 * Callback for a tap on a list item; it receives the tapped view and its position.
 */
package com.garmetor.huikebao.recyclerview;

import android.view.View;

public interface MyOnItemClickListener {
	void OnItemClickListener(View view, int position);
}
