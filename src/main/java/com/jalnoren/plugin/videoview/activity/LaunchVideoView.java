/*
 * Plays a fixed splash video and reports its end through VideoListener on the main thread. The
 * flag is false when playback completes and true on a MediaPlayer error.
 */
package com.jalnoren.plugin.videoview.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.jalnoren.managers.ModuleManager;
import com.jalnoren.plugin.videoview.listener.RemoveSplashViewListener;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;

public class LaunchVideoView extends BoxVideoView implements MediaPlayer.OnErrorListener
  ,MediaPlayer.OnCompletionListener, RemoveSplashViewListener {

  /**
   * Stays null until setVideoListener is called; until then, completion and errors are not
   * reported.
   */
  private VideoListener videoListener;

  public interface VideoListener{
    void onComplete(boolean isError);
  }

  public LaunchVideoView(Context context) {
    this(context, null);
  }

  private String getVideoPath(){
    // A throw from getContext is taken to mean the module is not ready, so it is first initialised
    // from the application context.
    try {
      BBModuleManager.getContext();
    }catch (Exception ex){
      // 模块尚未初始化时先完成初始化
      ModuleManager.initAttachBaseContext(getContext().getApplicationContext());
    }
    return "res/mov/jalnoren_start_en.mp4";
  }

  public LaunchVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void init(){
    setOnErrorListener(this);
    setOnCompletionListener(this);
    setReomveSplashViewListener(this);
  }

  public LaunchVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    if(null != videoListener){
      KidsThreadUtil.mainAsync(() -> videoListener.onComplete(false));
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    if(null != videoListener){
      KidsThreadUtil.mainAsync(() -> videoListener.onComplete(true));
    }
    // Returning true marks the error as handled under MediaPlayer.OnErrorListener's contract.
    return true;
  }

  public void play(){
    String videoPath = getVideoPath();
    // The fixed path starts with res, so it always goes through setAssetsPath.
    if(videoPath.startsWith("res")){
      setAssetsPath(videoPath);
    }else{
      setVideoPath(videoPath);
    }
  }

  public void setVideoListener(VideoListener videoListener) {
    this.videoListener = videoListener;
  }

  @Override
  public void remove() {
  }
}
