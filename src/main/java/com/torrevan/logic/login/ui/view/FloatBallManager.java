/*
 * Keeps one draggable floating ball over the current activity, built from two sub-panel windows: a
 * wrap-content ball layer and a full-screen, untouchable layer that holds a removal target.
 * getInstance hands out the shared manager. When a different activity asks, it drops the old
 * window references so showBall inflates and attaches both layers again. Touches drag the ball and
 * reveal the target; on release the code either asks through a dialog to remove the views or snaps
 * the ball to the nearer side. Each snap or re-show queues a handler message that later fades and
 * half-hides the ball at that side.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.dialogs.FloatDialog;
import com.torrevan.logic.manager.impl.WebPageLauncher;
import com.torrevan.logic.util.NotchHelper;

/**
 * 应用内小球：
 * 记录小球是否显示在左侧；
 * 监听小球是否超过半屏 （手指松开时更新isLeftSide，吸边时依据isLeftSide判断显示位置）；
 * 静止一段时间后半透明并半隐藏到屏幕边缘。
 */
public class FloatBallManager {

    /**
     * The single shared manager; getInstance creates it on first use and afterwards only rebinds
     * it to the asking activity.
     */
    private static FloatBallManager instance;
    /**
     * 是否在左边
     */
    private boolean isLeftSide;

    /**
     * Window parameters of the ball layer, built by createLayoutParams(0); snapToEdge and the
     * touch listener rewrite x and y before each updateViewLayout.
     */
    private WindowManager.LayoutParams ballParams;

    /**
     * Assigned inside createLayoutParams; null means no windows are attached, which showBall uses
     * as its build condition and the handler uses to skip the fade.
     */
    private WindowManager windowManager;
    private FrameLayout ballLayout;
    private ImageView hideIcon;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to measure how far a drag or release
     * has moved from the press.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Width of the removal target, captured on each press; the hit test treats the target as a
     * square of this side.
     */
    private int hideIconWidth;
    private ImageView ballIcon;
    private WindowManager.LayoutParams hideParams;
    /**
     * Filled by getLocationInWindow with the target's x at index 0 and y at index 1.
     */
    private int[] hideIconLocation = new int[2];

    /**
     * Position recorded on the last ACTION_UP and read by snapToEdge; ballY starts at 200, so the
     * first snap overrides the 180 set in createLayoutParams.
     */
    private int ballX;
    private int ballY = 200;

    /**
     * Bound to the looper of the thread that builds the manager; carries the idle message and the
     * delayed fade runnables.
     */
    private Handler handler;
    /**
     * The only message code the handler acts on; snapToEdge and showBall queue it, and a tap
     * removes it.
     */
    private final int messageId = 1;

    private Activity activity;

    private FrameLayout hideLayout;


    /**
     * ballX starts at the screen width with isLeftSide false, so the first snapToEdge puts the
     * ball on the right.
     */
    private FloatBallManager(Activity activity) {
        this.activity = activity;
        isLeftSide = false;
        ballX = NotchHelper.getScreenWidth(activity);
        initHandler();
    }

