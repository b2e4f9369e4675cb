/*
 * Tap-the-balls game drawn on a custom view: on first layout it loads one randomly rotated bitmap
 * per ball constant, scatters the balls without overlap, shuffles them and hands the list to the
 * listener's onCreate. Each frame moves, draws and bounces every ball, resolves collisions between
 * pairs, then invalidates itself until stop is called. A quick tap removes only the ball at the
 * head of the list, so balls are cleared in the shuffled order, and each removal goes to onDone
 * with a running count. setListener must be called before first layout, since init calls onCreate
 * without a null check.
 */
package sg.valtazo.manny.ads.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.AnyRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sg.valtazo.manny.ads.core.Constants;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.AVector;
import sg.valtazo.manny.ads.models.Ball;

public class AlarmGame extends View {
    private List<Ball> balls;
    private int xMax, yMax;
    private int count = 0;
    private CommonInterfaces.GameListener callback;
    private long startTime;
    private float dx, dy;
    /**
     * isFirst limits init to the first onSizeChanged; isContinue keeps the redraw loop going.
     */
    private boolean isContinue = true, isFirst = true;
    private Context context;

    private Random rand;

    public AlarmGame(Context context) {
        super(context);
        this.context = context;
        rand = new Random();
    }

    public AlarmGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rand = new Random();
    }

    public AlarmGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rand = new Random();
    }

    private Uri getUriToResource(@AnyRes int resId) throws Resources.NotFoundException {
        Resources res = context.getResources();
        return Uri.parse("android.resource" + "://"
                + res.getResourcePackageName(resId)
                + '/' + res.getResourceTypeName(resId)
                + '/' + res.getResourceEntryName(resId));
    }

    private void init() {
        List<Ball> list = new ArrayList<>();
        balls = new ArrayList<>();
        for (int i = 0; i < Constants.COLORS_ALL_BALL.length; i++) {
            try {
                // Indexes DRAWABLE_ALLBALL by the length of COLORS_ALL_BALL, so the drawable array
                // needs at least that many entries; a failed load is only logged.
                Bitmap bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), getUriToResource(Constants.DRAWABLE_ALLBALL[i]));
                Matrix matrix = new Matrix();
                // A random turn of 0 to 179 degrees, applied with filtering by createBitmap.
                matrix.postRotate(rand.nextInt(180));
                Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                list.add(randomBall(bitmap, Constants.DRAWABLE_ALLBALL[i], list));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Taking random entries out of list and removing them shuffles the balls, and this order
        // is the order they must be tapped in.
        for (int i = 0; i < Constants.COLORS_ALL_BALL.length; i++) {
            Ball ball = list.get(rand.nextInt(list.size()));
            list.remove(ball);
            balls.add(ball);
        }
        callback.onCreate(balls);
    }

    /**
     * Retries random positions until the new ball overlaps none already placed, that is until
     * every centre distance is at least the sum of the radii. For w = 1080 and BALL_RADIUS 50,
     * xMax is 1079 and x falls in 50..1028, keeping the ball inside the view; each velocity
     * component is 3..7.
     */
    private Ball randomBall(Bitmap bmp, int res, List<Ball> list) {
        boolean retry;
        Ball random;
        do {
            retry = false;
            random = new Ball(
                    new AVector(rand.nextInt(xMax - 2 * Constants.BALL_RADIUS) + Constants.BALL_RADIUS,
                            rand.nextInt(yMax - 2 * Constants.BALL_RADIUS) + Constants.BALL_RADIUS),
                    new AVector(rand.nextInt(5) + 3, rand.nextInt(5) + 3),
                    bmp, res
            );
            for (Ball ball : list) {
                AVector bVect = AVector.sub(random.position, ball.position);
                float bVectMag = bVect.mag();
                if (bVectMag < random.r + ball.r) {
                    retry = true;
                    break;
                }
            }
        } while (retry);
        return random;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The limits are the last pixel index on each axis.
        xMax = w - 1;
        yMax = h - 1;
        if (isFirst) init();
        isFirst = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until init has created the balls.
        if (balls != null && !isFirst) {
            int numBall = balls.size();
            for (Ball current : balls) {
                current.update();
                canvas.drawBitmap(current.bitmap, current.position.x - current.r, current.position.y - current.r, null);
                current.checkBoundaryCollision(xMax, yMax);
            }
            // Checks each unordered pair once, since j starts after i.
            for (int i = 0; i < numBall; i++) {
                Ball current = balls.get(i);
                for (int j = i + 1; j < numBall; j++) {
                    current.checkCollision(balls.get(j));
                }
            }
        }
        try {
            // A short pause per frame; invalidate then requests the next onDraw, which forms the
            // animation loop.
            Thread.sleep(3);
        } catch (InterruptedException e) {

        }
        if (isContinue) invalidate();
    }

    /**
     * Returns true for every event so the ACTION_UP of the gesture arrives. A tap is a down and an
     * up within 200 ms, tested at the down position.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = SystemClock.elapsedRealtime();
                dx = event.getX();
                dy = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (SystemClock.elapsedRealtime() - startTime < 200) clickEvent();
                break;
        }
        return true;
    }

    /**
     * Only the first ball in the list can be hit. onDone gets count before the increment, so the
     * first removal reports 0; with the list empty, get(0) throws and the tap is ignored.
     */
    private void clickEvent() {
        try {
            Ball ball = balls.get(0);
            if (ball.inside(dx, dy)) {
                ball.bitmap.recycle();
                balls.remove(ball);
                if (callback != null) callback.onDone(count);
                count++;
            }
        } catch (IndexOutOfBoundsException e) {

        }
    }

    public void setListener(CommonInterfaces.GameListener callback) {
        this.callback = callback;
    }

    /**
     * The loop ends after the current frame, because onDraw no longer calls invalidate.
     */
    public void stop() {
        isContinue = false;
    }
}
