// Stand-in for Leonids (com.plattysoft.leonids.ParticleSystem): an overlay view added to the parent
// ViewGroup draws up to maxParticles copies of the drawable. emit() sends particlesPerSecond from the
// emitter's centre for emittingTime ms; each particle lives timeToLive ms with a random speed/angle
// from setSpeedModuleAndAngleRange (dp per ms, angle in degrees, 0 = right, 90 = down), a constant
// acceleration and rotation speed (degrees per second). The overlay removes itself when done or on
// cancel().
package com.plattysoft.leonids;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Particles move only when the overlay draws. Each onDraw calls update with the milliseconds since
 * the previous frame, emits from a fractional running count, and steps speed and position by that
 * interval. Leonids instead runs a ValueAnimator and computes each particle's position from its
 * age. At 50 particles per second and 16 ms frames, 0.8 particles accrue per frame, so one appears
 * on four frames out of five.
 */
public class ParticleSystem {
    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private float speedMin;
    private float speedMax;
    private int minAngle;
    private int maxAngle;
    private float rotationSpeed;
    private float accelerationX;
    private float accelerationY;
    private ParticleField field;
    private float emitterX;
    private float emitterY;
    private long emitStart;
    private long emitEnd;
    private float particlesPerMs;
    private float emittedSoFar;
    private long lastFrame;

    private static final class Particle {
        float x, y, vx, vy, rotation;
        long born;
    }

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parentView = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        this.density = parentView.getResources().getDisplayMetrics().density;
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        // Centres the caller's own drawable on the origin and draws that one instance for every
        // particle. Leonids instead builds its particles from a bitmap of the drawable.
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        rotationSpeed = degreesPerSecond;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        double radians = Math.toRadians(angle);
        accelerationX = (float) (acceleration * Math.cos(radians)) * density;
        accelerationY = (float) (acceleration * Math.sin(radians)) * density;
        return this;
    }

    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        emitterX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        emitterY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        particlesPerMs = particlesPerSecond / 1000f;
        emitStart = SystemClock.uptimeMillis();
        emitEnd = emitStart + emittingTime;
        lastFrame = emitStart;
        emittedSoFar = 0;
        if (field == null) {
            field = new ParticleField();
            parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        field.postInvalidateOnAnimation();
    }

    public void cancel() {
        particles.clear();
        emitEnd = 0;
        if (field != null) {
            parentView.removeView(field);
            field = null;
        }
    }

    private void update(long now) {
        float dt = now - lastFrame;
        lastFrame = now;
        if (now < emitEnd) {
            emittedSoFar += dt * particlesPerMs;
            while (emittedSoFar >= 1f && particles.size() < maxParticles) {
                emittedSoFar -= 1f;
                Particle p = new Particle();
                double angle = Math.toRadians(minAngle + random.nextFloat() * (maxAngle - minAngle));
                float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * density;
                p.x = emitterX;
                p.y = emitterY;
                p.vx = (float) (speed * Math.cos(angle));
                p.vy = (float) (speed * Math.sin(angle));
                p.born = now;
                particles.add(p);
            }
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            if (now - p.born > timeToLive) {
                it.remove();
                continue;
            }
            p.vx += accelerationX * dt;
            p.vy += accelerationY * dt;
            p.x += p.vx * dt;
            p.y += p.vy * dt;
            p.rotation += rotationSpeed * dt / 1000f;
        }
    }

    private final class ParticleField extends View {
        ParticleField() {
            super(parentView.getContext());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            update(now);
            for (Particle p : particles) {
                canvas.save();
                canvas.translate(p.x, p.y);
                canvas.rotate(p.rotation);
                drawable.draw(canvas);
                canvas.restore();
            }
            if (now < emitEnd || !particles.isEmpty()) {
                postInvalidateOnAnimation();
            } else {
                post(ParticleSystem.this::cancel);
            }
        }
    }
}
