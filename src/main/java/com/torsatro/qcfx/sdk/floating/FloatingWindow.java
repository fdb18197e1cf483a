/*
 * Singleton that keeps a floating icon on screen as a WindowManager view and moves it between an
 * expanded and a docked state. show() adds rootView when the manager's switch is on and schedules
 * a DockTask for 3 seconds later. DockTask slides the view off its nearer screen edge and swaps in
 * the docked icon. DragListener cancels pending docking on touch, moves the window while dragging
 * within the screen size, and on release animates it to the nearer edge. layoutParams,
 * windowManager, rootView, both icons and the screen size are public fields that show() and the
 * listeners read directly.
 */
package com.torsatro.qcfx.sdk.floating;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.torsatro.qcfx.sdk.core.FloatingWindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示3秒后自动隐藏到屏幕边
 * 触摸则显示图标
 * 支持拖动，松手后靠向屏幕边
 */
public class FloatingWindow {

    /**
     * volatile lets the double-checked locking in getInstance() publish a fully constructed
     * instance.
     */
    public volatile static FloatingWindow instance;

    public static FloatingWindow getInstance(){
        if (instance == null){
            synchronized (FloatingWindow.class){
                if (instance == null){
                    instance = new FloatingWindow();
                }
            }
        }
        return instance;
    }

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View rootView;
    public Activity activity;

    /**
     * Drag bounds, and the source of the midpoint screenWidth / 2 that decides which edge the icon
     * snaps and docks to.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    public ImageView expandedIcon; // 显示的图标
    public ImageView dockedIcon; // 隐藏的图标

    public TimerTask hideTask;
    public Timer timer;
    public ValueAnimator dockAnimator;
    /**
     * DockTask does nothing while this is false, and the second half of its animation only swaps
     * icons while it is true.
     */
    public boolean shown = false;

    /**
     * 显示FloatingWindow
     */
    public void show(){

        if (!FloatingWindowManager.getInstance().enabled) return; // 开关未打开则不显示
        if (rootView.isAttachedToWindow()) return; // 已经Attach到WindowManager了，则不显示
        shown = true;
        windowManager.addView(rootView, layoutParams);
        expandedIcon.setVisibility(View.VISIBLE);
        // The pending dock is cancelled so only the latest 3000 ms timer docks the icon. All
        // show() calls share one Timer.
        if (hideTask != null) hideTask.cancel();
        hideTask = new DockTask();
        if (timer == null) timer = new Timer();
        // The task runs on the Timer's own background thread, which is why DockTask posts its UI
        // work to rootView.
        timer.schedule(hideTask, 3000); // 3秒自动隐藏

    }

    public interface FloatingCallback {
    }

    public class DragListener implements View.OnTouchListener {

        //在手指按下时记录最初的坐标
        public Float downX = 0f;
        public Float downY = 0f;

        //在手指移动时记录的坐标
        public Float lastX = 0f;
        public Float lastY = 0f;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            float eventX = event.getRawX(); // 当前的x
            float eventY = event.getRawY(); // 当前的y
            // Marks whether the event counts as a press or a tap rather than a drag. It decides
            // the return value below.
            boolean firstTouch;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 取消自动隐藏
                    if (dockAnimator != null) dockAnimator.cancel();
                    if (hideTask != null) hideTask.cancel();
                    downX = eventX;
                    lastX = eventX;
                    downY = eventY;
                    lastY = eventY;

                    expandedIcon.setVisibility(View.VISIBLE);
                    dockedIcon.setVisibility(View.GONE);
                    rootView.setX(0); // 复原隐藏时的偏移

                    firstTouch = true;

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves by the change since the previous event, not since ACTION_DOWN,
                    // rounding each step. For example, last 100.4 and now 103.0 adds round(2.6) =
                    // 3.
                    layoutParams.x += Math.round(eventX - lastX);
                    layoutParams.y += Math.round(eventY - lastY);

                    // 屏幕大小限制拖动
                    if ((layoutParams.x + rootView.getWidth()) > screenWidth)
                        layoutParams.x = screenWidth - rootView.getWidth();
                    // Only the right and bottom edges are clamped. For example, a width of 120 on
                    // a 1080 screen caps x at 960, and a height of 150 on a 1920 screen caps y at
                    // 1770.
                    if ((layoutParams.y + rootView.getHeight()) > screenHeight)
                        layoutParams.y = screenHeight - rootView.getHeight();

                    windowManager.updateViewLayout(rootView, layoutParams);

