/*
 * Spaces list items by giving each one half the horizontal gap on its left and right and half the
 * vertical gap above and below. Adjacent items together then show the full gap.
 */
package com.garmetor.huikebao.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间留出间距（单位 dp）
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final int horizontal;
	private final int vertical;

	public DividerItemDecoration(Context context, int horizontalDp, int verticalDp) {
		float density = context.getResources().getDisplayMetrics().density;
		// The dp values are scaled by screen density once, here; for example 8 dp at density 2
		// becomes 16 px.
		horizontal = (int) (horizontalDp * density);
		vertical = (int) (verticalDp * density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The halving is integer division, so an odd pixel total splits unevenly; for example, 15
		// px gives 7 on each side and 14 between items.
		outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
	}
}
