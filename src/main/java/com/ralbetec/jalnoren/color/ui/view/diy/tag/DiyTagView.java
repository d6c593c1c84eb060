/*
 * Abstract editable sticker view: a subclass supplies the tag's local rectangle and its drawing,
 * and this class places it at a gravity anchor, applies accumulated translation, rotation, scale
 * and an optional horizontal flip to the canvas, and, while focused, draws a border plus delete,
 * flip and scale/rotate buttons. Each onDraw runs its steps in a fixed order: pending restore,
 * subclass hooks, rectangle layout, one-time init, canvas transform, then drawing. Touch handling
 * hit-tests through the inverse of the canvas matrix captured during the last draw. State
 * round-trips as a string map through getConfig and restore, and is rescaled by the ratio of
 * current to saved view size.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.tag;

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
import com.superdo.magina.autolayout.AutoLayout;

import java.util.HashMap;

/**
 * 在编辑区域显示的 View
 * 这里提供了统一的 Matrix 操作，统一操作 Canvas
 */
public abstract class DiyTagView extends View implements DiyTagOperationInterface {
    /**
     * Gesture modes stored in mode from ACTION_DOWN until handleActionUp resets it to NONE. DRAG,
     * ZOOM and CONTROL change the transform during moves, while SYMMETRY, DEL, ADDITION and
     * CHANGE_STATUS act only when the finger lifts.
     */
    static final int ADDITION = 7;

    static final int CHANGE_STATUS = 6;

    static final int CONTROL = 4;
    static final int DRAG = 1;
    static final int DEL = 5;
    static final int NONE = 0;


    static final int SYMMETRY = 3;
    static final int ZOOM = 2;
    private static final String TAG = "DiyTagView";
    /**
     * 累计旋转的角度
     */
    private float allRotation;

    /**
     * 当前图片在 x 轴上累计的偏移量, 正方向向右
     */
    private float allTranslationX;
    /**
     * 当前图片在 y 轴上累计的偏移量, 正方向向下
     */
    private float allTranslationY;

    /**
     * 是否执行恢复操作
     */
    private boolean isRequestRestore;

    /**
     * 事件处理模式：是拖动/缩放/旋转
     */
    private int mode = NONE;

    /**
     * Extra button image set by addAddition; drawInternal draws it in additionRect while the tag
     * is focused.
     */
    private Bitmap mAdditionBitmap;

    /**
     * Receives delete and flip taps from handleActionUp, and delete requests from removeSelfView.
     */
    private OnControlCallback mControlCallback;
    /**
     * Last pointer position, refreshed on every ACTION_DOWN and ACTION_MOVE, so each move adds
     * only the delta since the previous event.
     */
    private float mDownX;
    /**
     * 上次触摸事件的位置坐标
     */
    private float mDownY;
    // 记录额外添加物的状态
    private boolean mIsAddAddition;

    // 记录本控件整体的焦点状态
    private boolean mIsFocusStatus;
    private boolean mIsShowModify;

    // 传递操作事件
    private TagOperationChangeCallback mOperationChangeCallbck;

    /**
     * Map saved by a restore request made before the view had a size; checkRestore prefers it over
     * the scalar mRestore* values and clears it before dispatching.
     */
    private HashMap<String, String> mRestoreHashMap;

    /**
     * 恢复操作的参数
     */
    private float mRestoreHeight;
    private float mRestoreRotation;
    private float mRestoreScale;
    private float mRestoreTranslateX;
    private float mRestoreTranslateY;
    private float mRestoreWidth;

    private TagCallback mTagCallback;

    /**
     * 主题目录路径
     */
    protected String mThemeDirectory;
    /**
     * 两个手指上一次的间距
     */
    private float oldDist;

    /**
     * 两根手指按下时的坐标：x1, x2, y1, y2
     */
    private float[] lastEvent = new float[4];

    /**
     * 多点触摸过程中记录的距离中点
     */
    private PointF mid = new PointF(); // 记录Zoom时两点的中点
    /**
     * Angle in degrees of the last finger line, or of the control touch about the centre; each
     * move adds newRot - oldRot to allRotation.
     */
    private float oldRot;
    /**
     * 当前 tag 的透明度
     */
    private float allAlpha = 1.0f;

    /**
     * 对称标记
     */
    private boolean isSymmetry = false;

    /**
     * 累计缩放比率
     */
    private float allScale = 1.0f;

    /**
     * 该 view 在当前 Canvas 中真实缩放和位置
     */
    private final RectF drawRect = new RectF();

    /**
     * 实际绘制的边框, 不包括拖动的 button, 这个属于一个基本底图
     * 必须基于底图做其他操作
     * 操作在 Canvas 上对 Matrix 处理，所以这个区域是不会变化的
     */
    private RectF frameRect = new RectF();

    /**
     * tag 对象所在的矩形区域
     */
    private RectF tagRect = new RectF();
    /**
     * 拉伸按钮的边框
     */
    private RectF controlRect = new RectF();

    /**
     * 删除按钮的边框
     */
    private RectF delRect = new RectF();
    /**
     * 翻转按钮的边框
     */
    private RectF symmetryRect = new RectF();
    /**
     * 每个添加物自己用的按钮
     */
    private RectF additionRect = new RectF();
    /**
     * 当前画布的变换矩阵
     */
    private Matrix mMatrix = new Matrix();
    /**
     * mMatrix 的逆矩阵, 用于把触摸坐标转换成原图中的位置
     */
    private Matrix mInvertMatrix = new Matrix();
    // 绕 Y 轴翻转
    private Camera mCamera = new Camera();
    // 对称翻转矩阵
    private Matrix mSymmetryMatrix = new Matrix();
    /**
     * 标记是否在编辑界面, 因为方便仅对编辑界面的贴纸显示标记操作
     */
    private boolean mIsOnEditStatus = false;

