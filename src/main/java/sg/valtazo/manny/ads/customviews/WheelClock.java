/*
 * A rotatable clock dial drawn on an ImageView: the wheel bitmap is scaled and centred once in
 * onSizeChanged, and dragging turns it through the image matrix while currentDelta turns the 60
 * ticks and labels drawn in onDraw. Both move by the same angle on each ACTION_MOVE. On release
 * the touch listener counts the divisions crossed to update top, can snap the wheel to the middle
 * of a division, and reports selectedPosition to WheelChangeListener. Separately, onDraw reports
 * the value whose tick sits at a fixed marker angle to the WheelClockListener.
 */
package sg.valtazo.manny.ads.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;

public class WheelClock extends ImageView {

    private Context context;

    private Bitmap imageOriginal, imageScaled;
    private Matrix matrix;
    /**
     * divCount is 12 in hour mode and 60 otherwise, and divAngle is 360 / divCount in whole
     * degrees, so 30 or 6. The three line widths are how far in from the rim the minute tick, the
     * hour tick and the label sit.
     */
    private int wheelWidth, wheelHeight, themeColor, selectColor, divCount, widthLineMin, widthLineHour, widthLineText, fontSize, divAngle;
    private Paint theme, hour, selectNormal, selectHour, text, selectText;
    /**
     * currentDelta is the number of degrees added to every tick angle in onDraw and is never
     * reduced modulo 360. totalRotation is the image rotation since the last release, reduced on
     * release to less than one division.
     */
    private float currentDelta;
    private double totalRotation;
    private boolean isHour;

    /**
     * Index of the division at the top, kept within 0 to divCount - 1 by the release arithmetic.
     */
    private int top;
    private boolean snapToCenterFlag = true;

    private CommonInterfaces.WheelClockListener listener;

    private WheelChangeListener wheelChangeListener;
    private int selectedPosition;

    private CustomScrollView scrollView;

    public WheelClock(Context context) {
        super(context);
    }

