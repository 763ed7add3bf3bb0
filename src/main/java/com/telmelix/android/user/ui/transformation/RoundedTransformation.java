package com.telmelix.android.user.ui.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that clips a bitmap to a rectangle inset by margin on all sides, with any
 * chosen subset of corners rounded.
 */
public class RoundedTransformation implements Transformation {
	private final float radius;
	private final float margin;

	private String key;
	private boolean tl;
	private boolean tr;
	private boolean br;
	private boolean bl;


	public RoundedTransformation(final float radius, final float margin) {
		this(radius, margin, true, true, true, true);
	}

	public RoundedTransformation(final float radius, final float margin, boolean tl, boolean tr, boolean br, boolean bl) {
		this.radius = radius;
		this.margin = margin;
		this.tl = tl;
		this.tr = tr;
		this.br = br;
		this.bl = bl;

		// Picasso caches transformed bitmaps under this key.
		key = "rounded(radius=" + radius + ", margin=" + margin + ", tl=" + tl + ", tr=" + tr + ", br=" + br + ", bl=" + bl + ")";
	}

	@Override public Bitmap transform(final Bitmap source) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		// ARGB_8888 keeps the area outside the path transparent.
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawRoundRect(new RectF(), radius, radius, paint);


		// Example: a 200x100 source with margin 10 and radius 20 gives a path from (10,10) to
		// (190,90) with 20px corners.
		canvas.drawPath(
				roundedRect(
						margin, margin,
						source.getWidth() - margin, source.getHeight() - margin, radius, radius,
						tl, tr, br, bl),
				paint);

		// Picasso expects the source to be recycled when a different bitmap is returned, and
		// output is always a new bitmap here.
		if (source != output) {
			source.recycle();
		}

		return output;
	}

	@Override public String key() {
		return key;
	}


	/**
	 * Create a path of a rectangle whose corners are each either rounded
	 * (using the same x-axis and y-axis radius for all rounded corners)
	 * or square.
	 *
	 * @param left      left edge of the rectangle.
	 * @param top       top edge of the rectangle.
	 * @param right     right edge of the rectangle.
	 * @param bottom    bottom edge of the rectangle.
	 * @param topLeftX  the x-axis corner radius.
	 * @param topLeftY  the y-axis corner radius.
	 * @param tl        true to round the top-left corner.
	 * @param tr        true to round the top-right corner.
	 * @param br        true to round the bottom-right corner.
	 * @param bl        true to round the bottom-left corner.
	 */
	public static Path roundedRect(
			float left,
			float top,
			float right,
			float bottom,

			float topLeftX,
			float topLeftY,

			boolean tl, boolean tr, boolean br, boolean bl) {


		Path path = new Path();

		// Clamp negative radii to zero.
		if (topLeftX < 0) {
			topLeftX = 0;
		}
		if (topLeftY < 0) {
			topLeftY = 0;
		}
		float width = right - left;
		float height = bottom - top;
		// A radius may not exceed half the length of its side.

		if (topLeftX > width / 2) {
			topLeftX = width / 2;
		}
		if (topLeftY > height / 2) {
			topLeftY = height / 2;
		}

		// Example: a width of 180 with a radius of 20 leaves 140 of straight edge between the two
		// corners.
		float widthMinusCorners = (width - (2 * topLeftX));
		float heightMinusCorners = (height - (2 * topLeftY));

		// Start on the right edge, just below the top-right corner, and draw counter-clockwise
		path.moveTo(right, top + topLeftY);

		if (tr) {
			path.rQuadTo(0, -topLeftY, -topLeftX, -topLeftY);//top-right corner
		} else {
			// A square corner covers the same offsets as the curve, so the next side starts at the
			// same point either way.
			path.rLineTo(0, -topLeftY);
			path.rLineTo(-topLeftX, 0);
		}

		// Top side
		path.rLineTo(-widthMinusCorners, 0);
		if (tl) {
			path.rQuadTo(-topLeftX, 0, -topLeftX, topLeftY); //top-left corner
		} else {
			path.rLineTo(-topLeftX, 0);
			path.rLineTo(0, topLeftY);
		}

		// Left side
		path.rLineTo(0, heightMinusCorners);
		if (bl) {
			path.rQuadTo(0, topLeftY, topLeftX, topLeftY);//bottom-left corner
		} else {
			path.rLineTo(0, topLeftY);
			path.rLineTo(topLeftX, 0);
		}

		// Bottom side
		path.rLineTo(widthMinusCorners, 0);
		if (br) {
			path.rQuadTo(topLeftX, 0, topLeftX, -topLeftY);//bottom-right corner
		} else {
			path.rLineTo(topLeftX, 0);
			path.rLineTo(0, -topLeftY);
		}

		// Right side
		path.rLineTo(0, -heightMinusCorners);

		path.close();
		return path;
	}
}
