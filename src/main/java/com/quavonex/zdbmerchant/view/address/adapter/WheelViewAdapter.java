package com.quavonex.zdbmerchant.view.address.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮子视图适配器接口实现
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取 items 数量
	 * @return  the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 获取 item 视图
	 * @param index 要返回的 item 的位置
	 * @param cachedView 老视图，可以使用。或者为空
	 * @param parent 附加提供视图
	 * @return wheel item view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
	
	
	/**
	 * 获取空视图 item
	 * @param cachedView 老视图，可以使用。或者为空
	 * @param parent 附加提供视图
	 * @return empty item view 
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	
 	/**
	 * 注册轮算法观察者;这有时需要重新构建的数据集轮
	 * @param observer 数据集观察者
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
 	/**
	 * 解除注册观察者轮数据集
	 * @param observer 数据集观察者
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
