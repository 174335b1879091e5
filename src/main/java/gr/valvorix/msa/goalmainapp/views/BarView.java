/*
 * Draws a horizontal bar that fills a fraction of the view's width, taking its colours and fill
 * fraction from the BarView styleable attributes. The constructor reads those attributes and
 * builds one fill paint for the bar and one for the background. onDraw paints the unfilled
 * remainder and then the filled part. Each setter updates both the field and its paint, then
 * requests a redraw.
 */
package gr.valvorix.msa.goalmainapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import gr.valvorix.msa.goalmainapp.R;

public class BarView extends View {
	
	private int barColor, bkgColor;
	private float barValue;
	
	private Paint barPaint, bkgPaint;
	
	public BarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray attrArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.BarView, 0, 0);
		
		try {
			// Indices 0, 1 and 2 point into the R.styleable.BarView array, so they must match the
			// order in which the styleable declares its attributes.
			barColor = attrArray.getColor(0, Color.rgb(255, 200, 200));
			bkgColor = attrArray.getColor(2, Color.TRANSPARENT);
			barValue = attrArray.getFloat(1, 0.0f);
		} finally {
			// Recycling in finally returns the TypedArray even if one of the reads throws.
			attrArray.recycle();
		}
		
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(barColor);
		
		bkgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bkgPaint.setStyle(Paint.Style.FILL);
		bkgPaint.setColor(bkgColor);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		
		if (bkgColor != Color.TRANSPARENT) {
			// The background covers only the unfilled part: with w=200 and barValue=0.25 it spans
			// x 50 to 200, while the bar spans 0 to 50.
			canvas.drawRect(w * barValue, 0, w, h, bkgPaint);
		}
		
		// A value of zero or below draws no bar.
		if (barValue > 0) {
			canvas.drawRect(0, 0, w * barValue, h, barPaint);
		}
	}
	
	public int getBarColor() {
		return barColor;
	}
	
	public void setBarColor(int barColor) {
		this.barColor = barColor;
		barPaint.setColor(barColor);
		
		invalidate();
		requestLayout();
	}

	public int getBkgColor() {
		return bkgColor;
	}

	public void setBkgColor(int bkgColor) {
		this.bkgColor = bkgColor;
		bkgPaint.setColor(bkgColor);
		
		invalidate();
		requestLayout();
	}

	public float getBarValue() {
		return barValue;
	}

	public void setBarValue(float barValue) {
		// The value is stored without clamping and is used directly as the fraction of the width
		// in onDraw.
		this.barValue = barValue;
		
		invalidate();
		requestLayout();
	}	
}
