package com.syrefen.agrofarm2018;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * An image button whose placeholder art carries its word: the content description is written
 * across the middle of the image, shrunk to fit the image inside the padding.
 */
public class Class_ImageView_with_word extends ImageView
{
	  private static final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	  static {
	    mPaint.setColor(Color.WHITE);
	    mPaint.setFakeBoldText(true);
	    mPaint.setTextAlign(Paint.Align.CENTER);
	  }

	  public Class_ImageView_with_word(Context context, AttributeSet attrs)
	  {
	    super(context, attrs);
	  }

	  @Override
	  protected void onDraw(Canvas canvas)
	  {
	    super.onDraw(canvas);
	    drawWord(this, canvas);
	  }

	  /** The same for a layout whose code reads the view as an ImageButton. */
	  public static class Button extends ImageButton
	  {
	    public Button(Context context, AttributeSet attrs)
	    {
	      super(context, attrs);
	    }

	    @Override
	    protected void onDraw(Canvas canvas)
	    {
	      super.onDraw(canvas);
	      drawWord(this, canvas);
	    }
	  }

	  private static void drawWord(ImageView view, Canvas canvas)
	  {
	    if (view.getContentDescription() == null) return;
	    String word = view.getContentDescription().toString();
	    int left = view.getPaddingLeft(), top = view.getPaddingTop();
	    int width = view.getWidth() - left - view.getPaddingRight();
	    int height = view.getHeight() - top - view.getPaddingBottom();

	    mPaint.setTextSize(height / 3f);
	    float wordWidth = mPaint.measureText(word);
	    if (wordWidth > width * 0.9f) mPaint.setTextSize(mPaint.getTextSize() * width * 0.9f / wordWidth);
	    canvas.drawText(word, left + width / 2f, top + (height - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
	  }
}
