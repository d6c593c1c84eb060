/*
 * Exposes the configuration module as a process-wide singleton that registers itself with the
 * module manager and forwards each configuration call to a shared strategy object. initModuleApp
 * must run first, because it installs a BBConfigV2Impl strategy. Until then each getter returns
 * null and each request does nothing, and no callback fires. Once set, the strategy is never
 * replaced, because both lazy initializers assign only when the field is still null.
 */
package com.ralbetec.android.config.library;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.BaseModule;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.android.config.library.adapter.IBBConfigImplStrategy;
import com.ralbetec.android.config.library.bean.BasicPackageInfoBean;
import com.ralbetec.android.config.library.bean.CommentConfigBean;
import com.ralbetec.android.config.library.bean.GrayReleaseConfigBean;
import com.ralbetec.android.config.library.bean.PushConfigBean;
import com.ralbetec.android.config.library.bean.ServerCommonBean;
import com.ralbetec.android.config.library.bean.UpdateConfigBean;
import com.ralbetec.android.config.library.interfaces.IConfigCallback;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：为components里config提供的接口，具体逻辑委托给实现类
 */
public class BBConfig extends BaseModule implements IBBConfig<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> {

    /**
     * Double-checked locking: volatile ensures that a thread seeing a non-null instance also sees
     * it fully constructed.
     */
    private static volatile BBConfig instance;
    /**
     * Static, so a single strategy serves the singleton; it stays null until one of the
     * initializers runs.
     */
    private static volatile IBBConfigImplStrategy mImpl;

    private BBConfig() {
        // Takes its context from BBModuleManager at the moment the singleton is first created.
        super(BBModuleManager.getContext());
    }

    public static BBConfig getInstance() {
        if (instance == null) {
            synchronized (BBConfig.class) {
                if (instance == null) {
                    instance = new BBConfig();
                }
                try {
                    // Registration runs under the lock, and only on the path that found no
                    // instance. It is keyed by getModuleName, which returns config. A
                    // ModuleExistException is printed and otherwise ignored, and the instance is
                    // still returned.
                    BBModuleManager.addModule(instance.getModuleName(), instance);
                } catch (ModuleExistException e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    /**
     * Installs BBConfigImpl only if no strategy exists yet; if one of either kind is already set,
     * that one is returned unchanged.
     */
    private IBBConfigImplStrategy initImpl(){
        if (mImpl == null){
            mImpl = new BBConfigImpl();
        }
        return mImpl;
    }

    /**
     * Follows the same lazy rule as initImpl but with BBConfigV2Impl, so whichever initializer
     * runs first decides the strategy for the rest of the process.
     */
    private IBBConfigImplStrategy initV2Impl(){
        if (mImpl == null){
            mImpl = new BBConfigV2Impl();
        }
        return mImpl;
    }

    @Override
    public String desc() {
        return "config全局接口";
    }

    @Override
    public void initModuleApp(int appId, boolean isDebug, boolean isLogin) {
        // Makes sure a strategy exists before forwarding, which is what makes the getters and
        // requests below start returning data.
        initV2Impl();
        if (mImpl != null){
            mImpl.initModuleApp(appId,isDebug,isLogin);
        }
    }

    @Override
    public void initModuleApp(int appId, boolean isDebug, boolean isLogin, boolean isVarFlavor) {
        initV2Impl();
        if (mImpl != null){
            mImpl.initModuleApp(appId,isDebug,isLogin,isVarFlavor);
        }
    }

    @Override
    public void initWorldNoOp() {

    }

    @Override
    public String getModuleName() {
        // Also serves as the registry key when getInstance registers the module.
        return "config";
    }

    @Override
    public int getModuleVersion() {
        return 10000;
    }

    @Override
    public void release() {

    }

    @Override
    public Object getIModuleImpl() {
        return null;
    }

    @Override
    public String[] listDependencies() {
        return null;
    }

    /**
     * 获取基础包名信息，该信息在初始化的地方
     * @return BasicPackageInfoBean 包名信息
     */
    @Override
    public BasicPackageInfoBean getBasicPackageInfoBean() {
        // Returns null rather than throwing when initModuleApp has not yet run.
        if (mImpl != null){
            return mImpl.getBasicPackageInfoBean();
        }
        return null;
    }

    /**
     * 获取推送公共配置信息
     * @return PushConfigBean  推送公共信息
     */
    @Override
    public PushConfigBean getPushConfigBean() {
        if (mImpl != null){
            return mImpl.getPushConfigBean();
        }
        return null;
    }

    /**
     * 获取更新公共配置信息
     * @return UpdateConfigBean
     */
    @Override
    public UpdateConfigBean getUpdateConfig() {
        if (mImpl != null){
            return mImpl.getUpdateConfig();
        }
        return null;
    }

    /**
     * 获取灰度发布公共配置信息
     * @return GrayReleaseConfigBean
     */
    @Override
    public GrayReleaseConfigBean getGrayReleaseConfig() {
        if (mImpl != null){
            return mImpl.getGrayReleaseConfig();
        }
        return null;
    }

    /**
     * 获取关于评分功能的配置信息
     * @return CommentConfigBean
     */
    @Override
    public CommentConfigBean getCommentConfigBean() {
        if (mImpl != null){
            return mImpl.getCommentConfigBean();
        }
        return null;
    }


    /**
     * 获取原始config数据
     * 即Map<String, CopyOnWriteArrayList<ServerCommonBean>>
     * @return 配置数据，未初始化时为null
     */
    @Override
    public Map<String, CopyOnWriteArrayList<ServerCommonBean>> getConfig() {
         // Null here means only that no strategy is installed yet; the map itself comes from the
         // strategy.
         if (mImpl != null){
             return mImpl.getConfig();
         }
         return null;
    }

    /**
     * 发起api请求并回调结果
     * @param callback 回调
     */
    @Override
    public void request(IConfigCallback<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> callback) {
        // Without a strategy the callback is never invoked, so a caller waiting on it gets neither
        // success nor error.
        if (mImpl != null){
            mImpl.request(callback);
        }
    }

    /**
     * 设置配置数据是否要进行加工计算
     * @param isProcess  是否要进行加工计算
     */
    @Override
    public void setConfigDataProcessSwitch(boolean isProcess) {
        if (mImpl != null){
            mImpl.setConfigDataProcessSwitch(isProcess);
        }
    }

    /**
     * 发起api请求并回调结果
     *
     * @param callback 回调
     * @param globalStr 特殊appkey标识
     */
    @Override
    public void request(IConfigCallback<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> callback, String globalStr) {
        if (mImpl != null){
            mImpl.request(callback,globalStr);
        }
    }

    /**
     * 按父节点字段发起请求
     * @param parName 父节点字段
     * @param callback  回调
     */
    @Override
    public void request(String parName, IConfigCallback<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> callback) {
        if (mImpl != null){
            mImpl.request(parName,callback);
        }
    }

    /**
     * 按父节点字段和子key发起请求
     * @param parName  父节点字段
     * @param key    map 子key
     * @param callback 回调
     */
    @Override
    public void request(String parName, String key, IConfigCallback<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> callback) {
        if (mImpl != null){
            mImpl.request(parName,key,callback);
        }
    }

}
