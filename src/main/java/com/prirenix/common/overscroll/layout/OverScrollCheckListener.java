/*
 * Queries that tell whether content can still scroll left, right, up or down, plus an int scroll
 * direction for the content view.
 */
package com.prirenix.common.overscroll.layout;

/**
 * 可以滚动 的方向 判断接口
 * */

public interface OverScrollCheckListener {
	public boolean canScrollLeft();

	public boolean canScrollRight();

	public boolean canScrollUp();

	public boolean canScrollDown();

	public int getContentViewScrollDirection();

}
