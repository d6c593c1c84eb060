/*
 * Groups static methods that receive a ParticleView listener to bind, release or reset it, keeping
 * no state of its own.
 */
package com.ralbetec.jalnoren.color.ui.view.particle;

public final class AnimStateListenerHelper {
    
    public static void bindAnimListener(ParticleView.OnAnimStateListener listener) {
        
    }
    
    public static void releaseAnimListener(ParticleView.OnAnimStateListener listener) {
        
    }
    
    public static void resetAnimListener(ParticleView.OnAnimStateListener listener) {
    
    }
}
