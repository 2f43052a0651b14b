/*
 * Draws a two-position slide switch on a canvas and lets the user drag or tap it. In rectangle
 * shape, a white thumb slides over a grey background tinted with the theme colour at an alpha
 * proportional to the thumb position. Otherwise a bitmap thumb slides between two text labels.
 * onMeasure sizes the view and calls initDrawingVal, which places the thumb from isOpen. Dragging
 * moves frontRect_left within min_left..max_left, and release starts a Scroller animation that
 * computeScroll advances. isOpen, the listener call and the next drag origin are all settled in
 * computeScroll, and isOpen survives instance-state saving.
 */
package com.quaritix.student.cn.view.customer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.DensityUtils;

public class SlideSwitch1 extends View {

    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;
    private static final int DEFAULT_COLOR_THEME = Color.parseColor("#ff00ee00");

    /**
     * Thumb inset. The initial 6 only seeds frontRect_left_begin; the constructor replaces it with
     * 3dp converted to pixels.
     */
    private int RIM_SIZE = 6;

    private int color_theme;
    private boolean isOpen;
    private int shape;

    private int frontRect_left;

    private int frontRect_left_begin = RIM_SIZE;

    /**
     * Allowed range of the thumb's left edge: min_left is the inset and max_left is half the
     * width.
     */
    private int max_left;
    private int min_left;

    private Rect frontRect;
    private Rect backRect;
    private RectF backCircleRect;
    private RectF frontCircleRect;

    /**
     * Drag bookkeeping in raw screen pixels, measured from the ACTION_DOWN position.
     */
    private int diffX = 0;

    private int eventStartX;

    private int eventLastX;

    private boolean toRight;

    /**
     * When false, touches go to the default View handling and the switch cannot be moved.
     */
    private boolean slideable = true;

    /**
     * Text bounds are measured once in the constructor at 16dp and used to centre the labels on
     * either half.
     */
    private Rect chooseCoachTextBound = new Rect();
    private Rect carMealTextBound = new Rect();
    private String chooseCoach = "选教练";
    private String carMeal = "学车套餐";

    public interface SlideListener {

        public void open();

        public void close();
    }

    /**
     * True during a drag, so computeScroll does not apply scroller values while the finger moves
     * the thumb.
     */
    private boolean isMoving;
    /**
     * Tint alpha: 0 when fully closed and 255 when fully open.
     */
    private int alpha;

    private Paint paint;

    private SlideListener listener = null;

    private Scroller scroller;
    private Bitmap bitmap;

    public SlideSwitch1(Context context) {
        this(context, null);
    }

