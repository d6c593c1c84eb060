/*
 * Draws one sticker-like tag as an Android view and lets touch gestures move, rotate, scale,
 * mirror, delete or tap it. Each onDraw applies any deferred configuration, lets the subclass
 * refresh its content and report its content rect, lays out the border and four corner buttons in
 * local coordinates, then transforms the canvas and keeps that matrix and its inverse. Touch
 * handling hit-tests through the inverse from the last draw and edits the transform fields the
 * next draw reads. State round-trips as a string map; restores wait for a non-zero size and
 * rescale to it.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.jalnoren.plugin.color.R;

import java.util.HashMap;

/**
 * 基类View，这里面主要包含一个贴图个体的状态信息、操作信息：
 * 1.解析 config，绘制图像
 * 2.处理对图像的操作，并派发事件给外面，让外面重新配置
 * <p/>
 * 子类只负责处理获取数据，并绘制具体的图标内容，其他操作均由基类处理
 */
public abstract class DiyTagView extends View implements ColoringRenderer {

    private static final String TAG = DiyTagView.class.getSimpleName();

    /**
     * Touch modes are set on the down event and acted on during moves or on release: DRAG moves
     * the tag, ROTATE is the two-finger pinch that both scales and rotates, SCALE is the
     * one-finger drag on the rotate button that also rotates, FOCUS toggles focus on release (and
     * moves an unfocused tag while held), and SYMMETRY, DELETE and TAP fire on release.
     */
    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ROTATE = 2;
    static final int MODE_SYMMETRY = 3;
    static final int MODE_SCALE = 4;
    static final int MODE_DELETE = 5;
    static final int MODE_FOCUS = 6;
    static final int MODE_TAP = 7;
    /**
     * 操作的模式
     */
    private int touchMode = MODE_NONE;
    /**
     * 记录双手指操作时，两手指位置的数组
     */
    private float[] pointerPositions = new float[4];
    /**
     * Midpoint between the two fingers, refreshed when a second finger lands more than 10 px from
     * the first.
     */
    private PointF midPoint = new PointF();
    /**
     * 当前图标的透明度
     */
    private float tagAlpha = 1;
    /**
     * 图像控制参数
     */
    private boolean symmetry = false;
    /**
     * Translation in view pixels added after the gravity offset; drags add raw finger deltas here,
     * so rotation and scale do not affect how far a drag moves the tag.
     */
    private float translateX;
    private float translateY;
    /**
     * Rotation in degrees about the tag's local origin, built up from changes in finger angle.
     */
    private float rotation;
    /**
     * Uniform scale factor; updateRects also divides the button size by it so buttons keep a fixed
     * on-screen size.
     */
    private float scale = 1;
    /**
     * UI中用到的一些 Rect
     */
    private RectF borderRect = new RectF();    //图标包括外边框的一个Rect
    private float tagPadding;    //图标和外边框的间距，默认是按钮大小的一半
    private RectF tagRect = new RectF();        //图标原始位置 图标内部真实宽度
    private RectF rotateButtonRect = new RectF();        //旋转按钮rect
    private RectF deleteButtonRect = new RectF();        //删除按钮rect
    private RectF symmetryButtonRect = new RectF();    //镜像按钮rect
    private RectF contentButtonRect = new RectF();    //图片按钮rect
    /**
     * Canvas matrix captured in applyCanvasTransform after translate, rotate and scale but before
     * the mirror; it only changes when the view draws.
     */
    private Matrix matrix = new Matrix();
    /**
     * Inverse of matrix, mapping view touch coordinates into the tag's local frame where every
     * button and border rect is defined.
     */
    private Matrix inverseMatrix = new Matrix();
    /**
     * Produces the mirror for symmetry by a 180-degree turn about the Y axis, which flips x about
     * the local origin.
     */
    private Camera camera = new Camera();
    private Matrix cameraMatrix = new Matrix();
    private TagCallback tagCallback;
    private ControlCallback controlCallback;
    private OperationChangeCallback operationCallback;
    /**
     * Decides whether the border and buttons are drawn and whether gestures edit the tag; flipped
     * on release of a MODE_FOCUS gesture.
     */
    private boolean focused;
    private boolean onEditStatus = false;
    /**
     * Set once setContent accepts a bitmap; only then does the content button take hits.
     */
    private boolean imageLoaded;
    /**
     * 对齐方式，决定图标在View中的位置
     */
    private int gravity = Gravity.CENTER;
    /**
     * Becomes true the first time the subclass reports a non-empty content rect; from then on
     * onSizeChanged rescales at once instead of deferring.
     */
    private boolean laidOut = false;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //记录还原前的尺寸、坐标和缩放
    private float baseWidth;
    /**
     * Base values stored by a restore that arrived before layout; applyPendingConfig uses them
     * when no config map is waiting.
     */
    private float baseHeight;
    private float baseTranslateX;
    private float baseTranslateY;
    private float baseRotation;
    private float baseScale;
    /**
     * Map passed to setConfig before layout; a second call before layout replaces it, and
     * applyPendingConfig clears it when applied.
     */
    private HashMap<String, String> pendingConfig;
    /**
     * 尚未布局时，标记需要在绘制时还原配置
     */
    private boolean pendingRestore;
    /**
     * 主题路径，加载资源作用
     */
    protected String themeDirectory;
    /**
     * 待运行
     */
    private Runnable pendingAction = null;
    /**
     * Last single-finger position in view coordinates, used to turn each move into a delta.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Previous finger distance: between two pointers in MODE_ROTATE, or from the touch to its
     * reflection through the local origin in MODE_SCALE; each move scales by the ratio of the new
     * distance to this one.
     */
    private float lastSpan;
    /**
     * Previous angle in degrees, measured the same way as lastSpan for the active mode; each move
     * adds the difference to rotation.
     */
    private float lastAngle;
    /**
     * 旋转按钮图标
     */
    private Bitmap rotateIcon;
    /**
     * 镜像按钮图标
     */
    private Bitmap symmetryIcon;
    /**
     * 删除按钮图标
     */
    private Bitmap deleteIcon;
    /**
     * 按钮大小
     */
    private float buttonSize;
    /**
     * 内容按钮图标
     */
    private Bitmap contentBitmap;
    private Paint borderPaint;

