/*
 * Layers flower particle bursts over an inflated layout using the leonids ParticleSystem library.
 * The constructors inflate the layout, look up nine anchor views and build a reusable emitter
 * runnable; start() then launches one particle system per anchor and posts that runnable 200 ms
 * later to add a second, denser wave. All systems share one list that start() and stop() cancel,
 * and a main-thread Handler carries every delayed step, so clearing its callbacks drops pending
 * waves and reports. An optional listener hears reset, start and stop events.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.particle;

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

public class ParticleView extends ConstraintLayout {

    private Context context;
    /**
     * Holds every system created since the last start(); start() clears it, while stop() cancels
     * but keeps the entries.
     */
    private List<ParticleSystem> particles;
    /**
     * Bound to the main looper, so the emitter and the delayed stop report run on the UI thread.
     */
    private Handler handler;
    private Runnable emitter;

    /**
     * loopInterval is both each system's emission time and the delay before the stop report.
     */
    private final long particleDelay = 200, loopInterval = 3000;
    private View particleContainer;
    private View courseFlowerAnim1;
    private View courseFlowerAnim2;
    private View courseFlowerAnim3;
    private View courseFlowerAnim4;
    private View courseFlowerAnim5;
    private View courseFlowerAnim6;
    private View courseFlowerAnim7;
    private View courseFlowerAnim8;
    private View courseFlowerAnim9;
    private AnimStateListener listener;
    /**
     * Set by the second wave and cleared by stop(); the delayed stop report fires only while it is
     * true.
     */
    private boolean running = false;

    /**
     * Parent view handed to every ParticleSystem as the place its particles are drawn.
     */
    private ConstraintLayout particleViewGroup;


    public ParticleView(Context context) {
        this(context, null);
    }

    /**
     * Each system is capped at 20 particles, each living 10000 ms, and starts emitting from the
     * given anchor at once.
     */
    private ParticleSystem createParticleSystem(View emitter, @DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        ParticleSystem particleSystem = new ParticleSystem(particleViewGroup, 20, drawable, 10000);
        // Particles leave at 60 to 120 degrees with a slight acceleration at 90 degrees; the rate
        // is Math.random() * 3 + 1, which lies in [1, 4) and casts to 1, 2 or 3 per second, e.g.
        // 0.7 gives 3.1 and so 3, for 3000 ms.
        particleSystem.setSpeedModuleAndAngleRange(0.1f,0.3f, 60, 120)
                .setRotationSpeed(100)
                .setAcceleration(0.0002f, 90)
                .emit(emitter, (int) (Math.random() * 3 + 1), (int) loopInterval);

        return particleSystem;
    }

    /**
     * Every id looked up here must exist in the inflated layout, since each found view later
     * serves as an emitter anchor.
     */
    private void initViews(Context context){
        View view = View.inflate(context, R.layout.color_view_particle, this);
        particleViewGroup = (ConstraintLayout) view.findViewById(R.id.particle_view_group);
        particleContainer = view.findViewById(R.id.particle_container);
        courseFlowerAnim1 = view.findViewById(R.id.course_flower_anim);
        courseFlowerAnim2 = view.findViewById(R.id.course_flower_anim_2);
        courseFlowerAnim3 = view.findViewById(R.id.course_flower_anim_3);
        courseFlowerAnim4 = view.findViewById(R.id.course_flower_anim_4);
        courseFlowerAnim5 = view.findViewById(R.id.course_flower_anim_5);
        courseFlowerAnim6 = view.findViewById(R.id.course_flower_anim_6);
        courseFlowerAnim7 = view.findViewById(R.id.course_flower_anim_7);
        courseFlowerAnim8 = view.findViewById(R.id.course_flower_anim_8);
        courseFlowerAnim9 = view.findViewById(R.id.course_flower_anim_9);
        // The runnable is built once here and reposted by every start().
        initEmitter();
    }

    public ParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
    }

    /**
     * All constructors end here; the list and handler exist before the views and emitter are set
     * up.
     */
    public ParticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        particles = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());

        this.context = context;
        initViews(context);

    }

    /**
     * Cancels systems from last to first when the list has more than one entry, then drops every
     * pending post, including a queued second wave and stop report, before notifying the listener.
     */
    public void stop() {
        running = false;
        if (particles != null && particles.size() > 1) {
            for (int i = particles.size() - 1; i >= 0; i = i - 1) {
                particles.get(i).cancel();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(listener != null){
            listener.onAnimStop();
        }
    }

    /**
     * Can be called repeatedly; a call with systems already present tears them down and reports a
     * reset before building anew.
     */
    public void start() {
        if (particles == null) {
            particles = new ArrayList<>();
        }
        if (!particles.isEmpty()) {
            if (particles.size() > 1) {
                for (int i = particles.size() - 1; i >= 0; i = i - 1) {
                    particles.get(i).cancel();
                }
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // Clearing after cancelling lets the new run start from an empty list.
            particles.clear();
            if(listener != null){
                listener.onAnimReset();
            }
        }

        // First wave: one system per anchor, drawables cycling 1, 2, 3, 4, 1, 2, 3, 4, 1.
        particles.add(createParticleSystem(courseFlowerAnim1, R.drawable.color_particel_flower_1));
        particles.add(createParticleSystem(courseFlowerAnim2, R.drawable.color_particel_flower_2));
        particles.add(createParticleSystem(courseFlowerAnim3, R.drawable.color_particel_flower_3));
        particles.add(createParticleSystem(courseFlowerAnim4, R.drawable.color_particel_flower_4));

        particles.add(createParticleSystem(courseFlowerAnim5, R.drawable.color_particel_flower_1));
        particles.add(createParticleSystem(courseFlowerAnim6, R.drawable.color_particel_flower_2));
        particles.add(createParticleSystem(courseFlowerAnim7, R.drawable.color_particel_flower_3));
        particles.add(createParticleSystem(courseFlowerAnim8, R.drawable.color_particel_flower_4));

        particles.add(createParticleSystem(courseFlowerAnim9, R.drawable.color_particel_flower_1));
        // Posts the second wave 200 ms after this first one.
        handler.postDelayed(emitter, 200);
        if(listener != null){
            listener.onAnimStart();
        }
    }

    private void initEmitter(){
        emitter = new Runnable() {
            @Override
            public void run() {
                // Second wave: two systems per anchor with drawables cycling 4, 3, 2, 1, eighteen
                // in all, so one full run leaves 9 + 18 = 27 systems in the list.
                particles.add(createParticleSystem(courseFlowerAnim1, R.drawable.color_particel_flower_4));
                particles.add(createParticleSystem(courseFlowerAnim2, R.drawable.color_particel_flower_3));
                particles.add(createParticleSystem(courseFlowerAnim3, R.drawable.color_particel_flower_2));
                particles.add(createParticleSystem(courseFlowerAnim4, R.drawable.color_particel_flower_1));

                particles.add(createParticleSystem(courseFlowerAnim5, R.drawable.color_particel_flower_4));
                particles.add(createParticleSystem(courseFlowerAnim6, R.drawable.color_particel_flower_3));
                particles.add(createParticleSystem(courseFlowerAnim7, R.drawable.color_particel_flower_2));
                particles.add(createParticleSystem(courseFlowerAnim8, R.drawable.color_particel_flower_1));
                particles.add(createParticleSystem(courseFlowerAnim9, R.drawable.color_particel_flower_4));

                particles.add(createParticleSystem(courseFlowerAnim1, R.drawable.color_particel_flower_4));
                particles.add(createParticleSystem(courseFlowerAnim2, R.drawable.color_particel_flower_3));
                particles.add(createParticleSystem(courseFlowerAnim3, R.drawable.color_particel_flower_2));
                particles.add(createParticleSystem(courseFlowerAnim4, R.drawable.color_particel_flower_1));

                particles.add(createParticleSystem(courseFlowerAnim5, R.drawable.color_particel_flower_4));
                particles.add(createParticleSystem(courseFlowerAnim6, R.drawable.color_particel_flower_3));
                particles.add(createParticleSystem(courseFlowerAnim7, R.drawable.color_particel_flower_2));
                particles.add(createParticleSystem(courseFlowerAnim8, R.drawable.color_particel_flower_1));
                particles.add(createParticleSystem(courseFlowerAnim9, R.drawable.color_particel_flower_4));
                running = true;

                // Report the end of the animation once the emission time has passed
                handler.postDelayed(() -> {
                    if (listener != null && running)
                        listener.onAnimStop();
                }, loopInterval);
            }
        };
    }

    /**
     * Callbacks raised on the UI thread: reset when start() replaces an earlier run, start after
     * the first wave, stop from stop() or the delayed report.
     */
    public interface AnimStateListener{
        void onAnimReset();
        void onAnimStart();
        void onAnimStop();
    }

    /**
     * Replaces any earlier listener; passing null silences all callbacks.
     */
    public void setOnAnimStateListener(AnimStateListener listener){
        this.listener = listener;
    }
}
