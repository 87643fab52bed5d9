/*
 * Draws a ruled-paper effect: a horizontal line under each text line, continuing to the bottom of
 * the view when the text is shorter.
 */
package com.syrefen.agrofarm2018;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class Class_TextView_with_lines extends TextView
{
	  private Rect mRect;
	  private Paint mPaint;

	  public Class_TextView_with_lines(Context context, AttributeSet attrs) 
	  {
	    super(context, attrs);

	    mRect = new Rect();
	    mPaint = new Paint();
	    mPaint.setStyle(Paint.Style.STROKE);
	    mPaint.setColor(Color.parseColor("#2F4F4F"));
	  }

	  @Override
	  protected void onDraw(Canvas canvas) 
	  {

	    // With height 400 and line height 40 this gives 10 lines, raised to the text's line count
	    // if that is larger.
	    int count = getHeight() / getLineHeight();

	    if(getLineCount() > count) 
	      count = getLineCount();

	    Rect r = mRect;
	    Paint paint = mPaint;

	    int baseline = getLineBounds(0, r);

	    for(int i = 0; i < count; i++) 
	    {
	      canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
	      baseline += getLineHeight();

	    }

	    // Called after the lines are drawn so the text is painted over them.
	    super.onDraw(canvas);
	  }
	}