    /**
     * Synchronized so two callers can't both see instance as null and create two managers.
     */
    public static synchronized FloatBallManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatBallManager(activity);
        } else if (instance.activity != activity) {
            // A later screen takes the ball over: the windows of the one before go with it, and
            // showBall builds them anew on this one.
            instance.windowManager = null;
            instance.ballLayout = null;
            instance.hideLayout = null;
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * Idle handling: message 1 arrives 3 s after the last snap or re-show. A further 1.5 s delay
     * then fades the ball to half alpha and shifts it half its measured width past its edge, about
     * 4.5 s in total. Any touch removes the pending message and the pending fade.
     */
    private void initHandler() {
        // The isLeftSide branch picks which margin goes negative: the left side uses leftMargin,
        // and the right side sets gravity RIGHT and uses rightMargin. With a measured width of 120
        // px the margin is -60, leaving half the ball on screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == messageId) {
                    if (windowManager != null) {
                        if (isLeftSide) {
                            if (ballIcon != null) {
                                // The fade is a separate delayed runnable, so
                                // removeMessages(messageId) alone no longer cancels it once the
                                // message has been handled; the touch listener's
                                // removeCallbacksAndMessages(null) does.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // ballLayout is checked again because removeViews may have
                                        // cleared it during the 1.5 s wait.
                                        if (ballLayout != null) {

                                            ballIcon.setAlpha(0.5f);
                                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ballIcon.getLayoutParams();
                                            layoutParams.leftMargin = -ballIcon.getMeasuredWidth() / 2;
                                            ballLayout.setLayoutParams(layoutParams);
                                        }
                                    }
                                }, 1500);
                            }
                        } else {
                            if (ballIcon != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ballLayout != null) {
                                            ballIcon.setAlpha(0.5f);
                                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ballIcon.getLayoutParams();
                                            layoutParams.gravity = Gravity.RIGHT;
                                            layoutParams.rightMargin = -ballIcon.getMeasuredWidth() / 2;
                                            ballLayout.setLayoutParams(layoutParams);
                                        }
                                    }
                                }, 1500);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds and attaches both layers only while ballLayout and windowManager are null and an
     * activity is set; otherwise it just brings back a ball that hideBall made invisible.
     */
    public void showBall() {
        if (ballLayout == null && activity != null && windowManager == null) {
            ballLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.edf_float_view, null);
            // createLayoutParams also assigns windowManager from the activity, which is why the
            // addView calls below have a manager although this branch is entered with it null.
            ballParams = createLayoutParams(0);
            hideLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.edf_float_view_hide, null);
            hideParams = createLayoutParams(1);
            try {
                windowManager.addView(hideLayout, hideParams);
                windowManager.addView(ballLayout, ballParams);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is kept, so the next showBall tries again.
                windowManager = null;
                ballLayout = null;
                return;
            }

            // Measuring with UNSPECIFIED specs makes getMeasuredWidth and getMeasuredHeight usable
            // before any layout pass, which the drag offsets and the half-hide margins rely on.
            ballLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ballIcon = ballLayout.findViewById(R.id.edf_float_iv);
            // A tap cancels the pending idle message and opens the user center page.
            ballIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeMessages(messageId);
                    if (activity != null) {
                        WebPageLauncher.getInstance().openUserCenter(activity);
                    }
                }
            });
            hideIcon = hideLayout.findViewById(R.id.edf_float_hide_iv);
            // The removal target stays invisible until a drag passes 30 px.
            hideIcon.setVisibility(View.INVISIBLE);
            updateIcon();
            // bindTouchListener also performs the first snapToEdge, which starts the idle timer.
            bindTouchListener();
        } else {
            // Re-show path after hideBall: reload the icon, make the ball visible and restart the
            // 3 s idle countdown.
            if (ballLayout != null && ballLayout.getVisibility() != View.VISIBLE) {
                updateIcon();
                ballLayout.setVisibility(View.VISIBLE);
                handler.removeMessages(messageId);
                Message message = handler.obtainMessage(messageId);
                handler.sendMessageDelayed(message, 3 * 1000);
            }
        }
    }

    /**
     * Argument 0 builds the ball layer: not focusable, wrap-content, at (0, 180) from the
     * top-left. Any other value builds the full-screen removal layer, which is also not touchable
     * and so never receives touch events itself.
     */
    private WindowManager.LayoutParams createLayoutParams(int layerIndex) {
        WindowManager.LayoutParams ballLayoutParams = new WindowManager.LayoutParams();
        // An application sub-panel type attaches the window to the activity's own window, so the
        // ball exists only over this activity.
        ballLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        //设置效果为透明
        ballLayoutParams.format = PixelFormat.RGBA_8888;
        ballLayoutParams.alpha = 1.0f;
        ballLayoutParams.gravity = Gravity.START | Gravity.TOP;
        //设置悬浮窗口长、宽数据
        if (layerIndex == 0) {
            ballLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            ballLayoutParams.x = 0;
            ballLayoutParams.y = 180;

            ballLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            ballLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            ballLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            ballLayoutParams.flags = ballLayoutParams.flags |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ballLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            ballLayoutParams.x = 0;
            ballLayoutParams.y = 0;
            ballLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            ballLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        return ballLayoutParams;
    }

    /**
     * Snaps once, then installs the drag handler. Every event first cancels all handler work and
     * restores full opacity, so a fade can't land in the middle of a drag.
     */
    private void bindTouchListener() {
        snapToEdge();
        ballIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.removeCallbacksAndMessages(null);
                ballIcon.setAlpha(1.0f);
                ballParams.alpha = 1.0f;
                // The raw touch point is offset by the icon size passed through NotchHelper.pxToDp
                // before the action is known; ACTION_MOVE recomputes both values itself.
                ballParams.x = (int) (event.getRawX() - NotchHelper.pxToDp(activity, ballIcon.getMeasuredWidth()));
                ballParams.y = (int) (event.getRawY() - NotchHelper.pxToDp(activity, ballIcon.getMeasuredHeight()));
                updateIcon();
                switch (event.getAction()) {
                    // Returning false on the press lets the view's own click handling see the
                    // gesture, so a short tap still reaches onClick.
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        // Target geometry is captured once per gesture and reused by every MOVE
                        // and by the UP hit test.
                        hideIconWidth = hideIcon.getMeasuredWidth();
                        hideIcon.getLocationInWindow(hideIconLocation);
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        if (ballLayout != null) {
                            if (ballIcon != null) {
                                // Clears the negative margin left by a half-hide so the whole ball
                                // follows the finger.
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ballIcon.getLayoutParams();
                                layoutParams.leftMargin = 0;
                                layoutParams.rightMargin = 0;
                                ballLayout.setLayoutParams(layoutParams);
                            }
                        }
                        // In landscape on a notched screen the notch height is also subtracted
                        // from x.
                        if (NotchHelper.hasNotch(activity) && NotchHelper.isLandscape(activity)) {
                            ballParams.x = (int) (event.getRawX() - NotchHelper.pxToDp(activity, ballIcon.getMeasuredWidth())) - NotchHelper.getNotchHeight(activity);
                        } else {
                            ballParams.x = (int) (event.getRawX() - NotchHelper.pxToDp(activity, ballIcon.getMeasuredWidth()));
                        }

                        ballParams.y = (int) event.getRawY() - NotchHelper.pxToDp(activity, ballIcon.getMeasuredHeight());
                        windowManager.updateViewLayout(ballLayout, ballParams);

                        // The differences are signed, so the target appears only after the finger
                        // moves more than 30 px right or down; a press at (100, 500) moved to
                        // (140, 500) gives moveX 40 and shows it.
                        int moveX = (int) event.getRawX() - touchDownX;
                        int moveY = (int) event.getRawY() - touchDownY;
                        if (hideIcon.getVisibility() != View.VISIBLE) {
                            if (moveY > 30 || moveX > 30) {
                                hideIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        // With the target at (500, 1600) and width 120, a point at (560, 1650)
                        // lies inside and selects it, while x = 500 exactly does not, as the
                        // bounds are strict.
                        if (event.getRawX() < hideIconLocation[0] + hideIconWidth && event.getRawX() > hideIconLocation[0] && event.getRawY() < hideIconLocation[1] + hideIconWidth && event.getRawY() > hideIconLocation[1]) {
                            hideIcon.setSelected(true);
                        } else {
                            hideIcon.setSelected(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The release point, offset as in the drag, becomes the stored position
                        // that snapToEdge uses for side and height.
                        ballX = (int) (event.getRawX() - NotchHelper.pxToDp(activity, ballIcon.getMeasuredWidth()));
                        ballY = (int) (event.getRawY() - NotchHelper.pxToDp(activity, ballIcon.getMeasuredHeight()));
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();

                        // Releasing over the target asks for confirmation: confirming removes both
                        // windows, and cancelling snaps the ball back to an edge.
                        if (currentX < hideIconLocation[0] + hideIconWidth && currentX > hideIconLocation[0] && currentY < hideIconLocation[1] + hideIconWidth && currentY > hideIconLocation[1]) {
                            FloatDialog dialog = new FloatDialog(activity, new FloatDialog.FloatCallback() {
                                @Override
                                public void onConfirm() {
                                    removeViews();
                                }

                                @Override
                                public void onCancel() {
                                    snapToEdge();
                                }
                            });
                            dialog.show();
                        } else {
                            snapToEdge();
                        }
                        hideIcon.setVisibility(View.GONE);
                        // A release more than 60 px from the press on either axis returns true,
                        // consuming the UP so the drag doesn't also count as a tap; a shorter move
                        // falls through to return false and the click fires.
                        float upMoveX = Math.abs(currentX - touchDownX);
                        float upMoveY = Math.abs(currentY - touchDownY);
                        if (upMoveX > 60 || upMoveY > 60) {
                            return true;
                        }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Only hides the ball layer; both windows stay attached, so the next showBall takes its
     * re-show path.
     */
    public void hideBall() {
        if (ballLayout != null && ballLayout.getVisibility() == View.VISIBLE) {
            ballLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches both windows unless the activity is finishing, then clears the references in any
     * case so the next showBall rebuilds from scratch.
     */
    public void removeViews() {
        if (windowManager != null && hideLayout != null && !activity.isFinishing()) {
            windowManager.removeView(hideLayout);
        }
        if (windowManager != null && ballLayout != null && !activity.isFinishing()) {
            windowManager.removeView(ballLayout);
        }
        windowManager = null;
        ballLayout = null;
        hideLayout = null;
    }

    /**
     * 悬浮球吸边,获取移动的位置，设置属性，调用windowManager.updateViewLayout更新控件位置
     */
    private void snapToEdge() {
        // Does nothing until showBall has attached the windows.
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            if (ballIcon != null) {
                // Zeroes both margins first to undo any half-hide before the position changes.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ballIcon.getLayoutParams();
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                ballLayout.setLayoutParams(layoutParams);
            }
            // On a 1080 px wide display the midpoint is 540: ballX 700 sends the ball to x = 1080
            // and marks it right, while ballX 540 sends it to x = 0 and marks it left.
            if (ballX > screenWidth / 2) {
                ballParams.x = screenWidth;
                isLeftSide = false;
            } else {
                ballParams.x = 0;
                isLeftSide = true;
            }
            ballParams.y = ballY;
            // Skips the layout update once the activity is finishing; other failures are printed
            // and ignored, and the idle countdown below is restarted either way.
            if (!activity.isFinishing()) {
                try {
                    windowManager.updateViewLayout(ballLayout, ballParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Drops any earlier queued idle message so only one 3 s countdown is pending.
            handler.removeMessages(messageId);
            Message message = handler.obtainMessage(messageId);
            handler.sendMessageDelayed(message, 3 * 1000);
        }
    }

    /**
     * Loads the configured icon URL through Glide when one is set and the activity is neither
     * finishing nor destroyed. An empty URL falls back to the bundled float_ball drawable; a dead
     * activity leaves the current image.
     */
    private void updateIcon() {
        if (ballIcon != null && activity != null) {
            if (!TextUtils.isEmpty(AppConfig.floatBallIconUrl)) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Glide.with(activity)
                            .load(AppConfig.floatBallIconUrl)
                            .into(ballIcon);
                }
            } else {
                ballIcon.setImageResource(R.drawable.float_ball);
            }
        }
    }
}
