/*
 * Plays a two-wave floating particle burst over nine anchor views from an inflated layout, using
 * Leonids ParticleSystem. playWinAnim tears down any earlier run, emits one system per anchor, and
 * posts a runnable that 200 ms later emits two more per anchor and then schedules onAnimEnd.
 * cancelWinAnim stops the systems and the pending wave. All systems share one list, so each new
 * run cancels and clears what the last one left.
 */
package com.ralbetec.jalnoren.color.ui.view.particle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnoren.plugin.color.R;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Note：大概效果是花朵漂浮的效果
 */
public class ParticleView extends ConstraintLayout {
    
    /**
     * Every system of the current run, 9 from the first wave plus 18 from the second, 27 in all,
     * kept so they can be cancelled together.
     */
    private List<ParticleSystem> particleSystemList = new ArrayList<>();
    private ConstraintLayout mParentViewGroup;//花朵们的父布局
    private View mContainer;//容器
    private View mViewFlower1;//花朵1
    private View mViewFlower2;//花朵2
    private View mViewFlower3;//花朵3
    private View mViewFlower4;//花朵4
    private View mViewFlower5;//花朵5
    private View mViewFlower6;//花朵6
    private View mViewFlower7;//花朵7
    private View mViewFlower8;//花朵8
    private View mViewFlower9;//花朵9
    private Context mContext;
    /**
     * Bound to the main looper so the delayed wave and the end callback run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mDelayMillis = 200L;
    /**
     * Serves both as each system's emitting time and as the wait, after the second wave, before
     * onAnimEnd.
     */
    private long animationDuration = 3000;
    private Runnable mRunnable;
    private OnAnimStateListener mListener;
    private boolean isPlaying = false;
    
    
    /**
     * onAnimStart fires once a run is scheduled, onAnimEnd on cancel or when the timed end passes,
     * onLastAnimCancel when a new run replaces systems still in the list.
     */
    public interface OnAnimStateListener {
        void onAnimStart();
        
        void onAnimEnd();
        
