/*
 * Callback contract for a four-action image dialog; each handler receives the view that was
 * tapped.
 */
package com.rennovia.dailyflash.widgets.drag_square;

import android.view.View;

public interface ActionDialogClick {
	// 设置弹出框点击相关事件
	void onPickImageClick(View view);// 选择图片
	void onTakePhotoClick(View view);// 拍照
	void onCancelClick(View view);// 取消
	void onDeleteClick(View view);//删除
}
