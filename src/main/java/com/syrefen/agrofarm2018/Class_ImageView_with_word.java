package com.syrefen.agrofarm2018;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button whose placeholder art carries its word: the content description is written
 * across the middle of the image, shrunk to fit its width.
 */
public class Class_ImageView_with_word extends ImageView
{
	  private Paint mPaint;

	  public Class_ImageView_with_word(Context context, AttributeSet attrs)
	  {
	    super(context, attrs);

	    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mPaint.setColor(Color.WHITE);
	    mPaint.setFakeBoldText(true);
	    mPaint.setTextAlign(Paint.Align.CENTER);
	  }

	  @Override
	  protected void onDraw(Canvas canvas)
	  {
	    super.onDraw(canvas);
	    if (getContentDescription() == null) return;
	    String word = getContentDescription().toString();

	    mPaint.setTextSize(getHeight() / 3f);
	    float width = mPaint.measureText(word);
	    if (width > getWidth() * 0.9f) mPaint.setTextSize(mPaint.getTextSize() * getWidth() * 0.9f / width);
	    canvas.drawText(word, getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
	  }
}
