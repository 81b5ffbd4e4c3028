/*
 * Draws a dark overlay across the whole view with a transparent circular hole, plus a ring around
 * that hole that spins without stopping. A sweep gradient shades the ring from faint to opaque,
 * and a solid dot marks the opaque end. While the view is attached, a background thread posts an
 * invalidate every 20 ms, and each onDraw advances the rotation angle, so redraws alone drive the
 * animation. Nothing is drawn until setPositionAndSize maps the hole from a reference coordinate
 * space into view pixels. After that, setDetecting switches the ring and dot between two colour
 * schemes.
 */
package com.taldera.o2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class RingProgress extends View {
    // 默认最小宽度
    private static final int DEFAULT_MIN_WIDTH = 400;

    private static final int RED = 232;
    private static final int GREEN = 177;
    private static final int BLUE = 74;

    private static final int RED_PROGRESS = 50;
    private static final int GREEN_PROGRESS = 255;
    private static final int BLUE_PROGRESS = 50;

    // 透明度
    private static final int MIN_ALPHA = 10;
    private static final int MID_ALPHA = 150;
    private static final int MAX_ALPHA = 255;

    // 中心圆环的宽度占半径的百分比
    private static final float doughnutWidthPercent = 0.12f;
    /**
     * The ring's radius as a fraction of tagRadius: at 1.0 the stroke straddles the hole's edge,
     * with half of doughnutWidth inside the hole and half outside.
     */
    private static final float doughnutRaduisPercent = 1.0f;
    private static final float MIDDLE_WAVE_RADUIS_PERCENT = 0.9f;

    private static final float WAVE_WIDTH = 5.0f;

    private static int[] doughnutColor1 = new int[]{Color.argb(MIN_ALPHA, RED, GREEN, BLUE), Color.argb(MID_ALPHA, RED, GREEN, BLUE),
            Color.argb(MAX_ALPHA, RED, GREEN, BLUE)};
    private static int[] doughnutColor2 = new int[]{Color.argb(MIN_ALPHA, RED_PROGRESS, GREEN_PROGRESS, BLUE_PROGRESS), Color.argb(MID_ALPHA, RED_PROGRESS, GREEN_PROGRESS, BLUE_PROGRESS),
            Color.argb(MAX_ALPHA, RED_PROGRESS, GREEN_PROGRESS, BLUE_PROGRESS)};

    private float scale;
    private float x;
    private float y;
    private float radius;
    private boolean isDetect = false;

    private float firstWaveRaduis;
    private float secondWaveRaduis;
    private float tagX;
    private float tagY;
    private float tagRadius;
    private float width;
    private float doughnutWidth;
    private RectF rectF;
    private SweepGradient sweepGradient1;
    private SweepGradient sweepGradient2;
    private Paint paint = new Paint();
    private Paint ringPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint clearPaint = new Paint();

    //初始化角度
    private float currentAngle=0.0f;

    /**
     * Sleeps 20 ms and then posts an invalidate, which may be called off the UI thread. An
     * interrupt during the sleep ends the loop through the catch, and the interrupted flag is also
     * checked between ticks.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                postInvalidate();
            }
        }
    };
    /**
     * A Thread can be started only once, so onDetachedFromWindow swaps in a fresh one for the next
     * attach to start.
     */
    private Thread thread = new Thread(ticker);
    private boolean inited = false;

    public RingProgress(Context context) {
        super(context);
        init();
    }

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RingProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Takes the hole's centre and radius in a reference space of width by height, scales them by
     * view width over reference width, and centres the scaled height vertically. Example: a
     * 1080x1920 view with a 720x1280 reference and x=360, y=640, radius=200 gives scale 1.5, py 0,
     * tagX 540, tagY 960, tagRadius 300 and doughnutWidth 36. Call this after layout, because
     * before then getWidth() is 0 and every result is 0.
     */
    public void setPositionAndSize(float x, float y, float radius,
                                   float width, float height) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.width = width;
        this.scale = getWidth() / this.width;
        int scaledHeight = (int) (height * scale);
        int py = (getHeight() - scaledHeight) / 2;

        // Both gradients are centred on 0,0 because onDraw translates the canvas to the hole
        // centre first. With two colours, the sweep runs from faint at angle 0 round to opaque at
        // 360.
        sweepGradient2 = new SweepGradient(0,0,Color.argb(MIN_ALPHA, RED_PROGRESS, GREEN_PROGRESS, BLUE_PROGRESS),Color.argb(MAX_ALPHA, RED_PROGRESS, GREEN_PROGRESS, BLUE_PROGRESS));
        sweepGradient1 = new SweepGradient(0,0,Color.argb(MIN_ALPHA, RED, GREEN, BLUE),Color.argb(MAX_ALPHA, RED, GREEN, BLUE));

        this.tagX = x * scale;
        this.tagY = py + y * scale;
        this.tagRadius = radius * scale;
        this.doughnutWidth = tagRadius * doughnutWidthPercent;

        rectF = new RectF(tagRadius*doughnutRaduisPercent, tagRadius*doughnutRaduisPercent, -tagRadius*doughnutRaduisPercent, -tagRadius*doughnutRaduisPercent);

        //圆环画笔
        ringPaint.reset();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(doughnutWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        // This puts the ring back to the idle look and drops any detecting state set earlier, so
        // setDetecting must come after this call.
        ringPaint.setShader(sweepGradient1);

        circlePaint.reset();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.argb(MAX_ALPHA, RED, GREEN, BLUE));

        clearPaint.reset();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        inited = true;
    }

    /**
     * Swaps the ring gradient and the dot colour between the idle and detecting schemes. It does
     * not invalidate; the ticker's next redraw shows the change. Before setPositionAndSize both
     * gradients are null, so the ring loses its shader.
     */
    public void setDetecting(boolean isDetecting) {
        isDetect = isDetecting;
        if(isDetect)
        {
            ringPaint.setShader(sweepGradient2);
        }
        else
        {
            ringPaint.setShader(sweepGradient1);
        }
        if (isDetect) {
            circlePaint.setColor(Color.argb(MAX_ALPHA, RED_PROGRESS, GREEN_PROGRESS, BLUE_PROGRESS));
        } else {
            circlePaint.setColor(Color.argb(MAX_ALPHA, RED, GREEN, BLUE));
        }
    }

    private void init() {
        thread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only a thread that has never run. The constructor's thread is already started,
        // but the replacement made on detach is still NEW.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        thread.interrupt();
        thread = new Thread(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!inited) return;
        canvas.drawARGB(200, 0, 0, 0);
        canvas.drawCircle(tagX, tagY, tagRadius, clearPaint);
        canvas.translate(tagX, tagY);
        canvas.rotate(currentAngle, 0.0f, 0.0f);
        // The angle grows by 2 each frame and wraps once it reaches 360. From 0 it takes 180
        // frames to reach 360; that frame draws at 360, which looks the same as 0, and the next
        // frame starts again at 0. At one frame per 20 ms tick, a full turn lasts about 3.6 s.
        if (currentAngle >= 360.0f) {
            currentAngle -= 360.0f;
        } else {
            currentAngle += 2.0f;
        }

        canvas.drawCircle(0, 0, tagRadius, ringPaint);
        // Draws a dot of diameter doughnutWidth on the ring at angle 0. It covers the point where
        // the gradient jumps from opaque back to faint, so it reads as the head of the spinning
        // tail.
        canvas.drawCircle(tagRadius*doughnutRaduisPercent, 0, doughnutWidth/2, circlePaint);
    }

    private float calculateWaveRaduis(float currentWaveRaduis) {
        float tempWaveRadus = currentWaveRaduis;
        if (currentWaveRaduis < radius * doughnutRaduisPercent + radius * doughnutWidthPercent / 2) {
            tempWaveRadus = radius * doughnutRaduisPercent + radius * doughnutWidthPercent / 2;
        }
        if (tempWaveRadus > radius * MIDDLE_WAVE_RADUIS_PERCENT + radius * (MIDDLE_WAVE_RADUIS_PERCENT - 1) - radius * doughnutWidthPercent / 2) {
            tempWaveRadus = tempWaveRadus - (radius * MIDDLE_WAVE_RADUIS_PERCENT + radius * (MIDDLE_WAVE_RADUIS_PERCENT - 1) - radius * doughnutWidthPercent / 2) + radius * doughnutWidthPercent / 2 + radius * doughnutRaduisPercent;
        }
        tempWaveRadus += 0.6f;
        return tempWaveRadus;
    }

    private int calculateWaveAlpha(float currentWaveRaduis) {
        int tempWaveAlpha = 0;

        float percent = (currentWaveRaduis - radius * doughnutRaduisPercent - radius * doughnutWidthPercent / 2) / (radius - radius * doughnutRaduisPercent - radius * doughnutWidthPercent / 2);
        if (percent < 1.0f) {
            tempWaveAlpha = (int) (MIN_ALPHA * (1 - percent));
        }
        return tempWaveAlpha;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private int measure(int measureSpec) {
        int result = 0;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the given size. AT_MOST takes the smaller of 400 and the limit, so a limit
        // of 300 gives 300 and 1080 gives 400. Any other mode gives 400, for both width and
        // height.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            result = Math.min(DEFAULT_MIN_WIDTH, specSize);
        } else {
            result = DEFAULT_MIN_WIDTH;
        }
        return result;
    }
}
