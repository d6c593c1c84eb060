/*
 * Drives the color home screen. It shows the cached home page list first, then fetches it from the
 * server, swaps image URLs for bundled assets where they exist, and pushes the result to the view.
 * Replies are signed with the hash of their JSON, so a manual refresh that returns identical
 * content leaves the list alone. A failure with no cached data falls back to a generated default
 * page, then to an empty local list. Separate requests load material colors and model
 * configuration, and success flags let a reconnect event retry only what failed.
 */
package com.ralbetec.jalnoren.color.ui.activity.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.jalnoren.analytics.point.color.AioStartPoint;
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint;
import com.jalnoren.app.inithelper.config.ModelCompClassifyConfigBean;
import com.jalnoren.download.ColorModelConfigHelper;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.net.KidsNetwork;
import com.jalnoren.net.cache.KidsNetCacheManager;
import com.jalnoren.net.cache.RequestKeyBuilder;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.ThemeDataChangedEvent;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyGroupFile;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.mvp.BasePresenter;
import com.ralbetec.jalnoren.color.api.ColorMainApiService;
import com.ralbetec.jalnoren.color.api.resp.ColorPageDataResp;
import com.ralbetec.jalnoren.color.api.resp.MaterialColorDataResp;
import com.ralbetec.jalnoren.color.api.resp.ModelConfigPageDataResp;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.data.bean.ColorThemeClassifyList;
import com.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.manager.DefaultPageDataManager;
import com.ralbetec.jalnoren.color.manager.DefaultPageManager;
import com.ralbetec.jalnoren.color.repository.AvatarWidgetRepository;
import com.ralbetec.jalnoren.color.repository.PhotoFrameRepository;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainContract.Presenter;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainContract.View;
import com.ralbetec.jalnoren.color.util.DataConvertHelper;
import com.ralbetec.jalnoren.color.util.MaterialColorConvertHelper;
import com.ralbetec.jalnoren.color.util.ModelConfigDataConvertHelper;
import com.ralbetec.jalnoren.network.BaseObserver;
import com.ralbetec.jalnoren.network.BaseResponse;
import com.ralbetec.jalnoren.network.bean.ErrorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class ColorMainPresenter extends BasePresenter<View> implements Presenter {

    /**
     * Page identifier sent with the home request and also folded into its cache key by
     * getRequestKey.
     */
    public static final String PAGE_ID = "13a02a5346334eca8b5030df7a350999";

    // 上次接口返回数据的哈希
    private String lastRespDataHashCode = "";

    // 本地数据
    private ColorThemeClassifyItem localThemeItemList = ThemeDataHelper.createLocalClassifyItem();

    // 各接口是否请求成功
    private boolean requestSuccess, requestModelConfigSuccess, requestMaterialColorSuccess;

    private ColorMainApiService mColorMainApiService;

    public ColorMainPresenter() {
        // Created once per presenter from the shared network client and used by all three fetches.
        mColorMainApiService = KidsNetwork.getInstance().create(ColorMainApiService.class);
    }

    /**
     * Registers three bus handlers keyed on this presenter; detachView removes them all with
     * unregisterAll.
     */
    @Override
    public void attachView(View mvpView) {
        super.attachView(mvpView);
        // 断网后重连刷新首页
        KidsRxBus.register(this, KidsEvent.NET_WIFI, event -> {
            // Each source is retried on its own and only while connected, so a reconnect after a
            // partial failure refetches just the missing parts.
            if (!requestSuccess && KidsNetUtil.isConnect()) {
                // Passing hasLocalRespData false means a failure here can switch to the default
                // page even if a cached list was shown earlier.
                fetchServerData(getRequestKey(), false, false);
            }
            if (!requestModelConfigSuccess && KidsNetUtil.isConnect()) {
                fetchModelConfigData();
            }
            if (!requestMaterialColorSuccess && KidsNetUtil.isConnect()) {
                fetchMaterialColorData();
            }
            // 头像挂件
            if (!AvatarWidgetRepository.INSTANCE.requestPendantListSuccess() && KidsNetUtil.isConnect()) {
                AvatarWidgetRepository.requestDataAsync();
            }
        });

        // 刷新首页
        KidsRxBus.register(this, KidsEvent.API_REFRESH, event -> {
            KidsLogUtil.i(KidsLogTag.DrawColor, "接口刷新 -> 首页接口刷新");
            // Offline refreshes are ignored, so the loading view never appears without a request
            // behind it.
            if (KidsNetUtil.isConnect()) {
                whenView(ColorMainContract.View::showLoadingView);
                // isRefresh true makes onData skip identical content and makes onError restore the
                // content view instead of falling back.
                fetchServerData(getRequestKey(), false, true);
            }
        });

        // ====== 本地数据刷新 ======

        // 本地画过的数据
        KidsRxBus.registerMain(this, ThemeDataChangedEvent.class, event -> {
            final ThemeDataChangedEvent themeDataChangedEvent = event;
            // Only paint events reach the handler, and hasPaint true makes it always take the
            // freshly loaded theme item.
            if (themeDataChangedEvent.hasPaint) {
                handleLocalThemeDataChanged(localThemeItemList, themeDataChangedEvent.themeId, true);
            }
        });
    }

    @Override
    public void detachView() {
        // Exceptions from the base detach are swallowed so the bus handlers are still
        // unregistered.
        try {
            super.detachView();
        } catch (Exception ignored) {
        }
        KidsRxBus.unregisterAll(this);
    }

    // 异步获取首页数据
    @Override
    public void getClassifyDataAsync(boolean isShowProgressView) {
        // Runs off the main thread because getClassifyData reads the cache synchronously; the flag
        // only decides whether the loading view is shown first.
        KidsThreadUtil.executeMore(() -> {
            if (isShowProgressView) {
                whenView(ColorMainContract.View::showLoadingView);
            }
            getClassifyData();
            AvatarWidgetRepository.requestDataAsync();
        }, "loadClassifyData");
    }

    // 获取首页数据
    private void getClassifyData() {
        final String requestKey = getRequestKey();
        // The lookup uses the same key that cacheResponse writes, so a reply saved earlier can be
        // shown at once.
        ColorPageDataResp respData = (KidsNetCacheManager.getInstance().hasData(requestKey)) ? (ColorPageDataResp) KidsNetCacheManager.getInstance().getData(requestKey, new TypeToken<ColorPageDataResp>() {
        }.getType()) : null;
        boolean hasLocalRespData = (respData != null);
        if (hasLocalRespData) {
            handleClassifyList(respData);
        }

        // The server is always queried, even after a cached list was rendered; hasLocalRespData
        // tells the error path whether a fallback is still needed.
        fetchServerData(requestKey, hasLocalRespData, false);
    }

    // 拼接首页 requestKey
    private String getRequestKey() {
        // Combines the data host, the PageCenter/PageData path and PAGE_ID; cache reads, writes
        // and every page fetch use this same key.
        return RequestKeyBuilder.newBuilder()
                .path(UrlUtil.getMatrixDataApiHost() + "PageCenter/PageData")
                .paramObject(PAGE_ID)
                .build();
    }

    // 接口请求数据
    private void fetchServerData(final String requestKey, final boolean hasLocalRespData, boolean isRefresh) {
        BaseObserver<ColorPageDataResp> observer = new BaseObserver<ColorPageDataResp>() {
            @Override
            public void onAfter() {
            }

            @Override
            public void onData(BaseResponse<ColorPageDataResp> pageDataRespBaseResponse) {
                // The sign was set in the map step of the request from the hash of the data's
                // JSON.
                String dataHashCode = pageDataRespBaseResponse.getSign();
                if (isRefresh) {
                    KidsLogUtil.d(KidsLogTag.DrawColor, "【首页】接口返回 dataHashCode = %s, lastRespDataHashCode = %s", dataHashCode, lastRespDataHashCode);
                    // Example: a refresh whose JSON hashes to the same value as the stored sign
                    // only restores the content view. The stored sign is updated before the
                    // empty-data check below.
                    if (Objects.equals(dataHashCode, lastRespDataHashCode)) {
                        KidsLogUtil.d(KidsLogTag.DrawColor, "【首页】接口返回，接口内容一致，不刷新首页列表");
                        whenView(View::showContentView);
                        if (KidsAppUtil.isAppTestMode()) {
                            KidsToastUtil.showToastLong("接口内容一致，不刷新首页列表");
                        }
                        return;
                    }
                    lastRespDataHashCode = dataHashCode;
                }
                // A reply without data shows the empty-data error and leaves requestSuccess false,
                // so a later reconnect retries it.
                if (pageDataRespBaseResponse.getData() == null) {
                    // 数据为空处理
                    String msg = BBHelper.getAppContext().getString(R.string.load_error_request_empty_text);
                    getView().showErrorView(msg);
                    return;
                }
                requestSuccess = true;
                lastRespDataHashCode = dataHashCode;
                // 启动子线程存储数据
                KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.KEYCHAIN_FILE_SAVE, () -> cacheResponse(pageDataRespBaseResponse, requestKey));
            }

            // 保存回包数据
            private void cacheResponse(BaseResponse<ColorPageDataResp> pageDataRespBaseResponse, final String requestKey) {
                ColorPageDataResp serverData = pageDataRespBaseResponse.getData();
                // The cache is written before the list is rebuilt, so the next getClassifyData
                // finds this reply even when no view is attached to render it.
                KidsNetCacheManager.getInstance().saveData(requestKey, serverData);

                handleClassifyList(serverData);
            }

            @Override
            public void onError(ErrorEntity errorEntity) {
                // A failed first load that showed no cached list and still has a view falls back.
                // A failed refresh only restores the content view, and a failed first load that
                // had cached data changes nothing.
                KidsLogUtil.d(KidsLogTag.Network, errorEntity.message);
                // 接口失败
                if (!hasLocalRespData && (getView() != null) && !isRefresh) {
                    // 使用默认页或本地数据
                    handleDefaultPageOrLocal();
                } else if (isRefresh) {
                    whenView(View::showContentView);
                }
            }
        };

        // Signing inside the stream means replies whose data serialize to the same JSON reach
        // onData with equal signs.
        subscribe(mColorMainApiService.getPageData(PAGE_ID, 0, 30).map(pageDataRespBaseResponse -> {
            if (pageDataRespBaseResponse.getData() != null) {
                pageDataRespBaseResponse.setSign(String.valueOf(KidsGsonUtil.toJson(pageDataRespBaseResponse.getData()).hashCode()));
            }
            return pageDataRespBaseResponse;
        }), observer);
    }

    // 首页数据处理
    private void handleClassifyList(ColorPageDataResp pageServerBean) {
        // Without a view, conversion, the local item rebuild and its report are all skipped.
        if (getView() == null) {
            return;
        }
        // 获取首页数据
        final ColorThemeClassifyList mClassifyList = DataConvertHelper.convertClassifyList(pageServerBean);
        // 初始化本地数据
        AioStartPoint.reportLocalCount(initLocalClassify(mClassifyList), DrawRecordManager.getInstance().getTotalRecordCount());

        for (ColorThemeClassifyItem mClassifyItem : mClassifyList) {
            // 设置默认图标的资源地址
            String defaultUrl = DefaultPageDataManager.getAssetsUrlByHttpUrl(mClassifyItem.getDefaultIcon());
            if (!TextUtils.isEmpty(defaultUrl)) {
                mClassifyItem.setDefaultIcon(defaultUrl);
            }
            // 设置选中图标的资源地址
            String selectUrl = DefaultPageDataManager.getAssetsUrlByHttpUrl(mClassifyItem.getSelectIcon());
            if (!TextUtils.isEmpty(selectUrl)) {
                mClassifyItem.setSelectIcon(selectUrl);
            }
            // 设置资源的资源地址
            ArrayList<ColorThemeItem> mThemeBeanList = mClassifyItem.getThemeBeanList();
            if (mThemeBeanList != null) {
                for (ColorThemeItem mColorThemeBean : mThemeBeanList) {
                    String pic = DefaultPageDataManager.getAssetsUrlByHttpUrl(mColorThemeBean.getPicUrl());
                    if (!TextUtils.isEmpty(pic)) {
                        mColorThemeBean.setPicUrl(pic);
                    }
                    String animPic = DefaultPageDataManager.getAssetsUrlByHttpUrl(mColorThemeBean.getCoverDynamicUrl());
                    if (!TextUtils.isEmpty(animPic)) {
                        mColorThemeBean.setCoverDynamicUrl(animPic);
                    }
                }
            }
        }
        // The content view appears only after the view runs the callback, that is, once the list
        // has been applied.
        whenView(view -> view.setClassifyList(mClassifyList, () -> whenView(View::showContentView)));
    }

    // 使用默认页或本地数据
    private void handleDefaultPageOrLocal() {
        // 使用默认页
        DefaultPageManager.getInstance().setUseDefaultPage(true);
        // 默认页打点
        MainSharjahPoint.enterDefaultPage();
        // 默认页数据
        DefaultPageManager.getInstance().buildDefaultPageData(list -> {
            // A null or empty default page drops to the local-only path below.
            if (list != null && !list.isEmpty()) {
                // 初始化本地数据
                initLocalClassify(list);
                whenView(view -> view.setClassifyList(list, () -> whenView(View::showContentView)));
            } else {
                // 兜底，本地数据
                handleLocalClassifyList();
            }
        });
    }

    // 本地数据
    private void handleLocalClassifyList() {
        final ColorThemeClassifyList list = new ColorThemeClassifyList();
        // initLocalClassify still builds and publishes the local item from an empty list before
        // the error view is shown.
        initLocalClassify(list);

        whenView(View::showErrorView);
    }

    // 本地数据刷新
    private void handleLocalThemeDataChanged(@NonNull ColorThemeClassifyItem mLocalClassifyItem, String themeId, boolean hasPaint) {
        // 获取最新的主题数据
        ColorThemeItem colorThemeBean = ThemeDataHelper.getThemeItem(themeId);
        if (colorThemeBean == null) {
            KidsLogUtil.d(KidsLogTag.DrawColor, "onThemeDataChanged > %s", themeId);
            return;
        }
        colorThemeBean.setCoverDynamicUrl("");

        // Works on a copy, so the item's list is swapped in one step by setThemeBeanList;
        // getThemeBeanList must not be null here.
        ArrayList<ColorThemeItem> themeBeanList = new ArrayList<>(mLocalClassifyItem.getThemeBeanList());
        ColorThemeItem findColorTheme = null;
        for (ColorThemeItem colorTheme : themeBeanList) {
            if (colorTheme != null && TextUtils.equals(colorTheme.getThemeId(), themeId)) {
                findColorTheme = colorTheme;
                break;
            }
        }
        // 先移除
        themeBeanList.remove(findColorTheme);
        // 未画过时沿用列表中已有的数据
        colorThemeBean = (findColorTheme == null || hasPaint) ? colorThemeBean : findColorTheme;
        // 有本地数据添加到第一个
        if (!TextUtils.isEmpty(colorThemeBean.getLocalPicPath())) {
            themeBeanList.add(0, colorThemeBean);
            colorThemeBean.setUpdateTime(System.currentTimeMillis());
        }
        // 从大到小排序 (降序）
        Collections.sort(themeBeanList, (o1, o2) -> Long.compare(o2.getUpdateTime(), o1.getUpdateTime()));

        // 更新到本地
        mLocalClassifyItem.setThemeBeanList(themeBeanList);
        // 更新UI
        whenView(view -> view.onLocalThemeItemListUpdate(mLocalClassifyItem));
    }

    private int initLocalClassify(ColorThemeClassifyList images) {
        // Replaces the local item with one derived from the given list, publishes it, and returns
        // its theme count for reporting.
        ColorThemeClassifyItem classifyItem = ThemeDataHelper.getLocalThemeItemList(images);
        this.localThemeItemList = classifyItem;
        whenView(view -> view.onLocalThemeItemListUpdate(classifyItem));
        return classifyItem.getThemeBeanList().size();
    }

    // 界面安全执行
    private void whenView(Consumer<View> consumer) {
        // Posts to the main thread and checks for a view when the task runs, so work queued before
        // detach never reaches a detached view.
        KidsThreadUtil.runOnMainThread(() -> {
            if (getView() != null) {
                consumer.accept(getView());
            }
        });
    }

    public void fetchMaterialColorData() {
        BaseObserver<MaterialColorDataResp> observer = new BaseObserver<MaterialColorDataResp>() {
            @Override
            public void onAfter() {
            }

            @Override
            public void onData(BaseResponse<MaterialColorDataResp> response) {
                // Only replies with data mark success; a failure or empty reply stays retryable on
                // reconnect.
                if (response.getData() != null) {
                    requestMaterialColorSuccess = true;
                    // Saving, resetting the download state, the incremental download check and the
                    // photo frame request run in this order on a background thread.
                    KidsThreadUtil.executeMore(() -> {
                        // 转换为本地实体类并保存
                        MaterialColorConvertHelper.saveMaterialColorData(MaterialColorConvertHelper.convertMaterialColorList(response.getData()));
                        // 重置物料增量下载
                        MaterialColorConvertHelper.resetMaterialDownloadSuccess();
                        // 增量下载资源文件
                        MaterialColorConvertHelper.checkMaterialDataDown();
                        // 请求相框数据
                        PhotoFrameRepository.requestData();
                    }, "MaterialColorData");
                }
            }

            @Override
            public void onError(ErrorEntity errorEntity) {
                KidsLogUtil.d(KidsLogTag.Network, errorEntity.message);
            }
        };
        subscribe(mColorMainApiService.getMaterialColorData("Color", 0, 30), observer);
    }

    public void fetchModelConfigData() {
        BaseObserver<ModelConfigPageDataResp> observer = new BaseObserver<ModelConfigPageDataResp>() {
            @Override
            public void onAfter() {
            }

            @Override
            public void onData(BaseResponse<ModelConfigPageDataResp> response) {
            }

            @Override
            public void onError(ErrorEntity errorEntity) {
                KidsLogUtil.d(KidsLogTag.Network, errorEntity.message);
            }
        };
        subscribe(mColorMainApiService.getModelConfigPageData("model001", 0, 30).map(response -> {
            // Set for every reply that reaches the stream, even one without data, so a reconnect
            // does not retry it.
            requestModelConfigSuccess = true;
            if (response.getData() != null) {
                // 转换为本地实体类
                ModelCompClassifyConfigBean modelCompClassifyConfigBean = ModelConfigDataConvertHelper.convertModelCompClassifyList(response.getData());
                // 保存配置信息
                ColorModelConfigHelper.saveServerModelConfig(modelCompClassifyConfigBean);
                // The converted config is saved, its component directories updated, and its JSON
                // stored under its model type.
                ColorModelConfigHelper.updateModelCompClassifyItemDir(modelCompClassifyConfigBean);

                // 记录安装配置数据
                KidsSpUtil.set(SpKeyGroupFile.ModelConfigInstallJson, modelCompClassifyConfigBean.modelType, KidsGsonUtil.toJson(modelCompClassifyConfigBean));
            }
            return response;
        }), observer);
    }
}