        void onLastAnimCancel();
    }
    
    
    /**
     * Only mRunnable is removed from the handler, so clearing isPlaying is what keeps an already
     * posted end callback silent. onAnimEnd fires here even if nothing was running, and the list
     * stays filled, so the next playWinAnim reports onLastAnimCancel.
     */
    public void cancelWinAnim() {
        isPlaying = false;
        if (particleSystemList != null && particleSystemList.size() > 1) {
            for (int i = particleSystemList.size() - 1; i >= 0; i--) {
                particleSystemList.get(i).cancel();
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mListener != null) {
            mListener.onAnimEnd();
        }
    }
    
    /**
     * removeCallbacksAndMessages(null) discards both a pending second wave and a pending end
     * callback, so an earlier run cannot finish during the new one.
     */
    public void playWinAnim() {
        if (particleSystemList == null) {
            particleSystemList = new ArrayList<>();
        }
        if (!particleSystemList.isEmpty()) {
            if (particleSystemList.size() > 1) {
                for (int i = particleSystemList.size() - 1; i >= 0; i--) {
                    particleSystemList.get(i).cancel();
                }
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            particleSystemList.clear();
            if (mListener != null) {
                mListener.onLastAnimCancel();
            }
        }
        
        
        // First wave: one system per anchor, drawables cycling 1 to 4, so anchors 1, 5 and 9 share
        // drawable 1.
        particleSystemList.add(createParticleSystem(mViewFlower1, R.drawable.color_particel_flower_1));
        particleSystemList.add(createParticleSystem(mViewFlower2, R.drawable.color_particel_flower_2));
        particleSystemList.add(createParticleSystem(mViewFlower3, R.drawable.color_particel_flower_3));
        particleSystemList.add(createParticleSystem(mViewFlower4, R.drawable.color_particel_flower_4));
        
        particleSystemList.add(createParticleSystem(mViewFlower5, R.drawable.color_particel_flower_1));
        particleSystemList.add(createParticleSystem(mViewFlower6, R.drawable.color_particel_flower_2));
        particleSystemList.add(createParticleSystem(mViewFlower7, R.drawable.color_particel_flower_3));
        particleSystemList.add(createParticleSystem(mViewFlower8, R.drawable.color_particel_flower_4));
        particleSystemList.add(createParticleSystem(mViewFlower9, R.drawable.color_particel_flower_1));
        
        // onAnimStart fires right after this, before the second wave has started.
        mHandler.postDelayed(mRunnable, mDelayMillis);
        if (mListener != null) {
            mListener.onAnimStart();
        }
    }
    
    public void setOnAnimStateListener(OnAnimStateListener listener) {
        mListener = listener;
    }
    
    /**
     * Builds and starts one system in the shared parent layout: at most 20 particles of the
     * drawable, each living 10000 ms, emitted from the anchor view for animationDuration.
     */
    private ParticleSystem createParticleSystem(View decoration, @DrawableRes int rid) {
        Drawable drawable = getResources().getDrawable(rid);
        ParticleSystem ps = new ParticleSystem(mParentViewGroup, 20, drawable, 10000);
        // Rate is 1 to 3 particles per second: Math.random() of 0.7 gives 3.1, truncated to 3, and
        // the value stays below 4.
        ps.setSpeedModuleAndAngleRange(0.1f, 0.3f, 60, 120)
                .setRotationSpeed(100)
                .setAcceleration(0.0002f, 90)
                .emit(decoration, (int) (Math.random() * 3 + 1), (int) animationDuration);
        
        return ps;
    }
    
    
    /**
     * Built once, so the same instance is posted by playWinAnim and removed by cancelWinAnim.
     */
    private void initRunnable() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Second wave: two systems per anchor with the drawable order reversed, adding 18
                // to the list.
                particleSystemList.add(createParticleSystem(mViewFlower1, R.drawable.color_particel_flower_4));
                particleSystemList.add(createParticleSystem(mViewFlower2, R.drawable.color_particel_flower_3));
                particleSystemList.add(createParticleSystem(mViewFlower3, R.drawable.color_particel_flower_2));
                particleSystemList.add(createParticleSystem(mViewFlower4, R.drawable.color_particel_flower_1));
                
                particleSystemList.add(createParticleSystem(mViewFlower5, R.drawable.color_particel_flower_4));
                particleSystemList.add(createParticleSystem(mViewFlower6, R.drawable.color_particel_flower_3));
                particleSystemList.add(createParticleSystem(mViewFlower7, R.drawable.color_particel_flower_2));
                particleSystemList.add(createParticleSystem(mViewFlower8, R.drawable.color_particel_flower_1));
                particleSystemList.add(createParticleSystem(mViewFlower9, R.drawable.color_particel_flower_4));
                
                particleSystemList.add(createParticleSystem(mViewFlower1, R.drawable.color_particel_flower_4));
                particleSystemList.add(createParticleSystem(mViewFlower2, R.drawable.color_particel_flower_3));
                particleSystemList.add(createParticleSystem(mViewFlower3, R.drawable.color_particel_flower_2));
                particleSystemList.add(createParticleSystem(mViewFlower4, R.drawable.color_particel_flower_1));
                
                particleSystemList.add(createParticleSystem(mViewFlower5, R.drawable.color_particel_flower_4));
                particleSystemList.add(createParticleSystem(mViewFlower6, R.drawable.color_particel_flower_3));
                particleSystemList.add(createParticleSystem(mViewFlower7, R.drawable.color_particel_flower_2));
                particleSystemList.add(createParticleSystem(mViewFlower8, R.drawable.color_particel_flower_1));
                particleSystemList.add(createParticleSystem(mViewFlower9, R.drawable.color_particel_flower_4));
                // Set only when the second wave starts. From then on, onAnimEnd fires
                // animationDuration later, 3200 ms after playWinAnim, unless cancelWinAnim or a
                // new playWinAnim runs first.
                isPlaying = true;
                mHandler.postDelayed(() -> {
                    if (mListener != null && isPlaying) {
                        mListener.onAnimEnd();
                    }
                }, animationDuration);
            }
        };
    }
    
    public ParticleView(Context context) {
        this(context, null);
    }
    
    
    public ParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The shorter constructors chain here, so every construction path inflates the layout and
     * builds the runnable.
     */
    public ParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        
    }
    
    private void initView(Context context) {
        // Inflates with this view as parent, so the lookups below search its new children;
        // mParentViewGroup becomes the layer particles are drawn into.
        View v = inflate(context, R.layout.color_view_particle, this);
        mParentViewGroup = v.findViewById(R.id.particle_view_group);
        mContainer = v.findViewById(R.id.particle_container);
        
        mViewFlower1 = v.findViewById(R.id.course_flower_anim);
        mViewFlower2 = v.findViewById(R.id.course_flower_anim_2);
        mViewFlower3 = v.findViewById(R.id.course_flower_anim_3);
        mViewFlower4 = v.findViewById(R.id.course_flower_anim_4);
        
        mViewFlower5 = v.findViewById(R.id.course_flower_anim_5);
        mViewFlower6 = v.findViewById(R.id.course_flower_anim_6);
        mViewFlower7 = v.findViewById(R.id.course_flower_anim_7);
        mViewFlower8 = v.findViewById(R.id.course_flower_anim_8);
        mViewFlower9 = v.findViewById(R.id.course_flower_anim_9);
        // Builds mRunnable here so it exists before playWinAnim posts it or cancelWinAnim removes
        // it.
        initRunnable();
    }
    
}