    public DiyTagView(Context context) {
        this(context, null);
    }

    public DiyTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiyTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint.setAntiAlias(true);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.color_ic_in_edit_control);
        symmetryIcon = BitmapFactory.decodeResource(getResources(), R.drawable.color_in_edit_symmetry);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.color_ic_in_edit_del);
        // 26 dp in pixels, +0.5 then truncated to an int, e.g. density 3 gives 78; half becomes
        // the padding, so at scale 1 buttons centred on the border corners reach exactly the edge
        // of the isInTagArea touch area.
        buttonSize = (int) (26 * getResources().getDisplayMetrics().density + 0.5f);
        tagPadding = buttonSize / 2;

        // 设置边框颜色
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.common_in_edit_border_color));
        borderPaint.setStrokeWidth(8 * DimenUtil.DimenUtil.getScaleFactor());
    }

    /**
     * 计算手指中点
     *
     * @param mp    中点
     * @param event
     */
    private void calcMidPoint(PointF mp, MotionEvent event) {
        // Sums of the first two pointers' coordinates, halved below to give their midpoint; the
        // event must carry at least two pointers.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        mp.set(x / 2, y / 2);
    }

    /**
     * 计算比较数围绕着中点的度数
     */
    private float calcAngle(float standX, float standY, float compareX, float compareY) {
        // Angle of the vector from the compare point to the stand point, from atan2 so it lies in
        // -180..180; e.g. stand (10,0) and compare (0,0) give 0, and stand (0,10) gives 90 because
        // view y grows downward.
        float result = 0;
        //通过已经算出来的两点译出函数
        double delta_y = standY - compareY;
        double delta_x = standX - compareX;
        double degreesDeltaXY = Math.toDegrees(Math.atan2(delta_y, delta_x));
        result = (float) degreesDeltaXY;
        return result;
    }

    /**
     * Euclidean distance between pointers 0 and 1 in view pixels; callers skip scaling when it is
     * 10 px or less.
     */
    private float pointerSpan(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Maps the touch into local coordinates, negates it to get its reflection through the local
     * origin, maps that back to view space and returns the angle of the line through both points,
     * i.e. the screen direction from the origin to the finger; swinging the rotate button around
     * the origin turns the tag by the same angle.
     */
    private float mappedAngle(float x0, float y0) {
        float[] originTouch = new float[2];
        inverseMatrix.mapPoints(originTouch, new float[]{x0, y0});
        float touchX = -originTouch[0];
        float touchY = -originTouch[1];

        float[] touch = new float[2];
        matrix.mapPoints(touch, new float[]{touchX, touchY});
        return calcAngle(x0, y0, touch[0], touch[1]);
    }

    /**
     * Angle of the line from the second finger to the first; its change between moves is the
     * two-finger rotation.
     */
    private float calcPointerAngle(MotionEvent event) {
        return calcAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * 计算两点之间的距离
     *
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @return
     */
    private float calcDistance(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
    }

    /**
     * Uses the same reflection through the local origin as mappedAngle, so the result is twice the
     * on-screen distance from the touch to that origin, e.g. 60 px away gives 120; the factor
     * cancels because scale uses a ratio of two such values.
     */
    private float mappedDistance(float x0, float y0) {
        float[] originTouch = new float[2];
        inverseMatrix.mapPoints(originTouch, new float[]{x0, y0});
        float touchX = -originTouch[0];
        float touchY = -originTouch[1];

        float[] touch = new float[2];
        matrix.mapPoints(touch, new float[]{touchX, touchY});
        return calcDistance(x0, y0, touch[0], touch[1]);
    }

    /**
     * 点是否在视图中相应按钮的区域，采用相对坐标和RectF比较大小
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isInSymmetryButton(float x, float y) {
        return isPointInRect(x, y, symmetryButtonRect);
    }

    /**
     * The rotate button's hit rect grows by 5 units on each side; the units are local, so on
     * screen the margin is 5 times scale pixels.
     */
    private boolean isInRotateButton(float x, float y) {
        RectF rectF = new RectF(rotateButtonRect);
        rectF.left -= 5;
        rectF.top -= 5;
        rectF.right += 5;
        rectF.bottom += 5;
        return isPointInRect(x, y, rectF);
    }

    /**
     * The content button counts only after setContent has stored a bitmap.
     */
    private boolean isInContentButton(float x, float y) {
        return imageLoaded && isPointInRect(x, y, contentButtonRect);
    }

    /**
     * The border rect already includes one padding, so this touch area reaches two paddings past
     * the content rect on each side, tested in local coordinates.
     */
    public boolean isInTagArea(float x, float y) {
        RectF rectF = new RectF(borderRect.left - tagPadding,
                borderRect.top - tagPadding,
                borderRect.right + tagPadding,
                borderRect.bottom + tagPadding);
        return isPointInRect(x, y, rectF);
    }

    private boolean isInDeleteButton(float x, float y) {
        return isPointInRect(x, y, deleteButtonRect);
    }

    /**
     * Relies on the inverse matrix from the most recent draw, so results follow the transform as
     * last drawn; before the first draw that matrix is the identity.
     */
    private boolean isPointInRect(float x, float y, RectF rectF) {
        float[] point = new float[2];
        inverseMatrix.mapPoints(point, new float[]{x, y});
        return rectF.contains(point[0], point[1]);
    }

    /**
     * Always forwards to super so onTouchEvent sees the event, but reports it handled only for a
     * down that lands while focused or inside the tag area; a down elsewhere returns false so the
     * gesture can go to views below, and every other action returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = ev.getAction() == MotionEvent.ACTION_DOWN && (focused || isInTagArea(ev.getX(), ev.getY()));
        super.dispatchTouchEvent(ev);
        return handled;
    }

    /**
     * Down chooses a mode from where it lands, moves apply it to translation, scale and rotation,
     * and up or any pointer up ends the gesture through handleTouchUp; each event triggers a
     * redraw and returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Focused: a touch inside drags unless it hits a button, checked in the order
                // rotate, symmetry, delete, content; a touch outside sets MODE_FOCUS so release
                // removes focus.
                if (focused) {
                    if (isInTagArea(event.getX(), event.getY())) {
                        touchMode = MODE_DRAG;
                        if (isInRotateButton(event.getX(), event.getY())) {// 旋转按钮
                            lastSpan = mappedDistance(event.getX(), event.getY());
                            lastAngle = mappedAngle(event.getX(), event.getY());
                            touchMode = MODE_SCALE;
                        } else if (isInSymmetryButton(event.getX(), event.getY())) {// 对称按钮
                            touchMode = MODE_SYMMETRY;
                        } else if (isInDeleteButton(event.getX(), event.getY())) {// 删除按钮
                            touchMode = MODE_DELETE;
                        } else if (isInContentButton(event.getX(), event.getY())) {
                            touchMode = MODE_TAP;    //点击
                        }
                    } else {
                        touchMode = MODE_FOCUS;    //获取焦点
                    }
                } else {
                    // Not focused: a touch inside sets MODE_FOCUS so release gives focus; a touch
                    // outside leaves the mode as it was.
                    if (isInTagArea(event.getX(), event.getY())) {
                        touchMode = MODE_FOCUS;
                    }
                }
                lastTouchY = event.getY();
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts the pinch only while editing and only if the fingers are
                // more than 10 px apart; closer fingers keep the current mode but still reset the
                // start angle.
                if (focused && touchMode != MODE_FOCUS) {
                    lastSpan = pointerSpan(event);
                    if (lastSpan > 10) {
                        calcMidPoint(midPoint, event);
                        touchMode = MODE_ROTATE;
                    }
                    pointerPositions[0] = event.getX(0);
                    pointerPositions[1] = event.getX(1);
                    pointerPositions[2] = event.getY(0);
                    pointerPositions[3] = event.getY(1);
                    lastAngle = calcPointerAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (focused) {
                    if (touchMode == MODE_DRAG) {
                        float deltaY = event.getY() - lastTouchY;
                        float deltaX = event.getX() - lastTouchX;
                        translateY += deltaY;
                        translateX += deltaX;
                    } else if (touchMode == MODE_ROTATE
                            && event.getPointerCount() == 2) {
                        float span = pointerSpan(event);
                        if (span > 10f) {
                            // Multiplies scale by span over lastSpan: scale 1, lastSpan 200 and
                            // span 300 give 1.5, and lastSpan becomes 300 for the next move.
                            scale = span / (lastSpan / scale);

                            if (operationCallback != null) {
                                operationCallback.onScaleChanged(scale);
                            }

                            lastSpan = span;
                        }
                        if (pointerPositions != null) {
                            float pointerAngle = calcPointerAngle(event);
                            float da = pointerAngle - lastAngle;
                            rotation += da;
                            lastAngle = pointerAngle;
                        }
                    } else if (touchMode == MODE_SCALE) {
                        float span = mappedDistance(event.getX(), event.getY());
                        if (span > 10) {
                            scale = span / (lastSpan / scale);
                            if (operationCallback != null) {
                                operationCallback.onScaleChanged(scale);
                            }
                            lastSpan = span;
                        }
                        float angle = mappedAngle(event.getX(), event.getY());
                        float da = angle - lastAngle;
                        rotation += da;
                        lastAngle = angle;
                    }
                } else {
                    // An unfocused drag that began inside the tag still moves it, and release then
                    // gives it focus.
                    if (touchMode == MODE_FOCUS) {
                        float deltaY = event.getY() - lastTouchY;
                        float deltaX = event.getX() - lastTouchX;
                        translateY += deltaY;
                        translateX += deltaX;
                    }
                }

                lastTouchY = event.getY();
                lastTouchX = event.getX();
                break;
            // Lifting any one finger ends the whole gesture, so the remaining finger does nothing
            // until a new down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                handleTouchUp();
                break;
            default:
                break;
        }

        invalidate();
        return true;
    }

    /**
     * MODE_FOCUS flips focus either way; the symmetry toggle, delete report and tap run only while
     * focused; the mode resets to none in every case.
     */
    private void handleTouchUp() {
        if (touchMode == MODE_FOCUS) {
            focused ^= true;
        } else {
            if (focused) {
                if (touchMode == MODE_SYMMETRY) {
                    symmetry ^= true;
                } else if (touchMode == MODE_DELETE) {
                    if (controlCallback != null) {
                        // The view does not remove itself; it only reports itself to the control
                        // callback.
                        controlCallback.onControlChanged(this);
                    }
                } else if (touchMode == MODE_TAP) {    //点击
                    onTap();
                }
            }
        }
        touchMode = MODE_NONE;
    }

    /**
     * 子类处理点击事件
     */
    void onTap() {
    }

    /**
     * Reports to the tag callback; initOnce calls it once when the content rect first becomes
     * non-empty.
     */
    protected void notifyTagCallback() {
        if (tagCallback != null) {
            tagCallback.onTagChanged(this);
        }
    }

    /**
     * Fills a new map with the view state and then the subclass entries; if either step throws,
     * the trace is printed and the map is returned holding whatever was put before the failure.
     */
    public final HashMap<String, String> getConfig() {
        HashMap<String, String> config = new HashMap<>();
        try {
            config = buildConfig(config);
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return config;
        }

    }

    /**
     * Before layout the map is kept and applied by the next onDraw that sees a non-zero size,
     * because applyTransform needs the current width and height; after layout it is applied at
     * once.
     */
    public final void setConfig(HashMap<String, String> config) {
        if (getWidth() == 0 || getHeight() == 0) {//尚未布局，传入的数据先存着
            pendingRestore = true;
            pendingConfig = config;
        } else {
            applyConfigSafely(config);
        }
    }

    public boolean isTagLaidOut() {
        return laidOut;
    }

    /**
     * Reports through the same control callback as the delete button, then redraws.
     */
    public void notifyTagChanged() {
        if (controlCallback != null) {
            controlCallback.onControlChanged(this);
        }
        invalidate();
    }

    public void setTagCallback(TagCallback tagCallback) {
        this.tagCallback = tagCallback;
    }

    public void setTagPadding(int tagPadding) {
        this.tagPadding = tagPadding;
    }

    public void setIsOnEditStatus(boolean isOnEditStatus) {
        this.onEditStatus = isOnEditStatus;
    }

    public void setThemeDirectory(String themeDirectory) {
        this.themeDirectory = themeDirectory;
    }

    protected void setControlCallback(ControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    public float getTagOriWidth() {
        return borderRect.width();
    }

    public float getTagOriHeight() {
        return borderRect.height();
    }

    public float getTagPadding() {
        return tagPadding;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        postInvalidate();
    }

    public float getRestoreScale() {
        return scale;
    }

    RectF getTagRect() {
        return tagRect;
    }

    @Override
    public float getTagScale() {
        return scale;
    }

    /**
     * Multiplies the current scale; negative factors are ignored, zero is accepted, and unlike
     * setTagScale the operation callback is not told.
     */
    @Override
    public void scaleBy(float scale) {
        if (scale < 0) {
            return;
        }
        this.scale *= scale;
        postInvalidate();
    }

    /**
     * Replaces the scale, ignoring negative values, and tells the operation callback before
     * redrawing.
     */
    @Override
    public void setTagScale(float scale) {
        if (scale < 0) {
            return;
        }
        this.scale = scale;
        if (operationCallback != null) {
            operationCallback.onScaleChanged(scale);
        }
        postInvalidate();
    }

    @Override
    public float getTagAlpha() {
        return tagAlpha;
    }

    /**
     * Stores the alpha as given with no range check, runs the onAlphaChanged hook for subclasses,
     * then schedules a redraw.
     */
    @Override
    public final void setTagAlpha(float alpha) {
        this.tagAlpha = alpha;
        onAlphaChanged(alpha);
        postInvalidate();
    }

    protected void onAlphaChanged(float alpha) {
    }

    @Override
    public void translateBy(float x, float y) {
        translateX += x;
        translateY += y;
        postInvalidate();
    }

    @Override
    public void setTranslation(float x, float y) {
        translateX = x;
        translateY = y;
        postInvalidate();
    }

    @Override
    public void setOperationChangeCallback(OperationChangeCallback operationCallback) {
        this.operationCallback = operationCallback;
    }

    public void setFocusStatus(boolean isFocus) {
        focused = isFocus;
        postInvalidate();
    }

    public boolean isFocusStatus() {
        return focused;
    }

    /**
     * Reads saved size, transform, mirror flag, gravity and alpha from strings, with scale and
     * alpha defaulting to 1 and gravity to centre, then rescales the saved translation and scale
     * from the saved size to the current one.
     */
    private void applyConfig(HashMap<String, String> config) {
        baseWidth = ConvertUtil.parseFloat(config.get("width"));
        baseHeight = ConvertUtil.parseFloat(config.get("height"));
        baseTranslateX = ConvertUtil.parseFloat(config.get("translateX"));
        baseTranslateY = ConvertUtil.parseFloat(config.get("translateY"));
        baseRotation = ConvertUtil.parseFloat(config.get("rotation"));
        baseScale = ConvertUtil.parseFloat(config.get("scale"), 1);
        symmetry = ConvertUtil.parseBoolean(config.get("isSymmetry"), false);
        gravity = GravityUtil.toViewGravity(ConvertUtil.parseInt(config.get("gravity"), Gravity.CENTER));
        setTagAlpha(ConvertUtil.parseFloat(config.get("alpha"), 1));
        applyTransform(baseWidth, baseHeight, baseTranslateX, baseTranslateY, baseRotation, baseScale);
    }

    /**
     * Only the subclass step is guarded; an exception from applyConfig reaches the caller.
     */
    private void applyConfigSafely(HashMap<String, String> config) {
        applyConfig(config);
        try {
            applyExtraConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, String> buildConfig(HashMap<String, String> config) {
        putViewState(config);
        HashMap<String, String> extraConfig = new HashMap<>();
        collectExtraConfig(extraConfig);
        config.putAll(extraConfig);
        return config;
    }

    /**
     * Before layout the values are stored for onDraw; if a setConfig map is also waiting,
     * applyPendingConfig applies that map, which overwrites these values.
     */
    public void restoreState(float width, float height, float translateX, float translateY, float rotation, float scale) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingRestore = true;
            this.baseWidth = width;
            this.baseHeight = height;
            this.baseTranslateX = translateX;
            this.baseTranslateY = translateY;
            this.baseRotation = rotation;
            this.baseScale = scale;
            postInvalidate();
        } else {
            applyTransform(width, height, translateX, translateY, rotation, scale);
        }
    }

    /**
     * Scales translation per axis by current over old size, keeps rotation, and multiplies scale
     * by whichever ratio differs more from 1; e.g. old 1000x2000 to current 500x1500 gives 0.5 and
     * 0.75, so scale halves and translation (100,200) becomes (50,150).
     */
    private void applyTransform(float oldWidth, float oldHeight, float oldTranslateX, float oldTranslateY, float oldRotation, float oldScale) {
        float xCorrection = getWidth() / (oldWidth);
        float yCorrection = getHeight() / (oldHeight);
        this.translateX = oldTranslateX * xCorrection;
        this.translateY = oldTranslateY * yCorrection;
        this.rotation = oldRotation;

        float actualScale = Math.abs(xCorrection - 1.0) > Math.abs(yCorrection - 1.0) ? xCorrection : yCorrection;
        scale = oldScale * actualScale;
        if (operationCallback != null) {
            operationCallback.onScaleChanged(scale);
        }
        postInvalidate();
    }

    /**
     * 设置内容按钮区域显示的 bitmap，只设置一次
     *
     * @param bitmap
     */
    void setContent(Bitmap bitmap) {
        // Only the first non-null bitmap is kept; later calls change nothing.
        if (bitmap != null && !imageLoaded) {
            imageLoaded = true;
            contentBitmap = bitmap;
            postInvalidate();
        }
    }

    /**
     * Saves each value as a string, with width and height taken from the current view size so a
     * later restore can rescale from them; gravity is saved as the GravityUtil id rather than the
     * raw view flags.
     */
    private HashMap<String, String> putViewState(HashMap<String, String> config) {
        if (config == null) return null;
        config.put("width", getWidth() + "");
        config.put("height", getHeight() + "");
        config.put("translateX", translateX + "");
        config.put("translateY", translateY + "");
        config.put("rotation", rotation + "");
        config.put("scale", scale + "");
        config.put("isSymmetry", symmetry + "");
        config.put("gravity", GravityUtil.obtainFromViewGravity(gravity).getId() + "");
        config.put("alpha", tagAlpha + "");
        return config;
    }

    /**
     * Subclasses add their entries to the given map; buildConfig merges them over the base keys,
     * so a shared key takes the subclass value.
     */
    protected abstract HashMap<String, String> collectExtraConfig(HashMap<String, String> config);

    private void prepareRect(RectF rect) {
        fillContentRect(rect);
    }

    /**
     * 定位
     */
    final void updateRects() {
        // The subclass fills the content rect in local coordinates; the border is that rect grown
        // by tagPadding on every side.
        prepareRect(tagRect);
        borderRect.left = tagRect.left - tagPadding;
        borderRect.top = tagRect.top - tagPadding;
        borderRect.right = borderRect.left + tagRect.width() + 2 * tagPadding;
        borderRect.bottom = borderRect.top + tagRect.height() + 2 * tagPadding;

        // Dividing by scale cancels the canvas scale so buttons stay buttonSize pixels on screen:
        // 78 px at scale 2 is 39 local units.
        float buttonSize = this.buttonSize / scale;    //按钮大小
        // Each button is centred on a corner of a border-sized rect centred on the local origin:
        // symmetry bottom left, rotate bottom right, delete top left, content top right, all in
        // the unmirrored frame.
        symmetryButtonRect.left = -borderRect.width() / 2 - buttonSize / 2;
        symmetryButtonRect.top = borderRect.height() / 2 - buttonSize / 2;
        symmetryButtonRect.right = symmetryButtonRect.left
                + buttonSize;
        symmetryButtonRect.bottom = symmetryButtonRect.top
                + buttonSize;

        rotateButtonRect.left = borderRect.width() / 2
                - buttonSize / 2;
        rotateButtonRect.top = borderRect.height() / 2
                - buttonSize / 2;
        rotateButtonRect.right = rotateButtonRect.left + buttonSize;
        rotateButtonRect.bottom = rotateButtonRect.top + buttonSize;

        deleteButtonRect.left = -borderRect.width() / 2
                - buttonSize / 2;
        deleteButtonRect.top = -borderRect.height() / 2
                - buttonSize / 2;
        deleteButtonRect.right = deleteButtonRect.left + buttonSize;
        deleteButtonRect.bottom = deleteButtonRect.top + buttonSize;

        contentButtonRect.left = borderRect.width() / 2
                - buttonSize / 2;
        contentButtonRect.top = -borderRect.height() / 2
                - buttonSize / 2;
        contentButtonRect.right = contentButtonRect.left + buttonSize;
        contentButtonRect.bottom = contentButtonRect.top + buttonSize;

    }

    /**
     * Left gravity places the local origin half a border width plus one padding from the left
     * edge, right gravity the same distance from the right edge, and anything else at the view
     * centre with integer halving, e.g. width 1081 gives 540.
     */
    protected float getHorizontalOffset() {
        float x = borderRect.width() / 2 + tagPadding;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                break;
            case Gravity.RIGHT:    //点在画布的右边
                x = getWidth() - borderRect.width() / 2 - tagPadding;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                x = getWidth() >> 1;
                break;
        }
        return x;
    }

    /**
     * Vertical counterpart of getHorizontalOffset, using top, bottom and the centre default.
     */
    protected float getVerticalOffset() {
        float y = borderRect.height() / 2 + tagPadding;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                break;
            case Gravity.BOTTOM:
                y = getHeight() - borderRect.height() / 2
                        - tagPadding;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                y = getHeight() >> 1;
                break;
        }
        return y;
    }

    /**
     * Fires the tag callback and sets laidOut only on the first draw where the content rect has
     * positive width and height.
     */
    protected void initOnce() {
        if (!laidOut && tagRect.width() > 0 && tagRect.height() > 0) {//图标尺寸确定后只通知一次
            notifyTagCallback();
            laidOut = true;
        }
    }

    /**
     * Moves the canvas to the gravity point plus the user translation, then rotates and scales
     * there, so both pivot on the local origin.
     */
    final void applyCanvasTransform(Canvas canvas) {
        float horizontalOffset = getHorizontalOffset();
        float verticalOffset = getVerticalOffset();
        canvas.translate(horizontalOffset, verticalOffset);

        canvas.translate(translateX, translateY);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);

        // Captured before the mirror is added, so hit tests and button drawing share the
        // unmirrored frame.
        canvas.getMatrix(matrix);
        matrix.invert(inverseMatrix);

        // drawControls undoes this save when focused, removing the mirror before the icons are
        // drawn.
        canvas.save();
        camera.save();
        if (symmetry) {
            camera.rotateY(180);
        }
        camera.getMatrix(cameraMatrix);
        canvas.concat(cameraMatrix);
        camera.restore();
    }

    /**
     * Runs after the canvas transform and mirror are set and before the tag body is drawn.
     */
    protected abstract void drawFrontLayer();

    final void drawControls(Canvas canvas) {
        drawTag(canvas, tagRect);
        if (focused) {
            canvas.drawRect(borderRect, borderPaint);
            // Pops the mirror so the icons appear unflipped while translation, rotation and scale
            // stay in effect.
            canvas.restore();
            canvas.drawBitmap(symmetryIcon, null, symmetryButtonRect, null);
            canvas.drawBitmap(rotateIcon, null, rotateButtonRect, bitmapPaint);
            canvas.drawBitmap(deleteIcon, null, deleteButtonRect, bitmapPaint);
            if (contentBitmap != null) {
                canvas.drawBitmap(contentBitmap, null, contentButtonRect, bitmapPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Deferred config needs a size, content must update before the subclass reports its rect,
        // and the rects must exist before the transform refreshes the hit-test matrices.
        applyPendingConfig();
        updateContent();
        updateRects();
        initOnce();
        prepareContent();
        applyCanvasTransform(canvas);
        drawFrontLayer();
        drawControls(canvas);// 画旋转、删除、对称按钮等
        //如果有待运行的行为，post 执行
        if (pendingAction != null) {
            post(pendingAction);
            pendingAction = null;
        }
    }

    /**
     * Runs only once the view has a size; a waiting config map takes priority over the stored base
     * values.
     */
    private void applyPendingConfig() {
        if (pendingRestore && getWidth() != 0 && getHeight() != 0) {
            if (pendingConfig != null) {
                HashMap<String, String> config = pendingConfig;
                pendingConfig = null;
                applyConfigSafely(config);
            } else {
                applyTransform(baseWidth, baseHeight, baseTranslateX, baseTranslateY, baseRotation, baseScale);
            }
            pendingRestore = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // After the first content layout a size change rescales from the old size at once; before
        // it, a change from a non-zero size is deferred past the next draw, and the first layout
        // from zero does nothing here.
        if (isTagLaidOut()) {
            applyTransform(oldw, oldh, translateX, translateY, rotation, scale);
        } else if (oldw != 0) {
            //延迟布局，放在 pendingAction ，在 onDraw 中 post 执行
            pendingAction = () -> relayout(oldw, oldh);
        }
    }

    /**
     * Keeps the tag's position and size in proportion to the view by rescaling from the old size.
     */
    private void relayout(int oldWidth, int oldHeight) {
        applyTransform(oldWidth, oldHeight, translateX, translateY, rotation, scale);//保持原有的缩放量
    }

    /**
     * 重绘图标
     *
     * @param canvas 画布
     * @param rectF  图标本身Rect
     */
    final void drawTag(Canvas canvas, RectF rectF) {
        drawTagBody(canvas, rectF);
    }

    // 不同的Tag子类实现
    protected abstract void drawTagBody(Canvas canvas, RectF tagRect);

    /**
     * 更新图片内容。由子类实现。
     */
    protected abstract void updateContent();

    /**
     * 准备图片内容。由子类实现。
     */
    protected abstract void prepareContent();

    /**
     * 记录tagRect。由子类实现。
     *
     * @param tagRect
     */
    protected abstract void fillContentRect(RectF tagRect);

    protected abstract void applyExtraConfig(HashMap<String, String> config);


    protected void onThemeApplied(String theme) {
        //主题资源加载由具体子类去实现
    }

    private void onThemeLoaded(String theme) {
    }

    public boolean isOnEditStatus() {
        return onEditStatus;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Passes the path to the theme hooks without storing it; themeDirectory is set only by
     * setThemeDirectory.
     */
    public final void setThemePath(String themePath) {
        applyTheme(themePath);
    }

    private void applyTheme(String themePath) {
        onThemeLoaded(themePath);
        onThemeApplied(themePath);
    }


    /**
     * True when the point hits any of the four buttons, the content one only after a bitmap is
     * set; the tag body itself does not count.
     */
    public boolean isTouchInside(float x, float y) {
        return isInDeleteButton(x, y)
                || isInSymmetryButton(x, y)
                || isInRotateButton(x, y)
                || (imageLoaded && isInContentButton(x, y));
    }


    /**
     * Told once, when the tag's content rect first becomes non-empty.
     */
    public interface TagCallback {
        void onTagChanged(DiyTagView textTag);
    }

    /**
     * Told when the delete button is released and by notifyTagChanged.
     */
    protected interface ControlCallback {
        void onControlChanged(DiyTagView textTag);
    }

    /**
     * Told the new scale after gestures, setTagScale and applyTransform.
     */
    public interface OperationChangeCallback {
        void onScaleChanged(float scale);
    }

}
