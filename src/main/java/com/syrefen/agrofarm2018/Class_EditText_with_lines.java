package com.syrefen.agrofarm2018;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a green rule under each line of text.
 */
public class Class_EditText_with_lines extends EditText {
	private Rect mRect;
	private Paint mPaint;

	public Class_EditText_with_lines(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Initialize the rect and paint variables in the constructor so they're not recreated on every call to onDraw()
		mRect=new Rect();
		mPaint=new Paint();
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(Color.GREEN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height=getHeight();
		int line_height=getLineHeight();
		// Fills the whole view with lines even when the text is short, and adds more when the text
		// runs past the height. For example, 300 px with 40 px lines gives 7, or 10 if the text
		// has 10 lines.
		int count=height/line_height;
		
		if (getLineCount()>count)
			count=getLineCount();
		
		Rect r=mRect;
		Paint paint=mPaint;
		int baseline=getLineBounds(0, r);
		
		// Draw one line for each line of text in the EditText
		for (int i=0;i<count;i++) {
			// Drawn one pixel below each baseline. The left and right of the first line's bounds
			// are reused for every line.
			canvas.drawLine(r.left, baseline+1, r.right, baseline+1, paint);
			baseline+=getLineHeight();
		}
		
		// Finish up by calling the parent method
		super.onDraw(canvas);
	}	
}
