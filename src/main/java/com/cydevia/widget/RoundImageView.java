/*
 * Draws the ImageView's normal content through a clip shaped like a rounded rectangle that covers
 * the whole view, with 8 dp corners.
 */
package com.cydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角显示的ImageView（头像、首页类型图片、会员专享图片），图片完整显示，四角裁成圆角
 */
public class RoundImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converts 8 dp to pixels: at density 3.0 the radius is 24 px.
		float radius = 8 * getResources().getDisplayMetrics().density;
		bounds.set(0, 0, getWidth(), getHeight());
		// The path object is reused, so it is reset on every draw; otherwise the old rectangles
		// would stack up.
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// save and restore confine the clip to the image, so nothing drawn on the canvas
		// afterwards is clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
