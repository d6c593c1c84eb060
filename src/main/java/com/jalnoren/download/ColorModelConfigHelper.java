/*
 * Works out where the color components for a shelf model type are stored and keeps two JSON copies
 * of a classify config in preferences, both keyed by model type: the installed copy and the latest
 * copy from the server. unLocalZip seeds the default model from assets. It copies the bundled zip
 * into the download directory and unzips it into the resource directory. It then runs
 * updateModelCompClassifyItemDir on the bundled config, which points each zip item's itemDir under
 * that resource directory, and records the config as installed. getColorModelType reads only the
 * server copy stored under the default type.
 */
package com.jalnoren.download;

import androidx.annotation.WorkerThread;

import com.jalnoren.app.inithelper.config.ModelCompClassifyBean;
import com.jalnoren.app.inithelper.config.ModelCompClassifyConfigBean;
import com.jalnoren.app.inithelper.config.ModelCompItemBean;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsFileUtils;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.KidsPathHelper;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyGroupFile;

import java.util.List;

/**
 * 借色配置辅助类
 */
public class ColorModelConfigHelper {
    /**
     * 书架样式
     */
    public static final String DEFAULT_MODEL_TYPE = "model001";

    /**
     * 获取借色组件类别的资源保存路径
     *
     * @param modelType 书架样式
     */
    public static String getClassifyCompResPath(String modelType) {
        // In test mode both this path and the download path below sit under the external files
        // directory; otherwise they sit under the internal one.
        if (KidsAppUtil.isAppTestMode()) {
            return KidsFileUtils.getExternalFileDir("clsCompRes", modelType);
        } else {
            return KidsFileUtils.getFileDir("clsCompRes", modelType);
        }
    }

    /**
     * 获取借色组件下载路径
     *
     * @param modelType 书架样式
     */
    public static String getClassifyCompResDownPath(String modelType) {
        if (KidsAppUtil.isAppTestMode()) {
            return KidsFileUtils.getExternalFileDir("clsCompResDown", modelType);
        } else {
            return KidsFileUtils.getFileDir("clsCompResDown", modelType);
        }
    }

    /**
     * 获取已安装的资源分类配置，未安装的返回null
     */
    public static ModelCompClassifyConfigBean getInstallModelConfig(String modelType) {
        String jsonValue = (String) KidsSpUtil.get(SpKeyGroupFile.ModelConfigInstallJson, modelType);
        return KidsGsonUtil.fromJson(jsonValue, ModelCompClassifyConfigBean.class);
    }

    /**
     * 保存服务端最新的资源分类配置
     */
    public static void saveServerModelConfig(ModelCompClassifyConfigBean config) {
        if (config != null) {
            // The key is config.modelType, so getServerModelConfig finds this entry only when
            // asked with that same type; a null config stores nothing. The server and installed
            // copies use separate groups, so saving here never replaces the installed copy.
            KidsSpUtil.set(SpKeyGroupFile.ModelConfigServerJson, config.modelType, KidsGsonUtil.toJson(config));
        }
    }

    /**
     * 获取服务端最新的资源分类配置，未保存的返回null
     */
    public static ModelCompClassifyConfigBean getServerModelConfig(String modelType) {
        String jsonValue = (String) KidsSpUtil.get(SpKeyGroupFile.ModelConfigServerJson, modelType);
        return KidsGsonUtil.fromJson(jsonValue, ModelCompClassifyConfigBean.class);
    }

    /**
     * 获取模版的ID
     */
    public static String getColorModelType() {
        // Only the default key is looked up. The method falls back to the default when no server
        // config is stored there or its classify list is empty, and it relies on getClassifyList()
        // not being null.
        String modelType = DEFAULT_MODEL_TYPE;
        ModelCompClassifyConfigBean configBean = getServerModelConfig(modelType);
        if (configBean != null && !configBean.getClassifyList().isEmpty()) {
            return configBean.modelType;
        }
        return DEFAULT_MODEL_TYPE;
    }

    /**
     * 解压本地离线包（放assets目录下）
     */
    @WorkerThread
    public static void unLocalZip() {
        String modelType = DEFAULT_MODEL_TYPE;
        // Both paths are built by passing an empty model type, not the per-model value used by
        // updateModelCompClassifyItemDir.
        String destFilePath = KidsPathHelper.getCombinedPath(getClassifyCompResDownPath(""), modelType + ".zip");
        String destUnzipPath = getClassifyCompResPath("");
        // The flag is set right after a successful unzip. If the copy or the unzip throws, the
        // flag stays unset and the next call retries. A failure while reading the bundled JSON
        // after that point is not retried.
        if (!(Boolean) KidsSpUtil.get(SpKeyGroupFile.ModelConfigLocalUnzip)) {
            try {
                AssetsUtil.copy(BBHelper.getAppContext(), "model/components/" + modelType + ".zip",
                        getClassifyCompResDownPath(""), modelType + ".zip");
                ZipUtil.unZipFolder(destFilePath, destUnzipPath);
                KidsSpUtil.set(SpKeyGroupFile.ModelConfigLocalUnzip, Boolean.TRUE);
                String json = AssetsUtil.getAssetsContent(BBHelper.getAppContext(), "model/components/defaultModelConfig.json");
                ModelCompClassifyConfigBean classifyConfigBean = KidsGsonUtil.fromJson(json, ModelCompClassifyConfigBean.class);
                if (classifyConfigBean != null) {
                    //更新保存路径
                    updateModelCompClassifyItemDir(classifyConfigBean);
                    // The installed JSON is written only after the item directories are rewritten,
                    // so getInstallModelConfig returns the rewritten paths.
                    KidsSpUtil.set(SpKeyGroupFile.ModelConfigInstallJson, classifyConfigBean.modelType, KidsGsonUtil.toJson(classifyConfigBean));
                }
                // The copied zip is removed only on success; if an exception is thrown earlier, it
                // stays in the download directory.
                FileUtils.delete(destFilePath);
            } catch (Exception e) {
                // Failures are only printed, so the caller gets no signal.
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新组件的保存文件地址
     */
    public static void updateModelCompClassifyItemDir(ModelCompClassifyConfigBean configBean) {
        if (configBean == null) {
            return;
        }
        //组件保存路径
        List<ModelCompClassifyBean> classifyBeans = configBean.getClassifyList();
        // The loops expect non-null classify and item lists and a non-null fileUrl on each item.
        for (ModelCompClassifyBean classifyBean : classifyBeans) {
            List<ModelCompItemBean> compItemBeans = classifyBean.getItems();
            for (ModelCompItemBean itemBean : compItemBeans) {
                // Only items whose fileUrl contains ".zip" get a new itemDir; all other items keep
                // the value from the JSON.
                if (itemBean.fileUrl.contains(".zip")) {
                    // For model "model001", classify id "c1", item classify "bg" and a URL
                    // carrying Md5Value=abc, the result is <resource path for model001>/c1/bg/abc.
                    // Without that parameter, the last segment is the URL's 32-character MD5.
                    itemBean.itemDir = String.format("%s/%s/%s/%s", getClassifyCompResPath(configBean.modelType), classifyBean.id, itemBean.classify, FileUrlMd5ValueHelper.getUrlMd5Value(itemBean.fileUrl));
                }
            }
        }
    }
}
