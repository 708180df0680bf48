/*
 * Gives every grid cell the same inset on all four sides. Two neighbouring cells therefore sit one
 * full spacing apart, and the outer edge gets half of it.
 */
package com.garmetor.huikebao.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的间隔：每格四周留出 space dp 的一半，相邻两格之间正好 space dp
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private final int half;

	public DividerGridItemDecoration(Context context, int space) {
		// Converts dp to pixels and then halves the result, truncating toward zero. For example,
		// space 10 at density 3 gives 30 px, so half is 15, and two adjacent cells add up to 30.
		half = (int) (space * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(half, half, half, half);
	}
}
