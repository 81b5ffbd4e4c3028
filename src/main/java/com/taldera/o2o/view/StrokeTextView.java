/*
 * Renders text with a black outline. A private TextView built from the same attributes strokes the
 * glyphs 3 px wide and is drawn first, and then this view draws its normal filled text over it.
 * Layout params, measure and layout are forwarded to the copy so both occupy the same bounds.
 * onMeasure and onDraw copy this view's text into the copy when it has changed, and onMeasure also
 * asks for a redraw in that case.
 */
package com.taldera.o2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.calling.R;

/**
 * Description:描边TextView
 */
public class StrokeTextView extends AppCompatTextView {
    /**
     * This outline copy is not added to any parent; its measure, layout and draw are all driven
     * from this class.
     */
    private TextView borderText;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        borderText = new TextView(context, attributeSet);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        borderText = new TextView(context, attributeSet, defStyle);
        init();
    }

    public void init(){
        TextPaint textPaint = borderText.getPaint();
        textPaint.setStrokeWidth(3);
        textPaint.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(getResources().getColor(R.color.black));
        // Read after the super constructor has applied the attributes, so the outline and the fill
        // align their text alike.
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text set through setText reaches the copy here or in onDraw. A change found during
        // measure schedules a redraw so the outline catches up.
        if (syncBorderText()) {
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
        borderText.draw(canvas);
        super.onDraw(canvas);
    }

    /** Gives the outline copy this view's text when it differs; returns whether it did. */
    private boolean syncBorderText() {
        CharSequence charSequence = borderText.getText();
        if (charSequence == null || !charSequence.equals(getText())) {
            borderText.setText(getText());
            return true;
        }
        return false;
    }
}
