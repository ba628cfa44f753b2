/*
 * Lays out a left menu and a content view side by side, with the menu 70% of the screen wide and
 * the content one full screen wide. The menu starts GONE and is shown or hidden only by switching
 * its visibility. setScrollEvent puts a touch listener on any view. The listener measures the
 * sideways drag from where the finger went down and toggles the menu once that drag passes a set
 * distance.
 */
package org.custom;

import org.velmenia.DiaoDu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

//侧滑菜单布局：第一个子View是左侧菜单，第二个是内容。菜单显示时内容被推向右边
public class SlidingLayout extends LinearLayout {
	private View menu;		//左侧菜单
	private float downX;	//手指按下时的横坐标

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		menu = getChildAt(0);
		// Integer math, so on a 1080-pixel-wide screen the menu is 1080*7/10 = 756 pixels. The
		// layout needs at least two children when inflated, or getChildAt returns null here.
		menu.getLayoutParams().width = screenWidth * 7 / 10;// 菜单宽度为屏幕的70%
		getChildAt(1).getLayoutParams().width = screenWidth;// 内容始终占满一屏
		menu.setVisibility(GONE);
	}

	public boolean isLeftLayoutVisible() {
		return menu.getVisibility() == VISIBLE;
	}

	//显示左侧菜单
	public void scrollToLeftLayout() {
		menu.setVisibility(VISIBLE);
	}

	//隐藏左侧菜单，只显示内容
	public void scrollToRightLayout() {
		menu.setVisibility(GONE);
	}

	//在 view 上向右滑动超过 flingWith 显示菜单，向左滑动隐藏菜单
	public void setScrollEvent(View view) {
		// The threshold is read once, when the listener is attached, not on each touch.
		final int flingWith = new DiaoDu().getFlingWith();
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A screen coordinate, so the drag distance does not depend on where the
					// touched view sits.
					downX = event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					// MOVE runs the same check as UP, so the menu switches in the middle of a
					// drag. With flingWith 50 and a press at x=100, a move to x=160 gives dx 60
					// and shows the menu. The visibility checks stop it toggling again on later
					// moves.
					float dx = event.getRawX() - downX;
					if (dx > flingWith && !isLeftLayoutVisible()) {
						scrollToLeftLayout();
					} else if (dx < -flingWith && isLeftLayoutVisible()) {
						scrollToRightLayout();
					}
					break;
				}
				// The event is not consumed, so the view's own handling still runs. If nothing
				// claims ACTION_DOWN, the later MOVE and UP events never reach this listener.
				return false;
			}
		});
	}
}
