/*
 * Draws a small draggable floating icon in its own window and turns its touches into moves, edge
 * snaps and taps. Each position change writes x and y into the layout params given by setParams,
 * which is the same object the window was added with, and reapplies them through the window
 * manager. For that reason setParams must run before any touch arrives. On lift the icon snaps to
 * the nearer screen side, and a lift close to the down point counts as a tap that is passed on,
 * rate-limited, to FloatWindowManager.switchPopupWindow.
 */
package com.welvotia.common.service.floatview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotia.utils.ui.DimensionUtil;

public class FloatWindow extends LinearLayout {
    private static final String TAG = "FloatWindow";
    private static int statusBarHeight;
    /**
     * These are static so the manager can size the window params from them. Each constructor sets
     * them to 40 dp in pixels, so a FloatWindow must exist before those params are filled.
     */
    public static int viewHeight;
    public static int viewWidth;
    private long lastMillis;
    private WindowManager.LayoutParams mParams;
    private Activity mContext;
    private WindowManager windowManager;
    private float xDownInScreen;
    private float xInScreen;
    private float xInView;
    private float yDownInScreen;
    private float yInScreen;
    private float yInView;
    ImageView imageView;
    private int screenWidth;
    private String gameId;
    private String fromId;
    private View.OnClickListener mListern;

    public FloatWindow(Activity context) {
        super(context);
        try {
            mContext = context;
            windowManager = FloatWindowManager.getWindowManager(context);
            viewWidth = viewHeight = DimensionUtil.dip2px(context, 40);
            imageView = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
            imageView.setLayoutParams(layoutParams);
            int resourcesId = context.getResources().getIdentifier("dalvotor_suspend_n", "drawable", context.getPackageName());
            imageView.setBackgroundResource(resourcesId);
            addView(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.xInView = motionEvent.getX();
                this.yInView = motionEvent.getY();
                this.xDownInScreen = motionEvent.getRawX();
                this.yDownInScreen = motionEvent.getRawY();
                this.xInScreen = motionEvent.getRawX();
                this.yInScreen = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.xInScreen = motionEvent.getRawX();
                this.yInScreen = motionEvent.getRawY();
                int imgId = mContext.getResources().getIdentifier("dalvotor_suspend_n", "drawable", mContext.getPackageName());
                imageView.setBackgroundResource(imgId);
                // The window is repositioned only when the pointer differs from the down point, so
                // a move that reports exactly the down coordinates leaves the window where it is.
                if (this.xInScreen != this.xDownInScreen || this.yInScreen != this.yDownInScreen) {
                    updateViewPosition();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                this.updateLogoWindow(screenWidth);
                // The lift point, as the snap above has moved xInScreen to an edge.
                if (Math.abs(this.xDownInScreen - motionEvent.getRawX()) < 35.0) {
                    // The vertical check reads the last recorded y, which the snap leaves
                    // unchanged. Both axes must move less than 35 px for the gesture to count as a
                    // tap.
                    if (Math.abs(this.yDownInScreen - this.yInScreen) < 35.0) {
                        this.createPopupWindow();
                    }
                }

                break;
            default:
                break;
        }

        return true;
    }

    /**
     * If setParams has not run, this throws and the exception is only printed. The y value is
     * stored one less than the value given before the layout is reapplied.
     */
    public void updateInitWindow(int x, int y) {
        try {
            mParams.x = x;
            mParams.y = y - 1;
            windowManager.updateViewLayout(this, mParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The icon snaps only when the gesture ended at a different x than it began. With a width of
     * 1080 the midpoint is 540, so an x of 600 becomes 1080 and an x of 300 becomes 0. A gesture
     * that ends at its starting x is not snapped.
     */
    private void updateLogoWindow(int width) {
        try {
            if (xDownInScreen> xInScreen) {
                if (xInScreen <= width / 2) {
                    xInScreen = 0;
                } else {
                    xInScreen = width;
                }
                updateViewPosition();
            } else if (xDownInScreen < xInScreen) {
                if (xInScreen <= width / 2) {
                    xInScreen = 0;
                } else {
                    xInScreen = width;
                }
                updateViewPosition();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void createPopupWindow() {
        try {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // A tap that arrives within 500 ms of the last one passed on is dropped here, and the
            // manager applies its own 500 ms check as well.
            if (System.currentTimeMillis() - lastMillis > 500) {
                FloatWindowManager.switchPopupWindow(mContext);
                lastMillis = System.currentTimeMillis();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setParams(WindowManager.LayoutParams params) {
        try {
            mParams = params;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateViewPosition() {
        try {
            // A touch 15 px into the view at raw x 300 puts the window at x 285, which keeps the
            // touched point under the finger.
            mParams.x = (int) (xInScreen - xInView);
            mParams.y = (int) (yInScreen - yInView);
            windowManager.updateViewLayout(this, mParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
