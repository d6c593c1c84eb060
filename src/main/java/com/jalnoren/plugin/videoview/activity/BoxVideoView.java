/*
 * VideoView that plays a video bundled in assets. It first copies the video into the app cache
 * directory and then plays that file path. Once prepared it starts playback, and when the first
 * frame renders it calls the RemoveSplashViewListener if one is set.
 */
package com.jalnoren.plugin.videoview.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.jalnoren.plugin.videoview.listener.RemoveSplashViewListener;
import com.jalnoren.utils.log.KidsLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 可播放 assets 内视频的 VideoView：视频先复制到缓存目录再播放；开始出画面时通知移除启动图
 */
public class BoxVideoView extends VideoView {

    private RemoveSplashViewListener removeSplashViewListener;

    public BoxVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnPreparedListener(mp -> {
            mp.setOnInfoListener((player, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && removeSplashViewListener != null) {
                    removeSplashViewListener.remove();
                }
                // Returning false tells the player this listener did not consume the info event.
                return false;
            });
            start();
        });
    }

    public void setReomveSplashViewListener(RemoveSplashViewListener listener) {
        this.removeSplashViewListener = listener;
    }

    /**
     * @param assetsPath assets 下的视频路径，如 res/mov/xxx.mp4
     */
    public void setAssetsPath(String assetsPath) {
        // Slashes become underscores so the asset path turns into one flat file name in the cache
        // directory, e.g. res/mov/a.mp4 is stored as res_mov_a.mp4.
        File file = new File(getContext().getCacheDir(), assetsPath.replace('/', '_'));
        // An existing non-empty copy is reused. A missing or zero-length file is copied again.
        if (!file.exists() || file.length() == 0) {
            try (InputStream in = getContext().getAssets().open(assetsPath);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
                // A partly written file is deleted so a later call copies afresh instead of
                // reusing a truncated video.
                file.delete();
            }
        }
        setVideoPath(file.getAbsolutePath());
    }
}