    /**
     * 当前贴纸的摆放位置
     */
    private int mGravity = Gravity.CENTER;
    private boolean mIsTagInit = false;
    private float mPadding;  // 默认为按钮尺寸的一半
    private float mButtonSize;  // 长度26dp时的px值
    /**
     * Paint for the control, delete and addition button bitmaps.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint;  // 选中时的边框画笔
    /**
     * Deferred rescale queued by onSizeChanged while the tag is not yet initialised; onDraw posts
     * it once and then clears it.
     */
    private Runnable sizeRunnable = null;
    // 几个操作按钮的样式
    private Bitmap mSymmetryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_in_edit_symmetry);
    private Bitmap mControlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_ic_in_edit_control);
    private Bitmap mDelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_ic_in_edit_del);

    public DiyTagView(Context context) {
        this(context, null);
    }

    /**
     * 检查是否需要执行恢复操作
     * 如果当前控件是需要恢复的，同时宽高有效后
     */
    private void checkRestore() {
        // Both dimensions must be non-zero because performRestore rescales by current size over
        // saved size; until then the request stays pending and every onDraw retries it.
        if (isRequestRestore && getWidth() != 0 && getHeight() != 0) {
            if (mRestoreHashMap != null) {
                HashMap<String, String> map = mRestoreHashMap;
                // Cleared before dispatch so that the next pending request falls back to the
                // scalar path unless a new map arrives.
                mRestoreHashMap = null;
                dispatchRestore(map);
            } else {
                performRestore(mRestoreWidth, mRestoreHeight, mRestoreTranslateX,
                        mRestoreTranslateY, mRestoreRotation, mRestoreScale);
            }
            isRequestRestore = false;
        }
    }

    /**
     * 恢复操作
     *
     * @param value 传入参数的 map
     */
    private void dispatchRestore(HashMap<String, String> value) {
        // 基本数据的恢复
        performRestore(value);

        // Only the subclass hook is guarded: if it throws, the trace is printed and the base
        // transform already applied by performRestore stays in effect.
        try {
            onRestore(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the base transform as strings. Width and height are the current view size, so a later
     * restore onto a differently sized view can rescale translation and scale. Null input returns
     * null.
     */
    private HashMap<String, String> getConfigInternal(HashMap<String, String> value) {
        if (value == null) {
            return null;
        }

        // 本身控件的宽度
        value.put("width", getWidth() + "");
        value.put("height", getHeight() + "");

        // 平移量
        value.put("translateX", allTranslationX + "");
        value.put("translateY", allTranslationY + "");

        // 旋转角度(角度值)
        value.put("rotation", allRotation + "");

        // 缩放比例
        value.put("scale", allScale + "");

        value.put("isSymmetry", isSymmetry + "");

        // 对齐方式, 这里获取是 TagGravity 的常量, 不是 Gravity 的常量
        value.put("gravity", TagGravity.obtainFromViewGravity(mGravity).getId() + "");

        // 透明度
        value.put("alpha", allAlpha + "");

        return value;
    }


    /**
     * 手指抬起时根据当前模式执行对应操作
     */
    private void handleActionUp() {
        // A tap that set CHANGE_STATUS toggles focus: tapping an unfocused tag focuses it, and
        // tapping outside a focused tag unfocuses it. ACTION_POINTER_UP also lands here, so
        // lifting any finger ends the gesture.
        if (mode == CHANGE_STATUS) {
            mIsFocusStatus = !mIsFocusStatus;
        } else {
            if (mIsFocusStatus) {
                if (mode == SYMMETRY) {
                    // 回调中传递的是翻转前的状态
                    boolean oldSymmetry = isSymmetry;
                    isSymmetry = !oldSymmetry;
                    if (mControlCallback != null) {
                        mControlCallback.onSymmetry(this, oldSymmetry);
                    }
                } else if (mode == DEL) {
                    if (mControlCallback != null) {
                        mControlCallback.onDelete(this);
                    }
                } else if (mode == ADDITION) {
                    onAdditionClick();
                }
            }
        }

        // 每次事件所有效果执行完成后重置mode
        mode = NONE;
    }

    /**
     * 判断追加物
     *
     * @param x x 轴点击位置
     * @param y y 轴点击位置
     */
    private boolean isDownInAddition(float x, float y) {
        // Without an added bitmap the addition button is not drawn, so it cannot be hit.
        if (!mIsAddAddition) {
            return false;
        }

        return isDownInRect(x, y, additionRect);
    }

    private boolean isDownInControl(float x, float y) {

        // Grown by 5 units per side in local coordinates, so the on-screen margin is 5 × allScale
        // pixels, e.g. 10 px at scale 2.
        RectF rectF = new RectF(controlRect);
        rectF.left -= 5;
        rectF.top -= 5;
        rectF.right += 5;
        rectF.bottom += 5;

        return isDownInRect(x, y, rectF);
    }

    /**
     * 判断点击到了删除按钮区域
     *
     * @param x x 轴点击位置
     * @param y y 轴点击位置
     */
    private boolean isDownInDel(float x, float y) {
        return isDownInRect(x, y, delRect);
    }

    /**
     * 判断点击位置是否在指定的矩形区域
     */
    private boolean isDownInRect(float x, float y, RectF rectF) {
        // The touch is mapped through the inverse of the matrix captured in
        // performOperationInternal before the flip is concatenated, so rects are tested
        // unmirrored. Before the first draw the inverse is the identity.
        float[] src = {x, y};
        float[] dst = new float[2];
        // 由显示的 view 图片上的坐标系转换到原图的坐标系
        mInvertMatrix.mapPoints(dst, src);
        return rectF.contains(dst[0], dst[1]);
    }

    private boolean isDownInSymmetry(float x, float y) {
        return isDownInRect(x, y, symmetryRect);
    }

    /**
     * 计算两根手指的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private HashMap<String, String> performGetConfig(HashMap<String, String> value) {
        // Base keys go into value first. Subclass keys are collected in a separate map and merged
        // with putAll, so a subclass key with the same name as a base key, such as scale, replaces
        // the base value.
        getConfigInternal(value);
        HashMap<String, String> config = new HashMap<>();
        getConfig(config);
        value.putAll(config);
        return value;
    }

    /**
     * 获取资源列表操作
     *
     * @param dir 要保存的路径
     */
    private void performGetFileResource(String dir) {
        // The base step runs before the subclass hook, and both receive the same directory.
        getFileResourceListInternal(dir);
        onSaveFileResource(dir);
    }

    private void performInitTagRect(RectF rectF) {
        initTagRect(rectF);
    }

    private void performRestore(HashMap<String, String> value) {
        // Scale and alpha pass 1.0 as their fallback; the other values use DiyUtil.parseFloat's
        // own default when a key is missing or unparsable.
        double width = DiyUtil.parseFloat(value.get("width"));
        double height = DiyUtil.parseFloat(value.get("height"));
        double translateX = DiyUtil.parseFloat(value.get("translateX"));
        double translateY = DiyUtil.parseFloat(value.get("translateY"));
        double rotation = DiyUtil.parseFloat(value.get("rotation"));
        double scale = DiyUtil.parseFloat(value.get("scale"), 1.0f);

        // 翻转
        isSymmetry = DiyUtil.parseBoolean(value.get("isSymmetry"), false);

        // 暂存本身的数据
        mRestoreWidth = (float) width;
        mRestoreHeight = (float) height;
        mRestoreTranslateX = (float) translateX;
        mRestoreTranslateY = (float) translateY;
        mRestoreRotation = (float) rotation;
        mRestoreScale = (float) scale;

        // 对齐方式
        mGravity = TagGravity.toViewGravity(DiyUtil.parseInt(value.get("gravity"), Gravity.CENTER));

        // 透明度
        setTagAlpha(DiyUtil.parseFloat(value.get("alpha"), 1.0f));

        // The parsed values are kept in the mRestore* fields and then applied through the
        // size-aware overload.
        performRestore(mRestoreWidth, mRestoreHeight, mRestoreTranslateX,
                mRestoreTranslateY, mRestoreRotation, mRestoreScale);
    }

    /**
     * 获取手指事件的角度
     */
    private float rotation(MotionEvent event) {
        return rotation(event.getX(0), event.getY(0), event.getX(1),
                event.getY(1));
    }

    /**
     * 两手指触摸事件的间距
     */
    private float spacing(MotionEvent event) {
        return spacing(event.getX(0), event.getY(0), event.getX(1),
                event.getY(1));
    }

    void addAddition(Bitmap addition) {
        // Only the first non-null bitmap is accepted; later calls are ignored once mIsAddAddition
        // is true.
        if (addition != null && !mIsAddAddition) {
            mIsAddAddition = true;
            mAdditionBitmap = addition;
            postInvalidate();
        }
    }

    /**
     * 分发当前控件初始化过程
     */
    protected void dispatchTagInit() {
        // 判断如果控件还没初始化，则进行初始化操作
        if (!mIsTagInit && tagRect.width() > 0 && tagRect.height() > 0) {
            // Runs at most once, since the flag is set afterwards; tagRect must already have
            // positive size from initTagRect.
            onTagInit();
            this.mIsTagInit = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // ACTION_DOWN is claimed only when the tag is focused or the press is inside the hit area.
        // Returning false for a down means that, under View dispatch rules, the parent sends this
        // view none of the rest of that gesture.
        boolean isHandle = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 如果在编辑状态，或者按下区域在边框内，则处理该事件
            if (mIsFocusStatus || isDownInFrameRect(event.getX(), event.getY())) {
                isHandle = true;
            }
        }

        // onTouchEvent still runs for every event through normal dispatch; the return value only
        // tells the parent whether to keep delivering the gesture.
        super.dispatchTouchEvent(event);


        return isHandle;

    }

    /**
     * 具体的绘制实现
     */
    final void drawInternal(Canvas canvas) {

        // 绘制对应的 tag
        drawTag(canvas, tagRect);

        // 如果是选中状态，那么将各个按钮绘制到画布中
        if (mIsFocusStatus) {
            // 外层线条
            canvas.drawRect(frameRect, mBorderPaint);

            // 恢复到翻转前的画布，按钮不随翻转
            canvas.restore();

            // 翻转按钮
            canvas.drawBitmap(mSymmetryBitmap, null, symmetryRect, null);

            // 缩放、旋转按钮
            canvas.drawBitmap(mControlBitmap, null, controlRect, bitmapPaint);

            // 删除按钮
            canvas.drawBitmap(mDelBitmap, null, delRect, bitmapPaint);

            // 附加图片
            if (mAdditionBitmap != null) {
                canvas.drawBitmap(mAdditionBitmap, null, additionRect, bitmapPaint);
            }
        }
    }

    /**
     * 绘制 tag
     *
     * @param canvas  画布
     * @param tagRect tag 对象的绘制实际占据的矩形区域
     */
    final void drawTag(Canvas canvas, RectF tagRect) {
        onDrawTag(canvas, tagRect);
    }

    /**
     * 获取当前贴纸的配置信息
     *
     * @return map 自定义的数据
     */
    public final HashMap<String, String> getConfig() {
        // The map is filled in place, so if the subclass getConfig throws, the caller still gets
        // the base keys written before the failure.
        HashMap<String, String> map = new HashMap<>();
        try {
            return performGetConfig(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public RectF getFrameRect() {
        // Returns drawRect from the last draw rather than frameRect: the frame size times
        // allScale, centred on the gravity anchor.
        return drawRect;
    }

    public int getGravity() {
        return mGravity;
    }

    /**
     * 获取指定 Gravity 的左右位置
     *
     * @return 横坐标
     */
    protected float getHorizontalOffset() {
        // The initial value is the LEFT position: half the frame width plus padding, so the
        // frame's left edge sits mPadding from the view edge. Example: frame width 300, padding 39
        // and view width 1080 give 189 for LEFT, 540 for centre and 891 for RIGHT.
        float x = frameRect.width() / 2 + mPadding;

        switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = x;
                break;

            case Gravity.CENTER_HORIZONTAL:
                // The shift halves the width, rounding down for odd widths.
                x = getWidth() >> 1;
                break;

            case Gravity.RIGHT:
                x = getWidth() - frameRect.width() / 2 - mPadding;
                break;

            // Any other horizontal value, including no horizontal bits at all, centres the tag.
            default:
                x = getWidth() >> 1;
                break;
        }

        return x;
    }

    /**
     * 获取恢复后的缩放比，也就是恢复后的总缩放比
     *
     * @return scale
     */
    public float getRestoreScale() {
        return allScale;
    }

    /**
     * 获取当前 tag 的透明度
     *
     * @return alpha
     */
    @Override
    public float getTagAlpha() {
        return allAlpha;
    }

    /**
     * 获取原始图片的高度
     *
     * @return height
     */
    public float getTagOriHeight() {
        return frameRect.height();
    }

    /**
     * 获取原始图片的宽度
     *
     * @return width
     */
    public float getTagOriWidth() {
        return frameRect.width();
    }

    public float getTagPadding() {
        return mPadding;
    }

    RectF getTagRect() {
        return tagRect;
    }

    @Override
    public float getTagScale() {
        return allScale;
    }

    /**
     * 获取指定 Gravity 的上下位置
     *
     * @return 纵坐标
     */
    protected float getVerticalOffset() {
        // Same scheme as getHorizontalOffset on the vertical axis: TOP keeps the frame's top edge
        // mPadding from the view top, BOTTOM does the same for the bottom edge, and anything else
        // centres.
        float x = frameRect.height() / 2 + mPadding;

        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                x = x;
                break;

            case Gravity.CENTER_VERTICAL:
                x = getHeight() >> 1;
                break;

            case Gravity.BOTTOM:
                x = getHeight() - frameRect.height() / 2 - mPadding;
                break;

            default:
                x = getHeight() >> 1;
                break;
        }

        return x;
    }

    /**
     * Lays out the local-space rects on each draw. frameRect is tagRect grown by mPadding on every
     * side, e.g. tagRect (-100,-50,100,50) with padding 39 gives (-139,-89,139,89). Button size is
     * mButtonSize divided by allScale so that, after canvas.scale, buttons keep a constant screen
     * size: 78 px at scale 2 becomes 39 units.
     */
    final void initRectInternal() {
        // 初始化 tag 的矩形区域
        performInitTagRect(tagRect);

        // 整体的矩形区域
        frameRect.left = tagRect.left - mPadding;
        frameRect.top = tagRect.top - mPadding;
        frameRect.right = frameRect.left + tagRect.width() + 2 * mPadding;
        frameRect.bottom = frameRect.top + tagRect.height() + 2 * mPadding;

        // 需要将 button 的尺寸也考虑进去
        float btnWidth = mButtonSize / allScale;

        // 四个操作按钮的区域
        // 翻转按钮
        symmetryRect.left = -frameRect.width() / 2 - btnWidth / 2;
        // Buttons are centred on the corners of a frame-sized box around the local origin,
        // independent of tagRect's offset: delete at top-left, flip at bottom-left, scale/rotate
        // at bottom-right.
        symmetryRect.top = frameRect.height() / 2 - btnWidth / 2;
        symmetryRect.right = symmetryRect.left + btnWidth;
        symmetryRect.bottom = symmetryRect.top + btnWidth;

        // 放大、旋转按钮
        controlRect.left = frameRect.width() / 2 - btnWidth / 2;
        controlRect.top = frameRect.height() / 2 - btnWidth / 2;
        controlRect.right = controlRect.left + btnWidth;
        controlRect.bottom = controlRect.top + btnWidth;

        // 删除按钮
        delRect.left = -frameRect.width() / 2 - btnWidth / 2;
        delRect.top = -frameRect.height() / 2 - btnWidth / 2;
        delRect.right = delRect.left + btnWidth;
        delRect.bottom = delRect.top + btnWidth;

        // 附加按钮，这个暂时做 预留
        additionRect.left = -frameRect.width() / 2 - btnWidth / 2;
        // Uses the same left and top as the flip button. right resolves to delRect.left +
        // btnWidth, which equals symmetryRect.right, and bottom resolves to controlRect.top +
        // btnWidth, which equals symmetryRect.bottom.
        additionRect.top = frameRect.height() / 2 - btnWidth / 2;
        additionRect.right = delRect.left + btnWidth;
        additionRect.bottom = controlRect.top + btnWidth;
    }

    /**
     * 按下位置是否在 button 里面
     */
    public boolean isDownInButtonRect(float x, float y) {
        // Checked in the order delete, flip, control, addition; any hit returns true.
        return isDownInDel(x, y) || isDownInSymmetry(x, y)
                || isDownInControl(x, y)
                || isDownInAddition(x, y);

    }

    /**
     * 按下位置是否在边框的判定范围内
     * 外扩范围最少是 30px，如果当前贴纸缩小的话，相应地增大判定范围
     */
    public boolean isDownInFrameRect(float x, float y) {

        // The margin is in local units, so on screen it is margin × allScale. At scale 0.5, 60
        // units give 30 px; at scale 2, the 30-unit floor gives 60 px. In every case the screen
        // margin is at least 30 px.
        float size = Math.max(30.0f / allScale, 30.0f);

        // The frame is grown by the padding again and then by the margin, so the hit area reaches
        // the corner buttons.
        RectF rectF = new RectF(frameRect.left - mPadding, frameRect.top - mPadding, frameRect.right + mPadding, frameRect.bottom + mPadding);
        rectF.inset(-size, -size);

        // 如果点击在有效区域内
        return isDownInRect(x, y, rectF);
    }

    /**
     * 当前控件是否在草稿面板上
     *
     * @return isOnEdit
     */
    public boolean isOnEditStatus() {
        return mIsOnEditStatus;
    }

    /**
     * 当前控件焦点是否在该控件上
     *
     * @return focus
     */
    public boolean isOnFocusStatus() {
        return mIsFocusStatus;
    }

    /**
     * 当前控件是否已被初始化
     *
     * @return inited
     */
    public boolean isTagInit() {
        return mIsTagInit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs before layout so that a pending restore's transform is used in this very frame.
        checkRestore();

        beforeInitRect();
        initRectInternal();
        // 初始化矩形完成后需要校验一下控件是否完成了初始化标记
        // 因为在这里需要保证 Tag 的基础矩形区域已经被计算出来
        dispatchTagInit();

        // Tag 类控件的通用操作
        beforeOperation();
        // Leaves one extra canvas save holding the flip layer; drawInternal pops it before drawing
        // buttons.
        performOperationInternal(canvas);

        // 绘制前的准备，总是需要保证调用一次，不管是否被初始化过
        beforeDraw();
        // 绘制 tag ，这里需要显示的控制区域
        drawInternal(canvas);
        if (sizeRunnable != null) {
            // Posted after drawing, so the deferred rescale from onSizeChanged runs once rects
            // have been computed. It fires only once because the field is cleared.
            post(sizeRunnable);
            sizeRunnable = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 如果是已经初始化好了的控件，按原宽高恢复一下属性
        if (isTagInit()) {
            // Treats the old size as the saved size, so translation and scale follow the resize.
            // For example, going from 1080 to 540 wide halves translateX.
            performRestore(oldw, oldh, allTranslationX, allTranslationY, allRotation, allScale);
        } else {
            // 记录控件的原宽高，下一次绘制后再恢复
            if (oldw != 0) {
                // The lambda captures oldw and oldh but reads the transform fields when it runs,
                // so any restore applied in between is what gets rescaled. Nothing is queued on
                // the first layout, when oldw is 0.
                sizeRunnable = () -> performRestore(oldw, oldh, allTranslationX, allTranslationY, allRotation, allScale);
            }
        }
    }

    /**
     * 控件初始化时调用，在 tag 的矩形区域计算出来后调用
     */
    protected void onTagInit() {
        if (mTagCallback != null) {
            mTagCallback.onTagInit(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action separates second-finger down and up from the first finger's events.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 如果现在已经处于编辑状态了
                if (mIsFocusStatus) {
                    // 判断是否点击到按钮区域
                    if (isDownInFrameRect(event.getX(), event.getY())) {
                        // Inside the hit area the default is DRAG. The button checks below
                        // override it, with control tested first.
                        mode = DRAG;

                        if (isDownInControl(event.getX(), event.getY())) {
                            // Control starts from the touch and its mirror through the tag centre,
                            // and measures both distance and angle between them.
                            oldDist = spacing(event.getX(), event.getY());
                            oldRot = rotation(event.getX(), event.getY());
                            mode = CONTROL;
                        } else if (isDownInSymmetry(event.getX(), event.getY())) {
                            // 点击到翻转按钮
                            mode = SYMMETRY;
                        } else if (isDownInDel(event.getX(), event.getY())) {
                            // 点击到删除图标
                            mode = DEL;
                        } else if (isDownInAddition(event.getX(), event.getY())) {
                            mode = ADDITION;
                        }

                    } else {
                        // 点击到整个贴纸之外，切换焦点状态
                        mode = CHANGE_STATUS;
                    }
                } else {
                    // An unfocused tag reacts only to a press inside its hit area. A move then
                    // drags it, and lifting the finger focuses it.
                    if (isDownInFrameRect(event.getX(), event.getY())) {
                        mode = CHANGE_STATUS;
                    }
                }

                // 刷新手指按下点
                mDownY = event.getY();
                mDownX = event.getX();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // 两个手指同时按下
                if (mIsFocusStatus && mode != CHANGE_STATUS) {
                    // Two-finger zoom starts only if the fingers are more than 10 px apart.
                    // Otherwise the earlier mode stays, but the starting angle is still recorded.
                    oldDist = spacing(event);
                    if (oldDist > 10) {
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    // 记录两个手指的坐标
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    oldRot = rotation(event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                handleActionUp();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsFocusStatus) {
                    if (mode == DRAG) {
                        // 移动相片
                        float offsetY = event.getY() - mDownY;
                        // Screen deltas go straight into the translation because the canvas
                        // translates before it rotates or scales.
                        float offsetX = event.getX() - mDownX;
                        allTranslationY += offsetY;
                        allTranslationX += offsetX;
                    } else if (mode == ZOOM && event.getPointerCount() == 2) {
                        // 只处理两个触摸事件
                        float newDist = spacing(event);
                        if (newDist > 10) {
                            // 缩放倍数根据两个手指间的距离除以上一次的距离来计算
                            float tmpScale = newDist / (oldDist / allScale);

                            // tmpScale = allScale × newDist / oldDist; e.g. allScale 1, oldDist
                            // 200 and newDist 300 give 1.5. Growth is refused once the result
                            // reaches 2 (1.8 heading to 2.1 is dropped), but shrinking is applied
                            // even from above 2. oldDist updates either way.
                            if ((tmpScale >= 2) && (tmpScale > allScale)) {
                                // 放大时有上限
                            } else {
                                allScale = tmpScale;
                                if (mOperationChangeCallbck != null) {
                                    mOperationChangeCallbck.onScaleChange(allScale);
                                }
                            }

                            oldDist = newDist;
                        }

                        if (lastEvent != null) {
                            // 旋转角度
                            float newRot = rotation(event);
                            // Adds the change in the finger-line angle since the previous move.
                            float r = newRot - oldRot;
                            allRotation += r;
                            oldRot = newRot;
                        }
                    } else if (mode == CONTROL) {
                        // 处理一个触摸事件，且按在拉伸按钮上
                        float newDist = spacing(event.getX(), event.getY());
                        // The distance is between the finger and its mirror through the tag
                        // centre, i.e. twice the finger's distance from the centre. The ratio and
                        // cap are the same as for ZOOM.
                        if (newDist > 10) {
                            // 缩放倍数根据按下点与其对称点的距离除以上一次的距离来计算
                            float tmpScale = newDist / (oldDist / allScale);

                            if ((tmpScale >= 2) && (tmpScale > allScale)) {
                                // 放大时有上限
                            } else {
                                allScale = tmpScale;
                                if (mOperationChangeCallbck != null) {
                                    mOperationChangeCallbck.onScaleChange(allScale);
                                }
                            }

                            oldDist = newDist;
                        }
                        // 旋转角度
                        float newRot = rotation(event.getX(), event.getY());
                        // The finger's angle about the centre drives rotation, so circling the
                        // button spins the tag.
                        float r = newRot - oldRot;
                        allRotation += r;
                        oldRot = newRot;
                    }
                } else {
                    // 如果是拖动状态
                    if (mode == CHANGE_STATUS) {
                        // 移动相片
                        float offsetY = event.getY() - mDownY;
                        // An unfocused tag pressed inside its hit area follows the finger; release
                        // then focuses it.
                        float offsetX = event.getX() - mDownX;
                        allTranslationY += offsetY;
                        allTranslationX += offsetX;
                    }
                }

                // 刷新手指按下点
                mDownY = event.getY();
                mDownX = event.getX();
                break;

            default:
                break;
        }

        // Every event redraws, which also refreshes the matrices used for hit tests. Returning
        // true keeps this view receiving the gesture.
        invalidate();
        return true;
    }

    /**
     * 操作内部的实现
     */
    final void performOperationInternal(Canvas canvas) {
        // 计算起始 hor 、 ver
        float hor = getHorizontalOffset();
        float ver = getVerticalOffset();

        // Tag 的绘制区域
        // 将中心平移回来
        drawRect.set(frameRect);
        drawRect.offset(drawRect.width() / 2, drawRect.height() / 2);

        drawRect.offset(hor - drawRect.width() / 2, ver - drawRect.height() / 2);

        drawRect.offset(allTranslationX, allTranslationY);

        // 按缩放比例计算以 (hor, ver) 为中心的绘制区域
        float drawWidth = drawRect.width() * allScale;
        float drawHeight = drawRect.height() * allScale;

        // These edges are assigned outright, so drawRect ends up as the frame size times allScale
        // centred on (hor, ver), with the translation added above not kept.
        drawRect.left = hor - drawWidth / 2;
        drawRect.top = ver - drawHeight / 2;
        drawRect.right = hor + drawWidth / 2;
        drawRect.bottom = ver + drawHeight / 2;


        // 最终绘制位置
        canvas.translate(getHorizontalOffset(), getVerticalOffset());


        // 基本量的变化
        canvas.translate(allTranslationX, allTranslationY);

        // Order matters: anchor, then translation, then rotation, then scale. A local point p
        // lands at anchor + T + R(S·p) on screen, so local (0,0) is the tag centre.
        canvas.rotate(allRotation);

        canvas.scale(allScale, allScale);

        // 用于计算坐标
        canvas.getMatrix(mMatrix);
        // 反向计算,用于通过真实点击位置计算原图中的点击位置
        mMatrix.invert(mInvertMatrix);

        // mMatrix and its inverse are taken before the flip is added, so hit tests ignore the
        // mirror. This save is the one drawInternal's restore pops.
        canvas.save();
        mCamera.save();
        if (isSymmetry) {
            // A 180° turn about the Y axis mirrors x about the local origin. The camera is saved
            // and restored around it so the turn does not build up across draws.
            mCamera.rotateY(180);
        }


        mCamera.getMatrix(mSymmetryMatrix);
        canvas.concat(mSymmetryMatrix);
        mCamera.restore();
    }

    /**
     * 后调整当前 tag 的相对缩放比例
     *
     * @param scale 缩放比例
     */
    @Override
    public void postTagScale(float scale) {
        // Negative factors are ignored. The product is not clamped, and unlike setTagScale, no
        // scale callback fires.
        if (scale < 0) {
            return;
        }

        allScale *= scale;
        postInvalidate();
    }

    /**
     * 后调整 tag 的相对位移
     *
     * @param x 相对 x 轴偏移量
     * @param y 相对 y 轴偏移量
     */
    @Override
    public void postTranslate(float x, float y) {
        allTranslationX += x;
        allTranslationY += y;
        postInvalidate();
    }

    /**
     * 删除自身控件
     */
    public void removeSelfView() {
        // The actual removal is left to the callback owner.
        if (mControlCallback != null) {
            mControlCallback.onDelete(this);
        }

        invalidate();
    }

    /**
     * 恢复当前数据
     *
     * @param width          原始宽度
     * @param height         原始高度
     * @param translateX     x 轴位移量
     * @param translateY     y 轴位移量
     * @param rotationDegree 旋转角度
     */
    public void restore(float width, float height, float translateX, float translateY,
                        float rotationDegree, float scale) {
        // 如果宽高信息都已经设置好了，可以直接恢复
        if (getWidth() == 0 || getHeight() == 0) {
            // 没有初始化，不可以获取
            isRequestRestore = true;
            // 暂存本身的数据
            this.mRestoreWidth = width;
            this.mRestoreHeight = height;
            this.mRestoreTranslateX = translateX;
            this.mRestoreTranslateY = translateY;
            this.mRestoreRotation = rotationDegree;
            this.mRestoreScale = scale;
            // Triggers a draw so that checkRestore applies the stored values once the view has a
            // size.
            postInvalidate();
        } else {
            performRestore(width, height, translateX, translateY, rotationDegree, scale);
        }
    }

    /**
     * 恢复当前数据
     *
     * @param map 需要恢复的数据键值对
     */
    public final void restore(HashMap<String, String> map) {
        // 如果宽高信息都已经设置好了，可以直接恢复
        if (getWidth() == 0 || getHeight() == 0) {
            // 没有初始化，不可以获取
            isRequestRestore = true;
            // 暂存本身的数据
            this.mRestoreHashMap = map;
        } else {
            // A sized view restores now; otherwise the map waits in mRestoreHashMap for
            // checkRestore, which prefers it over scalar values stored earlier.
            dispatchRestore(map);
        }
    }

    public final void saveFileResource(String dir) {
        performGetFileResource(dir);
    }

    /**
     * 设置控件操作时的回调
     *
     * @param callback 回调函数
     */
    protected void setControlCallback(OnControlCallback callback) {
        this.mControlCallback = callback;
    }

    /**
     * 设置默认显示控制按钮
     *
     * @param editStatus 是否显示
     */
    public void setFocusStatus(boolean editStatus) {
        this.mIsFocusStatus = editStatus;
        postInvalidate();
    }

    /**
     * 设置贴纸对齐方式
     *
     * @param gravity Gravity
     */
    public void setGravity(int gravity) {
        this.mGravity = gravity;
        postInvalidate();
    }

    /**
     * 标记控件是否是在草稿面板上, 因为方便仅对编辑界面的贴纸显示标记隐藏和显示标记操作
     *
     * @param isOnEditStatus isOnEdit
     */
    public void setIsOnEditStatus(boolean isOnEditStatus) {
        this.mIsOnEditStatus = isOnEditStatus;
    }

    /**
     * 事件传递回调
     *
     * @param callback event callback
     */
    @Override
    public void setOperationChangeCallback(TagOperationChangeCallback callback) {
        mOperationChangeCallbck = callback;
    }

    /**
     * 设置缩放比例, 限制在 0 到 1 之间
     *
     * @param scale 当前相对缩放比例
     */
    public void setScale(float scale) {
        // Clamped to the range 0 to 1, e.g. 1.4 becomes 1 and -0.2 becomes 0. An unchanged value
        // skips the redraw, and no scale callback fires.
        float target = Math.max(Math.min(scale, 1.0f), 0);
        if (target == allScale) {
            return;
        }

        allScale = target;
        postInvalidate();
    }

    @Override
    public final void setTagAlpha(float alpha) {
        this.allAlpha = alpha;
        // Subclasses react through onTagAlphaChange; the value is not range-checked.
        onTagAlphaChange(alpha);
        postInvalidate();
    }

    public void setTagCallback(TagCallback tagCallback) {
        this.mTagCallback = tagCallback;
    }

    /**
     * 设置 tag 矩形区域外围的偏移量
     *
     * @param size 偏移量
     */
    public void setTagPadding(int size) {
        // Takes effect on the next draw, when initRectInternal rebuilds the frame from tagRect.
        mPadding = size;
    }

    /**
     * 设置当前 tag 的缩放比例
     *
     * @param scale 缩放比例
     */
    @Override
    public void setTagScale(float scale) {
        if (scale < 0) {
            return;
        }

        // There is no upper bound here, unlike setScale; only the touch gestures cap growth at 2.
        this.allScale = scale;
        // 同步到与之绑定的编辑控件
        if (mOperationChangeCallbck != null) {
            mOperationChangeCallbck.onScaleChange(scale);
        }

        postInvalidate();
    }

    public void setThemeDirectory(String dir) {
        this.mThemeDirectory = dir;
    }

    /**
     * 设置当前 tag 的偏移量
     *
     * @param x 相对 x 轴偏移量
     * @param y 相对 y 轴偏移量
     */
    @Override
    public void setTranslate(float x, float y) {
        allTranslationX = x;
        allTranslationY = y;
        postInvalidate();
    }

    public DiyTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    /**
     * 指定位置与其关于 tag 中心的对称点连线的角度
     */
    private float rotation(float x, float y) {
        // Maps the touch into local space, negates it to get its mirror through the tag centre,
        // maps that back to screen, and returns the angle of the line between them, i.e. the
        // touch's direction from the centre. Uses the matrices from the last draw.
        float[] src = new float[2];
        mInvertMatrix.mapPoints(src, new float[]{x, y});
        src[0] = -src[0];
        src[1] = -src[1];
        mMatrix.mapPoints(src, new float[]{src[0], src[1]});
        return rotation(x, y, src[0], src[1]);
    }

    /**
     * 指定位置与其关于 tag 中心的对称点之间的距离
     */
    private float spacing(float x, float y) {
        // Same mirroring as the one-point rotation; the result is twice the touch's screen
        // distance from the centre, e.g. 100 px away gives 200.
        float[] src = new float[2];
        mInvertMatrix.mapPoints(src, new float[]{x, y});
        src[0] = -src[0];
        src[1] = -src[1];
        mMatrix.mapPoints(src, new float[]{src[0], src[1]});
        return spacing(x, y, src[0], src[1]);
    }

    public DiyTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint.setAntiAlias(true);
        // 26 dp rounded to whole pixels; e.g. density 2.75 gives 72, and so a padding of 36.
        mButtonSize = (int) (getResources().getDisplayMetrics().density * 26 + 0.5f);
        mPadding = mButtonSize / 2;


        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(getResources().getColor(R.color.common_in_edit_border_color));
        mBorderPaint.setStrokeWidth(AutoLayout.getUnitSize() * 8);
    }

    /**
     * 两点连线的角度
     */
    private float rotation(float x1, float y1, float x2, float y2) {
        double delta_x = (x1 - x2);
        double delta_y = (y1 - y2);
        // atan2 of the difference gives the direction from point 2 to point 1 in degrees, within
        // -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 根据屏幕上的两个坐标，计算两个点之间的距离
     */
    private float spacing(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 恢复操作的具体实现
     *
     * @param width          原始宽度
     * @param height         原始高度
     * @param translateX     x 轴位移量
     * @param translateY     y 轴位移量
     * @param rotationDegree 旋转角度
     * @param scale          目标缩放比例
     */
    private void performRestore(float width, float height, float translateX, float translateY, float rotationDegree, float scale) {
        // Ratios of current to saved size. A zero saved width or height makes these Infinity or
        // NaN under float division.
        float scaleWidth = getWidth() / width;
        float scaleHeight = getHeight() / height;

        allTranslationX = translateX * scaleWidth;
        allTranslationY = translateY * scaleHeight;
        allRotation = rotationDegree;
        // 缩放比率按照不同的缩放比例来，如果宽度变化更大那么按照宽度缩放
        float tmp = Math.abs(scaleWidth - 1.0) > Math.abs(scaleHeight - 1.0) ? scaleWidth : scaleHeight;
        allScale = scale * tmp;
        if (mOperationChangeCallbck != null) {
            mOperationChangeCallbck.onScaleChange(allScale);
        }

        postInvalidate();
    }

    /**
     * 获取相应的文件资源
     *
     * @param dir 资源保存路径
     */
    private void getFileResourceListInternal(String dir) {

    }

    /**
     * 绘制当前 tag 之前调用
     */
    protected abstract void beforeDraw();

    /**
     * 在初始化矩形之前，子类如果有其他操作需要在这前执行，请重写此函数
     */
    protected abstract void beforeInitRect();

    /**
     * 在进行操作之前子类如果有其他操作，请重写此法
     */
    protected abstract void beforeOperation();

    /**
     * 获取当前 tag 的配置信息
     *
     * @return map
     */
    protected abstract HashMap<String, String> getConfig(HashMap<String, String> value);

    /**
     * 初始化矩形区域
     */
    protected abstract void initTagRect(RectF tagRect);

    /**
     * 点击附加事件的按钮
     */
    void onAdditionClick() {

    }

    /**
     * 绘制当前 tag 对象
     *
     * @param tagRect tag 的矩形区域
     */
    protected abstract void onDrawTag(Canvas canvas, RectF tagRect);

    /**
     * 数据恢复回调
     *
     * @param value 恢复的数据
     */
    protected abstract void onRestore(HashMap<String, String> value);

    /**
     * 获取相应的文件资源
     *
     * @param dir 资源保存路径
     */
    protected void onSaveFileResource(String dir) {

    }

    /**
     * 当控件的透明度被修改的时候
     *
     * @param alpha 当前的透明度
     */
    protected void onTagAlphaChange(float alpha) {
    }

    // 操作事件的回调

    public interface TagOperationChangeCallback {
        /**
         * 缩放比例发生变化时回调
         *
         * @param scale 当前缩放比例
         */
        void onScaleChange(float scale);
    }

    /**
     * Notified through onTagInit once the tag's rect first has positive size.
     */
    public interface TagCallback {
        void onTagInit(DiyTagView tagView);
    }

    // 操作按钮的控制回调
    protected interface OnControlCallback {
        /**
         * Called for a delete-button tap and from removeSelfView.
         */
        void onDelete(DiyTagView view);

        /**
         * The symmetry argument is the flip state before the toggle.
         */
        void onSymmetry(DiyTagView view, boolean symmetry);
    }
}