                    lastX = eventX;
                    lastY = eventY;
                    firstTouch = false;
                    break;
                case MotionEvent.ACTION_UP:
                // Any action other than DOWN and MOVE, CANCEL included, ends the drag and starts
                // the snap.
                default:

                    // The side is chosen by the window's left x, not its centre. With screenWidth
                    // 1080, x 539 snaps to 0, while x 540 snaps to 1080 - layoutParams.width.
                    int fromX;
                    int toX;
                    // 靠向最近的屏幕边
                    if (layoutParams.x < (screenWidth / 2)) {
                        toX = 0;
                    } else {
                        toX = screenWidth - layoutParams.width;
                    }
                    fromX = layoutParams.x;
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(fromX, toX);
                    // SnapUpdateListener gets this window and toX, and receives each animated x
                    // from fromX to toX over 150 ms.
                    valueAnimator.addUpdateListener(new SnapUpdateListener(FloatingWindow.this, toX));
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.setDuration(150);
                    valueAnimator.start();

                    // A tap is a release within 16 px of the down point on both axes. For example,
                    // down at (200,300) and up at (210,305) is a tap.
                    firstTouch = Math.abs(downX - eventX) < 16 && Math.abs(downY - eventY) < 16;
                    break;
            }
            // Returning false on DOWN and on a tap passes the event on to the view's own
            // onTouchEvent, so a click can fire. Returning true after a move or a drag release
            // consumes the event.
            return !firstTouch;
        }
    }

    public class DockTask extends TimerTask {
        @Override
        public void run() {

            // Checked here on the timer thread; the posted animation checks shown again on each
            // frame after the midpoint.
            if (!shown) return;

            rootView.post(new Runnable() {
                @Override
                public void run() {

                    int startX;
                    int endX;
                    // Uses the same half-screen rule as snapping. On the left half the view slides
                    // to -width and on the right half to +width, both relative to the window's
                    // position.
                    if (layoutParams.x < (screenWidth / 2)) {
                        startX = (int) rootView.getX();
                        endX = -rootView.getWidth();
                    } else {
                        startX = (int) rootView.getX();
                        endX = rootView.getWidth();
                    }

                    if (dockAnimator != null) dockAnimator.cancel();

                    // Progress runs from 0 to 1 over 2500 ms. The first half slides rootView out;
                    // the second half shows the docked icon and slides it back in by the icon's
                    // own width.
                    dockAnimator = ValueAnimator.ofFloat(0, 1);

                    if (layoutParams.x < (screenWidth / 2)) {
                        // The left half shows the qcfx_floating_right image and the right half
                        // qcfx_floating_left. Both are looked up by name in the host package's
                        // mipmap resources.
                        dockedIcon.setBackgroundResource(FloatingWindowManager.getInstance().context.getResources()
                                .getIdentifier("qcfx_floating_right", "mipmap", FloatingWindowManager.getInstance().context.getPackageName()));
                    } else {
                        dockedIcon.setBackgroundResource(FloatingWindowManager.getInstance().context.getResources()
                                .getIdentifier("qcfx_floating_left", "mipmap", FloatingWindowManager.getInstance().context.getPackageName()));
                    }

                    // Measures with unspecified specs (0) to get the docked icon's natural width
                    // before it has ever been laid out.
                    dockedIcon.measure(0, 0);
                    float iconWidth = dockedIcon.getMeasuredWidth();

                    dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float progress = (float) animation.getAnimatedValue();
                            // Left side example with startX 0 and width 120: at progress 0.25 x is
                            // -60, and at 0.5 it is -120.
                            if (progress <= 0.5) {
                                // 移出屏幕边
                                rootView.setX(startX + progress * 2 * (endX - startX));
                            } else { // > 0.5

                                // 切换样式
                                if (shown) { // 隐藏图标
                                    expandedIcon.setVisibility(View.GONE);
                                    dockedIcon.setVisibility(View.VISIBLE);
                                    // 将x左右移动
                                    if (layoutParams.x < screenWidth / 2) {
                                        // At progress 0.5 x is -iconWidth, fully past the left
                                        // edge, and it reaches 0 at 1. The right side mirrors
                                        // this, moving from +iconWidth to 0.
                                        rootView.setX(-iconWidth * (1f - (progress - 0.5f) * 2));
                                    } else {
                                        rootView.setX(iconWidth - iconWidth * (progress - 0.5f) * 2);
                                    }
                                }
                            }
                        }
                    });
                    dockAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    dockAnimator.setDuration(2500);
                    dockAnimator.start();
                }
            });


        }
    }

}