    public SlideSwitch1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the themeColor, isOpen and shape attributes, with green, closed and rectangle as
     * defaults, then recycles the TypedArray.
     */
    public SlideSwitch1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_title_slider_bg);
        //自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.home_slideswitch);
        color_theme = a.getColor(R.styleable.home_slideswitch_themeColor, DEFAULT_COLOR_THEME);
        isOpen = a.getBoolean(R.styleable.home_slideswitch_isOpen, false);
        shape = a.getInt(R.styleable.home_slideswitch_shape, SHAPE_RECT);
        a.recycle();

        RIM_SIZE = DensityUtils.dp2px(context, 3);
        // Text size is set before getTextBounds because the measured bounds depend on it.
        paint.setTextSize(DensityUtils.dp2px(context, 16));
        paint.setColor(Color.RED);
        paint.getTextBounds(carMeal, 0, carMeal.length(), carMealTextBound);
        paint.getTextBounds(chooseCoach, 0, chooseCoach.length(), chooseCoachTextBound);
        scroller = new Scroller(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Pixel sizes used when the parent leaves a dimension unspecified, and used as an upper
        // cap under AT_MOST.
        int expectWidth = 280;
        int expectHeight = 140;

        expectWidth = measureDimension(expectWidth, widthMeasureSpec);
        expectHeight = measureDimension(expectHeight, heightMeasureSpec);

        // A circle-shaped switch narrower than it is tall is widened to twice its height, for
        // example 100x140 becomes 280x140.
        if (shape == SHAPE_CIRCLE) {
            //隔色时是圆形则特殊处理
            if (expectWidth < expectHeight) {
                expectWidth = expectHeight * 2;
            }
        }
        setMeasuredDimension(expectWidth, expectHeight);

        // Runs on every measure, so bounds follow the size and the thumb returns to the rest
        // position for isOpen.
        initDrawingVal();
    }


    public void initDrawingVal() {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        backCircleRect = new RectF();

        frontCircleRect = new RectF();

        frontRect = new Rect();

        backRect = new Rect(0, 0, width, height);

        min_left = RIM_SIZE;
        // Both shapes currently use half the width as the right limit.
        if (shape == SHAPE_RECT) {
            max_left = width / 2;
        } else {
            max_left = width / 2;
        }

        if (isOpen) {
            frontRect_left = max_left;
            alpha = 255;
        } else {
            frontRect_left = RIM_SIZE;
            alpha = 0;
        }

        // Drag offsets are added to this starting position, so it must track where the thumb
        // currently rests; the settled direction follows the state.
        frontRect_left_begin = frontRect_left;
        toRight = isOpen;
    }

    /**
     * EXACTLY takes the spec size, AT_MOST takes the smaller of default and spec (280 with a 200
     * limit gives 200), and UNSPECIFIED keeps the default.
     */
    public int measureDimension(int defaultSize, int measureSpec) {

        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shape == SHAPE_RECT) {
            //矩形
            paint.setColor(Color.GRAY);
            canvas.drawRect(backRect, paint);

            paint.setColor(color_theme);
            paint.setAlpha(alpha);
            canvas.drawRect(backRect, paint);

            // The thumb is half the view wide minus the inset, and inset top and bottom.
            frontRect.set(frontRect_left, RIM_SIZE, frontRect_left + getMeasuredWidth() / 2 - RIM_SIZE, getMeasuredHeight() - RIM_SIZE);

            paint.setColor(Color.WHITE);
            canvas.drawRect(frontRect, paint);
        } else {
            //圆形
            canvas.drawBitmap(bitmap, frontRect_left, RIM_SIZE, paint);
            if (frontRect_left > backRect.width() / 4) {
                paint.setColor(getResources().getColor(android.R.color.holo_orange_dark));
                canvas.drawText(carMeal, frontRect_left + (bitmap.getWidth() / 2 - carMealTextBound.width() / 2), backRect.height() / 2 + carMealTextBound.height() / 2, paint);
                paint.setColor(getResources().getColor(R.color.text_color_3030));
                canvas.drawText(chooseCoach, bitmap.getWidth() / 2 - chooseCoachTextBound.width() / 2, backRect.height() / 2 + chooseCoachTextBound.height() / 2, paint);
            } else {
                paint.setColor(getResources().getColor(android.R.color.holo_orange_dark));
                canvas.drawText(chooseCoach, frontRect_left + (bitmap.getWidth() / 2 - chooseCoachTextBound.width() / 2), backRect.height() / 2 + chooseCoachTextBound.height() / 2, paint);
                paint.setColor(getResources().getColor(R.color.text_color_3030));
                canvas.drawText(carMeal, backRect.width() / 2 + (bitmap.getWidth() / 2 - carMealTextBound.width() / 2), backRect.height() / 2 + carMealTextBound.height() / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable) {
            return super.onTouchEvent(event);
        }

        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                isMoving = false;
                // Raw coordinates keep the drag offset stable even though the view redraws under
                // the finger.
                eventStartX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:

                eventLastX = (int) event.getRawX();

                diffX = eventLastX - eventStartX;

                // New left edge is the resting position plus drag distance, clamped. For example,
                // with begin 3, max 140 and a 200 px drag, it becomes 140 and alpha becomes 255.
                int tempX = diffX + frontRect_left_begin;

                if (tempX > max_left) {
                    tempX = max_left;
                }

                if (tempX < min_left) {
                    tempX = min_left;
                }

                isMoving = true;

                // Always true after the clamping above.
                if (tempX >= min_left && tempX <= max_left) {
                    frontRect_left = tempX;
                    alpha = (int) (255.0F * frontRect_left / max_left);

                    invalidateView();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                int wholeX = (int) (event.getRawX() - eventStartX);

                // The drag result becomes the origin for the next gesture and the basis for
                // choosing a side.
                frontRect_left_begin = frontRect_left;

                // Settles on the nearer side: with max_left 140, a thumb at 80 (over 70) goes
                // right.
                toRight = frontRect_left_begin > max_left / 2;

                // A movement under 3 px counts as a tap and flips the switch.
                if (Math.abs(wholeX) < 3) {
                    toRight = !toRight;
                }
                isMoving = false;

                moveToDest(toRight);

                break;
        }
        return true;
    }

    /**
     * Invalidates directly on the main thread and posts the invalidation from any other thread.
     */
    private void invalidateView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setSlideListener(SlideListener s) {
        this.listener = s;
    }

    @Override
    public void computeScroll() {
        if (!isMoving) {
            // While the scroller runs, the thumb and alpha follow it. When it has finished,
            // isOpen and the base position are set from the final direction, and the listener
            // is told only when that changes the state.
            if (scroller.computeScrollOffset()) {
                frontRect_left = scroller.getCurrX();
                alpha = (int) (255.0F * frontRect_left / max_left);
                invalidateView();
            } else {
                if (toRight) {
                    if (listener != null && !isOpen) {
                        listener.open();
                    }
                    isOpen = true;
                    frontRect_left_begin = max_left;
                } else {
                    if (listener != null && isOpen) {
                        listener.close();
                    }
                    isOpen = false;
                    frontRect_left_begin = min_left;
                }
            }
        }

        super.computeScroll();
    }

    /**
     * Animates over 500 ms from the current edge to the chosen limit. For example, from 80 to max
     * 140 gives dx 60, and from 80 to min 3 gives dx -77.
     */
    public void moveToDest(boolean right) {
        scroller.startScroll(frontRect_left, 0, right ? max_left - frontRect_left : -(frontRect_left - min_left), 0, 500);

        invalidateView();
    }


    /**
     * Jumps straight to the given state without animation and notifies the listener even if the
     * state did not change, unlike computeScroll.
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        initDrawingVal();
        invalidateView();

        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    /**
     * Only stores the shape; onDraw and the next measure read it.
     */
    public void setShapeType(int shape) {
        this.shape = shape;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    /**
     * Only isOpen is restored here; initDrawingVal positions the thumb from it on the next
     * measure.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {

            Bundle bundle = (Bundle) state;
            isOpen = bundle.getBoolean("isOpen");
            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * Wraps the superclass state and isOpen in a Bundle whose keys must match those read in
     * onRestoreInstanceState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("isOpen", isOpen);

        return bundle;
    }

    public int getFrontRect_left() {
        return frontRect_left;
    }

    /**
     * Sets the position without redrawing; the next draw or scroll step uses it.
     */
    public void setFrontRect_left(int frontRect_left) {
        this.frontRect_left = frontRect_left;
    }
}
