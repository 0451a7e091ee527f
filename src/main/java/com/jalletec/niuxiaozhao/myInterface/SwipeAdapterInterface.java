/*
 * Contract for adapters that supply the swipe layout resource id for each list position.
 */
package com.jalletec.niuxiaozhao.myInterface;

public interface SwipeAdapterInterface {

	public int getSwipeLayoutResourceId(int position);

}