    public WheelClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WheelClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private class WheelTouchListener implements OnTouchListener {
        private double startAngle;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Locks the surrounding scroll view while dragging, so vertical drags turn the
                    // wheel instead of scrolling; it is unlocked on ACTION_UP or ACTION_CANCEL.
                    // scrollView must be set through setScrollView before the first touch.
                    scrollView.lock();
                    startAngle = getAngle(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    double currentAngle = getAngle(event.getX(), event.getY());
                    // getAngle grows counter-clockwise, so a clockwise drag from 90 to 80 degrees
                    // gives +10. postRotate with a positive angle turns clockwise on screen, so
                    // both the wheel and the ticks follow the finger.
                    currentDelta += (float) (startAngle - currentAngle);
                    invalidate();
                    rotateWheel((float) (startAngle - currentAngle));
                    // Each step is measured from the previous event rather than from ACTION_DOWN,
                    // so the rotation is applied incrementally.
                    startAngle = currentAngle;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Java's % keeps the sign, so a negative rotation is shifted up: -40 becomes
                    // 320.
                    totalRotation = totalRotation % 360;
                    if (totalRotation < 0)
                        totalRotation += 360;

                    // Divisions passed: with totalRotation 70 in hour mode, 2 divisions are
                    // crossed and top 0 becomes (12 + 0 - 2) % 12 = 10. Because totalRotation is
                    // below 360, the count crossed is at most divCount - 1, so the sum never goes
                    // negative.
                    int no_of_divs_crossed = (int) (totalRotation / divAngle);
                    top = (divCount + top - no_of_divs_crossed) % divCount;
                    // Keeps only the remainder within the current division: 70 leaves 10.
                    totalRotation = totalRotation % divAngle;

                    if (snapToCenterFlag) {
                        // Turns the rest of the way to half a division: a remainder of 10 with
                        // divAngle 30 gives a leftover of 15 - 10 = 5. A remainder above half
                        // gives a negative leftover and turns the wheel back. divAngle / 2 is
                        // integer division, giving 3 in minute mode.
                        double leftover = (divAngle / 2) - totalRotation;
                        currentDelta += (float) leftover;
                        invalidate();
                        rotateWheel((float) leftover);
                        totalRotation = divAngle / 2;
                    }

                    // The selection is the division just before top, wrapping from 0 to divCount -
                    // 1: top 10 gives 9.
                    if (top == 0)
                        selectedPosition = divCount - 1;
                    else
                        selectedPosition = top - 1;

                    if (wheelChangeListener != null)
                        wheelChangeListener.onSelectionChange(selectedPosition);
                    scrollView.unlock();
                    break;
            }
            return true;
        }
    }

    public interface WheelChangeListener {
        void onSelectionChange(int position);
    }

    /**
     * Points on an axis go to the quadrant on the non-negative side: x = 0 counts as right and y =
     * 0 as up, so only 1 to 4 are returned.
     */
    private static int getQuadrant(double x, double y) {
        return x >= 0 ?
                y >= 0 ? 1 : 4
                : y >= 0 ? 2 : 3;
    }

    /**
     * Missing size attributes default to 0, which puts the ticks and labels on the rim; missing
     * colours default to 0, which is fully transparent.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelClock);
        isHour = typedArray.getBoolean(R.styleable.WheelClock_isHour, true);
        widthLineMin = typedArray.getDimensionPixelSize(R.styleable.WheelClock_lengthMin, 0);
        widthLineHour = typedArray.getDimensionPixelSize(R.styleable.WheelClock_lengthHour, 0);
        widthLineText = typedArray.getDimensionPixelSize(R.styleable.WheelClock_lengthText, 0);
        fontSize = typedArray.getDimensionPixelSize(R.styleable.WheelClock_fontSize, 0);
        themeColor = typedArray.getColor(R.styleable.WheelClock_themeColor, 0);
        selectColor = typedArray.getColor(R.styleable.WheelClock_selectColor, 0);
        typedArray.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        init(attrs);

        // MATRIX scale type lets the image matrix, set in onSizeChanged and rotateWheel, decide
        // where the bitmap is drawn.
        setScaleType(ScaleType.MATRIX);
        selectedPosition = 0;
        // The original bitmap is scaled later, in onSizeChanged, once the view size is known.
        setWheelImage(R.drawable.icon_wheel);
        if (matrix == null)
            matrix = new Matrix();
        else
            matrix.reset();

        // setDivCount also sets totalRotation to minus half a division: a release with no drag in
        // hour mode gives 345, so 11 divisions are crossed, top becomes 1 and selectedPosition 0.
        setDivCount(isHour ? 12 : 60);
        setOnTouchListener(new WheelTouchListener());
        // Minute ticks use width 3 and hour ticks width 10, each with a normal and a selected
        // colour; both text paints use fontSize.
        theme = new Paint();
        theme.setColor(themeColor);
        theme.setStrokeWidth(3);
        hour = new Paint();
        hour.setColor(themeColor);
        hour.setStrokeWidth(10);
        selectNormal = new Paint();
        selectNormal.setColor(selectColor);
        selectNormal.setStrokeWidth(3);
        selectHour = new Paint();
        selectHour.setColor(selectColor);
        selectHour.setStrokeWidth(10);
        text = new Paint();
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(themeColor);
        text.setTextSize(fontSize);
        selectText = new Paint();
        selectText.setTypeface(Typeface.DEFAULT);
        selectText.setColor(selectColor);
        selectText.setTextSize(fontSize);

        currentDelta = 0;
    }

    public void setWheelChangeListener(WheelChangeListener wheelChangeListener) {
        this.wheelChangeListener = wheelChangeListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void setDivCount(int newDivCount) {
        divCount = newDivCount;
        divAngle = 360 / divCount;
        totalRotation = (divAngle / 2) * -1;
    }

    public void setValue(int value) {
        // Chosen so that the value's tick lands on the marker angle in onDraw. Tick i is drawn at
        // currentDelta + 6i, so in hour mode value 5 uses tick 25 and gives (3 - 5) * 30 + 150 =
        // 90, and in minute mode value v gives (45 - v) * 6 + 6v = 270. Only the drawn ticks move;
        // the image matrix, top and selectedPosition are left as they are.
        currentDelta = isHour ? (3 - value) * 30 : (45 - value) * 6;
        invalidate();
    }

    public void setSnapToCenterFlag(boolean newSnapToCenterFlag) {
        snapToCenterFlag = newSnapToCenterFlag;
    }

    /**
     * Out-of-range indices are ignored; a valid index sets both top and the reported selection to
     * that value.
     */
    public void setAlternateTopDiv(int newTopDiv) {
        if ((newTopDiv < 0) || (newTopDiv >= divCount))
            return;
        top = newTopDiv;
        selectedPosition = top;
    }

    private void setWheelImage(int id) {
        imageOriginal = BitmapFactory.decodeResource(context.getResources(), id);
    }

    public void setScrollView(CustomScrollView scrollView, CommonInterfaces.WheelClockListener wheelClockListener) {
        listener = wheelClockListener;
        this.scrollView = scrollView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero size scales the bitmap; later size changes keep that scale.
        if (wheelHeight == 0 || wheelWidth == 0) {
            wheelHeight = h;
            wheelWidth = w;

            // Both scales divide the shorter view side by the image size, so the bitmap fits as a
            // square. A 400 x 300 view with a 200 x 200 image gives scale 1.5, a 300 x 300 bitmap
            // and a translation of (50, 0) to centre it.
            float scaleX = (float) Math.min(wheelWidth, wheelHeight) / imageOriginal.getWidth();
            float scaleY = (float) Math.min(wheelWidth, wheelHeight) / imageOriginal.getHeight();

            Matrix resize = new Matrix();
            resize.postScale(scaleX, scaleY);
            imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(), resize, false);

            float translateX = (wheelWidth / 2) - (imageScaled.getWidth() / 2);
            float translateY = (wheelHeight / 2) - (imageScaled.getHeight() / 2);

            matrix.postTranslate(translateX, translateY);
            setImageBitmap(imageScaled);
            setImageMatrix(matrix);
        }
    }

    /**
     * The angle runs clockwise from 12 o'clock around the centre (maxRadius, maxRadius): angle 0
     * gives (c, c - r) at the top, and 90 gives (c + r, c) on the right.
     */
    private Point getAnglePoint(float radius, float angle, float maxRadius) {
        return new Point(
                (int) (maxRadius + radius * Math.sin(Math.toRadians(180 - angle))),
                (int) (maxRadius + radius * Math.cos(Math.toRadians(180 - angle)))
        );
    }

    /**
     * Adds 360 until the angle is non-negative, then truncates toward zero, so -10.5 gives 349.
     * Angles of 360 or more are returned unreduced.
     */
    private int getPositiveAngle(float angle) {
        if (angle < 0)
            return getPositiveAngle(360 + angle);
        return (int) angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The wheel bitmap first, turned by the image matrix, then the ticks and labels over it.
        super.onDraw(canvas);
        Point temp, tempMin, tempHour, tempText;
        // The marker is at 90 degrees (3 o'clock) in hour mode and at 270 degrees (9 o'clock) in
        // minute mode.
        int maxRadius = wheelWidth / 2, milestone = isHour ? 90 : 270, indexPos = 0;
        boolean isRoot;
        Paint bunchHour, bunchText, bunchNormal;
        String strT;
        // Draws 60 ticks, one every 6 degrees; every fifth tick gets a long line and a label in
        // both modes, so hour mode shows 12 labels.
        for (int i = 0; i < 60; i++) {
            indexPos = getPositiveAngle(currentDelta + (i * 6));
            isRoot = false;
            // indexPos can be 360 or more, hence the % 360; a tick counts as selected when it is
            // within one degree of the marker.
            if ((indexPos % 360 == milestone) || (indexPos % 360 == milestone - 1) || (indexPos % 360 == milestone + 1))
                isRoot = true;
            bunchHour = isRoot ? selectHour : hour;
            bunchText = isRoot ? selectText : text;
            bunchNormal = isRoot ? selectNormal : theme;
            temp = getAnglePoint(maxRadius, currentDelta + (i * 6), maxRadius);
            tempMin = getAnglePoint(maxRadius - widthLineMin, currentDelta + (i * 6), maxRadius);
            if (i % 5 == 0) {
                tempHour = getAnglePoint(maxRadius - widthLineHour, currentDelta + (i * 6), maxRadius);
                tempText = getAnglePoint(maxRadius - widthLineText, currentDelta + (i * 6), maxRadius);
                // Hour labels are i / 5, with tick 0 shown as 12; minute labels are i itself, from
                // 0 to 55.
                strT = String.valueOf(isHour ? i != 0 ? i / 5 : 12 : i);
                canvas.drawLine(tempHour.x, tempHour.y, temp.x, temp.y, bunchHour);
                // Shifts the label left by half its width and down by 3/8 of the font size so it
                // sits roughly centred on its point.
                canvas.drawText(strT, tempText.x - (text.measureText(strT) / 2), tempText.y + (fontSize * 3 / 8), bunchText);
            } else
                canvas.drawLine(tempMin.x, tempMin.y, temp.x, temp.y, bunchNormal);
            // Fires on every redraw that has a tick at the marker, including each ACTION_MOVE, so
            // the same value can be reported many times. In hour mode only labelled ticks report,
            // as 1 to 12.
            if (listener != null && isRoot)
                if (isHour) {
                    if (i % 5 == 0)
                        listener.onChanged(i != 0 ? i / 5 : 12);
                } else
                    listener.onChanged(i);
        }
    }

    // Angle in degrees of the touch point around the wheel centre, counter-clockwise from the positive x axis
    private double getAngle(double xTouch, double yTouch) {
        // Screen y grows downward, so y is flipped to make up positive before the quadrant is
        // taken.
        double x = xTouch - (wheelWidth / 2d),
                y = wheelHeight - yTouch - (wheelHeight / 2d);
        switch (getQuadrant(x, y)) {
            case 1:
                // asin gives -90 to 90, and each quadrant maps that into its own range: a touch
                // straight above the centre gives 90, and one straight to the left gives 180.
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                // getQuadrant returns only 1 to 4, so this case exists only so that every path
                // returns a value.
                return 0;
        }
    }

    private void rotateWheel(float angle) {
        // Rotates about the view centre and adds the angle to totalRotation, which the release
        // handling then reduces and snaps.
        matrix.postRotate(angle, wheelWidth / 2, wheelHeight / 2);
        setImageMatrix(matrix);
        totalRotation += angle;
    }
}
