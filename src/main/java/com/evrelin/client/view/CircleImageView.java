/*
 * Draws the current drawable cropped to a centered circle through a BitmapShader, with an optional
 * ring border whose width and color come from XML attributes. The drawable is turned into a bitmap
 * once and cached against shaderDrawable. setImageDrawable clears that cache, so the next onDraw
 * rebuilds the shader. Every draw recomputes a center-crop matrix from the view size.
 */
package com.evrelin.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.kumi.R;

/**
 * 圆形头像, 图片居中裁成圆形, 外面可加一圈边框(border_width, border_color)
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private int borderWidth;
	/**
	 * The drawable the current shader was built from; null forces a rebuild on the next draw.
	 */
	private Drawable shaderDrawable;
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		// The border color defaults to black and the border width to 0, which means no ring.
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// setImageBitmap会复用同一个Drawable, 这里让onDraw重新取图
		shaderDrawable = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		// Nothing is drawn before layout or when there is no image.
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		if (drawable != shaderDrawable) {
			shaderDrawable = drawable;
			bitmap = toBitmap(drawable, w, h);
			bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// 居中裁剪
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		bitmapPaint.getShader().setLocalMatrix(matrix);

		float radius = Math.min(w, h) / 2f;
		// The image circle is inset by the full border width. The stroke is centered on radius
		// minus half the width, so it covers the band between the image and the view edge.
		canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is reused, not copied.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as plain colors, are rendered at the view size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
