/*
 * Declares one callback for each edge (top, bottom, left, right) to report an over-scroll past
 * that edge.
 */
package com.prirenix.common.overscroll.layout;

/**
 * 定义一些滚动状态
 * 
 * 
 */
public interface OnOverScrollListener { // 滚动回弹监听类
	public void onTopOverScroll();

	public void onBottomOverScroll();

	public void onLeftOverScroll();

	public void onRightOverScroll();
}
