/*
 * Draws a view off-screen into a bitmap the size the view asks for.
 */
package org.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

//地图工具
public class BMapUtil {
	//把 view 按其自身大小画成 Bitmap（用作地图标注）
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view choose its own size. The layout call that follows is needed so
		// that draw has bounds.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Bitmap.createBitmap throws if the measured width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
