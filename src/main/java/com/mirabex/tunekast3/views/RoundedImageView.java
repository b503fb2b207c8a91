// An ImageView that rounds the corners of what it draws.
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	private final Path clip = new Path();
	/**
	 * A radius of 0 clips to a plain rectangle.
	 */
	private float radius = 0;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// Requests a redraw so the new radius takes effect.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw because the view's size can change between draws.
		clip.reset();
		clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
		// The clip must come before super.onDraw so the image is drawn inside it. The background
		// is drawn before onDraw, so it is not clipped.
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
