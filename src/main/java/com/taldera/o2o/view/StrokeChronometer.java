/*
 * Shows the chronometer's ticking text with a black outline. It keeps a second TextView built from
 * the same attributes, sets it to stroke the glyphs 3 px wide, and draws it just before the
 * chronometer's own text so the fill lands on top of the outline. Layout params, measure and
 * layout are mirrored onto the copy so both lay out the same text in the same bounds. Its text is
 * refreshed from this view whenever measuring or drawing finds it stale.
 */
package com.taldera.o2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.taldera.calling.R;

public class StrokeChronometer extends Chronometer{
    /**
     * This view is not added to any parent; it is measured, laid out and drawn only by hand from
     * the callbacks below.
     */
    private TextView borderText;

    public StrokeChronometer(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public StrokeChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    public void init(){
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(3);
        tp.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(getResources().getColor(
                R.color.black));
        // The gravity is read after the super constructor has applied the XML attributes, so the
        // outline aligns its text the same way as the fill.
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each tick changes the text; measure and draw bring the copy back in line.
        if (syncBorderText()) {
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the same specs as this view, so the copy gets the same size.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        syncBorderText();
        // The outline is drawn first, and super.onDraw then paints the filled text over it.
        borderText.draw(canvas);
        super.onDraw(canvas);

    }

    /** Gives the outline copy this view's text when it differs; returns whether it did. */
    private boolean syncBorderText() {
        CharSequence t = borderText.getText();
        if (t == null || !t.equals(getText())) {
            borderText.setText(getText());
            return true;
        }
        return false;
    }
}
