/*
 * Connects a WebView's file-input requests to the system image picker or camera and returns the
 * chosen image Uris to the page. One of the two onShowFileChooser methods stores the WebView
 * callback and starts an activity for a result. The hosting activity must then forward its result
 * to onActivityResult, which hands Uris to upload or calls cancelUpload. Those two methods answer
 * the stored callback once and then clear it. The camera path keeps the photo's Uri in the static
 * imageUri between launching the camera and reading its result.
 */
package com.jalnoren.plugin.webview.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;

import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class WebFileChooser {
    /**
     * Request codes the host must pass back unchanged to onActivityResult; they pick the gallery
     * branch or the camera branch there.
     */
    public static final int REQUEST_CODE_4_PICK_IMAGE = 1001;
    public static final int REQUEST_CODE_4_IMAGE_CAPTURE = 1002;

    /**
     * Static, so every instance shares it; takePicture sets it before the camera starts, the
     * capture result reads it, and cancelUpload clears it.
     */
    private static Uri imageUri;
    /**
     * Pending callback from the single-Uri entry point; upload serves it only when
     * uploadMessageAboveL is null.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Builds a uniquely named JPEG in the app's external Pictures directory for the camera to
     * write into.
     */
    private File createImageFile(@NonNull Activity activity) throws IOException {
        // 创建图片文件名
        String timeStamp = TimeUtils.date2String(new Date(), "yyyyMMdd_HHmmss");
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds generated characters between the prefix and ".jpg", so two shots in
        // the same second still get different files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // 退出时删除临时文件
        image.deleteOnExit();
        return image;
    }

    /**
     * Returns null when there is no current activity, no camera app resolves the intent, or the
     * file can't be created; callers treat null as a cancel.
     */
    private Intent takePicture() {
        Activity activity = ActivityManager.getDefault().getCurAct();
        if (activity == null) {
            return null;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 确保有系统相机应用程序来处理intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // 创建将要保存拍摄的照片的文件
            File photoFile = null;
            try {
                photoFile = createImageFile(activity);
            } catch (IOException ex) {
                return null;
            }
            // 如果照片文件成功创建，就继续
            if (photoFile != null) {
                // The capture result is read from this field rather than from the returned intent.
                imageUri = UriUtils.file2Uri(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            return takePictureIntent;
        }
        return null;
    }
    /**
     * Answers every pending callback with null so the page's file input ends with no file, then
     * drops the callbacks so none is answered twice.
     */
    public void cancelUpload() {
        imageUri = null;
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    public void choosePicture(@NonNull Activity activity) {
        activity.startActivityForResult(BBFileUtil.choosePicture(), REQUEST_CODE_4_PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, whether for the picker or the camera, ends the request with no file.
        if (resultCode != Activity.RESULT_OK) {
            cancelUpload();
            return;
        }
        if (requestCode == REQUEST_CODE_4_PICK_IMAGE) {
            Uri[] results = null;
            try {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    // Clip data carries multiple selections, one Uri per item.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When a single data string is also present, it replaces the clip list, so
                    // only that one Uri is returned.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
                // Called even when data is null, so a newer-API callback then receives null.
                upload(requestCode, results);
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
                cancelUpload();
            }
        }
        try {
            // Only delivers when a callback is pending and imageUri was set; otherwise nothing is
            // sent here.
            if (REQUEST_CODE_4_IMAGE_CAPTURE == requestCode) {
                if (uploadMessage != null || uploadMessageAboveL != null) {
                    if (imageUri != null) {
                        upload(requestCode, new Uri[]{imageUri});
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Older single-file entry point; it always opens the gallery picker and returns false only
     * when there is no current activity.
     */
    public boolean onShowFileChooser(ValueCallback<Uri> uploadMessage) {
        Activity activity = ActivityManager.getDefault().getCurAct();
        if (activity == null) {
            return false;
        }
        this.uploadMessage = uploadMessage;
        choosePicture(activity);
        return true;
    }

    public void upload(int requestCode, Uri[] results) {
        try {
            if (uploadMessage != null || uploadMessageAboveL != null) {
                // For a capture, the passed results are ignored and replaced by imageUri; a
                // missing imageUri cancels instead.
                if (REQUEST_CODE_4_IMAGE_CAPTURE == requestCode) {
                    if (imageUri != null) {
                        results = new Uri[]{imageUri};
                    } else {
                        cancelUpload();
                        return;
                    }
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(results);
                    uploadMessageAboveL = null;
                } else {
                    // The older callback takes one Uri, so it gets the first result, or null for a
                    // null or empty array.
                    uploadMessage.onReceiveValue(results != null && results.length > 0 ? results[0] : null);
                    uploadMessage = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Newer entry point; it opens the camera when the page asks for capture and the gallery
     * otherwise, returning false only when there is no current activity.
     */
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Activity activity = ActivityManager.getDefault().getCurAct();
        if (activity == null) {
            return false;
        }
        uploadMessageAboveL = filePathCallback;
        if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
            // 动态申请相机权限
            PermissionUtils.permission("android.permission-group.CAMERA")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent;
                            try {
                                // A null intent (no camera app or no photo file) cancels the
                                // request, so the page isn't left waiting.
                                intent = WebFileChooser.buildCaptureIntent(WebFileChooser.this);
                                if (intent != null) {
                                    activity.startActivityForResult(intent, REQUEST_CODE_4_IMAGE_CAPTURE);
                                } else {
                                    cancelUpload();
                                }
                            } catch (Exception exception) {
                                cancelUpload();
                            }
                        }

                        @Override
                        public void onDenied() {
                            cancelUpload();
                        }
                    })
                    .request();
        } else {
            choosePicture(activity);
        }
        return true;
    }

    /**
     * Static helper that returns the capture intent built by the given chooser's takePicture.
     */
    static Intent buildCaptureIntent(WebFileChooser chooser) {
        return chooser.takePicture();
    }
}
