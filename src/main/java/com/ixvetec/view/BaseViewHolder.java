/*
 * Plain holder, with getters and setters, for a row's data item and its layout resource id.
 * Nothing here checks either value or sets it on its own.
 */
package com.ixvetec.view;

/**
 * What a ViewAdapter keeps in a row view's tag: the item the row shows and the layout the view was
 * inflated from. Each ViewAdapter adds the row's child views in its own subclass.
 */
public class BaseViewHolder<T> {

	private T data;
	private int layoutResourceId;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getLayoutResourceId() {
		return layoutResourceId;
	}

	public void setLayoutResourceId(int layoutResourceId) {
		this.layoutResourceId = layoutResourceId;
	}
}
