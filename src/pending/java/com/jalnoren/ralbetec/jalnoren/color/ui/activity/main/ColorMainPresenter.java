/*
 * Drives the coloring home page by showing cached page data first, then requesting fresh data,
 * caching it and rendering theme classifies into the view. A response passes through
 * attachDataHash, which stamps it with a hash, then to onSuccess, which caches it and hands it to
 * processPageData on a background task. If the request fails with no cache and a bound view, the
 * presenter falls back to ColorDataManager.fetch, whose result goes to handleClassifyData. Bus
 * events re-trigger requests, and the shared hasData and lastDataHash fields decide whether a
 * request is needed or a refresh can be skipped. Every view call is posted through runOnView.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main;

import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.jalnoren.analytics.sharjah.point.AnalyticsPoint;
import com.jalnoren.base.activity.mvp.BaseView;
import com.jalnoren.helper.ContextHelper;
import com.jalnoren.net.NetClient;
import com.jalnoren.plugin.color.R;
import com.jalnoren.ralbetec.jalnoren.color.api.ColoringRenderer;
import com.jalnoren.ralbetec.jalnoren.color.api.resp.ColorPageDataResp;
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem;
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.jalnoren.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.jalnoren.ralbetec.jalnoren.color.manager.ColorDataManager;
import com.jalnoren.ralbetec.jalnoren.color.manager.ColorResourceManager;
import com.jalnoren.ralbetec.jalnoren.color.util.ColorDataParser;
import com.jalnoren.utils.ApiUrlUtils;
import com.jalnoren.utils.DebugUtils;
import com.jalnoren.utils.JsonUtils;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.ToastUtils;
import com.jalnoren.utils.log.LogTags;
import com.jalnoren.utils.log.Logger;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.NavigationEvent;
import com.jalnoren.utils.thread.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.mvp.BasePresenter;
import com.ralbetec.jalnoren.network.NetCallback;
import com.ralbetec.jalnoren.network.NetResponse;

import java.util.ArrayList;
import java.util.Objects;

import cache.CacheKeyBuilder;
import cache.CacheManager;
import classify.ColorThemeClassifyList;
import error.NetError;
import stats.ThemeStats;

public class ColorMainPresenter extends BasePresenter<ColorMainContract.View> implements ColorMainContract.Presenter {

    /**
     * Page id sent to getPage and also appended to the cache key, so cached and requested data
     * belong to the same page.
     */
    public static final String PAGE_DATA_ID = "13a02a5346334eca8b5030df7a350999";
    private ColoringRenderer colorApi = NetClient.getInstance().createApi(ColoringRenderer.class);
    /**
     * Set only after a response with non-null data, and onNetWifi requests only while it is false,
     * so a reconnect after a successful load sends no extra request.
     */
    private boolean hasData;
    /**
     * Hash of the last accepted payload, compared against each new hash when the request comes
     * from an API refresh.
     */
    private String lastDataHash = "";

    public ColorMainPresenter() {
        // Registered in the constructor, so events can arrive before a view is bound; handlers
        // reach the view only through runOnView.
        KidsRxBus.register(this, NavigationEvent.NET_WIFI, this::onNetWifi);
        KidsRxBus.register(this, NavigationEvent.API_REFRESH, this::onApiRefresh);
    }

    /**
     * 通过数据管理器加载主题分类数据
     * 加载前设置 Loading 状态
     */
    private void fetchThemeData() {
        ColorDataManager.getInstance().setLoading(true);
        AnalyticsPoint.track();
        ColorDataManager.getInstance().fetch(this::handleClassifyData);
    }

    /**
     * 安全地分发回调到绑定的视图
     * 如果视图已解绑则直接丢弃
     * @param consumer 视图操作回调
     */
    private void dispatchToView(Consumer<ColorMainContract.View> consumer) {
        if (getView() != null) {
            consumer.accept(getView());
        }
    }

    /**
     * 展示空错误页
     */
    private void showEmptyError() {
        // An empty list is still turned into a classify item, so the view receives an item with no
        // themes before the error page appears.
        addThemeItems(new ColorThemeClassifyList());
        runOnView(BaseView::showErrorView);
    }

    /**
     * 将主题分类填充到界面
     * @param themes 主题分类列表
     * @return 当前主题分类下的主题数量
     */
    private int addThemeItems(ColorThemeClassifyList themes) {
        ColorThemeClassifyItem item = ThemeHelper.createClassifyItem(themes);
        runOnView(view -> showThemeItem(item, view));
        // This count is what processPageData records in ThemeStats.
        return item.getThemeBeanList().size();
    }

    private String buildPageUrl() {
        // The same key is used for the cache read in loadCachedThenRequest and the write in
        // saveAndProcess, so both must build it here.
        return CacheKeyBuilder.create().url(ApiUrlUtils.getBaseUrl() + "PageCenter/PageData").param(PAGE_DATA_ID).build();
    }

    private void processPageData(ColorPageDataResp resp) {
        // With no view bound, nothing is parsed or shown, though saveAndProcess has already
        // written the cache by then.
        if (getView() == null) {
            return;
        }
        ColorThemeClassifyList data = ColorDataParser.parse(resp);
        // The theme count is taken and recorded before the loop below rewrites resource paths.
        ThemeStats.recordThemeCount(addThemeItems(data));

        // 更新缓存资源路径
        for (ColorThemeClassifyItem classItem : data) {
            String defIconPath = ColorResourceManager.resolve(classItem.getDefaultIcon());
            if (!TextUtils.isEmpty(defIconPath)) {
                classItem.setDefaultIcon(defIconPath);
            }
            String selIconPath = ColorResourceManager.resolve(classItem.getSelectIcon());
            if (!TextUtils.isEmpty(selIconPath)) {
                classItem.setSelectIcon(selIconPath);
            }
            ArrayList<ColorThemeItem> themeBeanList = classItem.getThemeBeanList();
            // Classifies without a theme list keep their icons resolved but have nothing else to
            // process.
            if (themeBeanList != null) {
                for (ColorThemeItem themeItem : themeBeanList) {
                    String picUrlPath = ColorResourceManager.resolve(themeItem.getPicUrl());
                    if (!TextUtils.isEmpty(picUrlPath)) {
                        themeItem.setPicUrl(picUrlPath);
                    }
                    String coverDynamicUrlPath = ColorResourceManager.resolve(themeItem.getCoverDynamicUrl());
                    if (!TextUtils.isEmpty(coverDynamicUrlPath)) {
                        themeItem.setCoverDynamicUrl(coverDynamicUrlPath);
                    }
                }
            }
        }
        runOnView(view -> showThemesWithReload(data, view));
    }

    private void onApiRefresh(Object o) throws Exception {
        Logger.d(LogTags.DrawColor, "接口刷新 -> 首页接口刷新");
        // When offline, the refresh is ignored and the current content stays on screen.
        if (NetworkUtils.isConnected()) {
            runOnView(BaseView::showLoadingView);
            // isRefreshFromApi is true, so onSuccess compares hashes and can skip an unchanged
            // payload.
            requestPage(buildPageUrl(), false, true);
        }
    }

    @Override
    public void setLoadingState(boolean show) {
        // Runs on a named background thread, because the cache read and page processing in
        // loadData happen synchronously.
        ThreadUtils.execute(() -> loadData(show), "loadClassifyData");
    }

    /**
     * 加载主题列表数据
     * @param show 是否显示 Loading
     */
    private void loadData(boolean show) {
        if (show) {
            runOnView(BaseView::showLoadingView);
        }
        loadCachedThenRequest();
    }

    /**
     * 优先从缓存读取页面数据并展示
     * 并发起网络请求进行数据刷新
     */
    private void loadCachedThenRequest() {
        String pageDataUrl = buildPageUrl();
        ColorPageDataResp cached = null;
        if (CacheManager.getInstance().contains(pageDataUrl)) {
            cached = CacheManager.getInstance().get(pageDataUrl, new TypeToken<ColorPageDataResp>() {
            }.getType());
        }
        // Passed on as isFromCache, so a failed request keeps the cached page instead of falling
        // back to fetchThemeData.
        boolean hasCache = cached != null;
        if (hasCache) {
            processPageData(cached);
        }
        requestPage(pageDataUrl, hasCache, false);
    }

    /**
     * 请求页面数据
     * @param pageDataUrl 页面接口地址
     * @param isFromCache 是否存在缓存数据
     * @param isRefreshFromApi 是否由接口刷新触发（用于比对数据是否有更新，有更新的才更新首页内容）
     */
    private void requestPage(String pageDataUrl, boolean isFromCache, boolean isRefreshFromApi) {
        NetCallback<ColorPageDataResp> callback = new NetCallback<ColorPageDataResp>() {
            @Override
            public void onSuccess(NetResponse<ColorPageDataResp> response) {
                String currentDataHash = response.getDataHash();
                if (isRefreshFromApi) {
                    Logger.e(LogTags.DrawColor, "【首页】接口返回 dataHashCode = %s, lastRespDataHashCode = %s", currentDataHash, lastDataHash);
                    // Equal hashes mean the payload serialised to the same JSON hash, for example
                    // the same value on both calls, so only the content view is restored and the
                    // list stays as it is.
                    if (Objects.equals(currentDataHash, lastDataHash)) {
                        Logger.e(LogTags.DrawColor, "【首页】接口返回，接口内容一致，不刷新首页列表");
                        runOnView(BaseView::showContentView);
                        if (DebugUtils.isDebug()) {
                            ToastUtils.show("接口内容一致，不刷新首页列表");
                        }
                        return;
                    } else {
                        lastDataHash = currentDataHash;
                    }
                }
                // Null data shows the request-empty error text and leaves hasData false, so a
                // later Wi-Fi event requests again.
                if (response.getData() == null) {
                    getView().showErrorView(ContextHelper.getInstance().getString(R.string.load_error_request_empty_text));
                    return;
                }
                hasData = true;
                lastDataHash = currentDataHash;
                // The cache write and processing run as a separate task; writing before processing
                // means the next loadCachedThenRequest finds this payload.
                ThreadUtils.executeTask(ThreadUtils.Task.KEYCHAIN_FILE_SAVE, () -> saveAndProcess(response, pageDataUrl));
            }

            private void saveAndProcess(NetResponse<ColorPageDataResp> response, String s) {
                ColorPageDataResp data = response.getData();
                CacheManager.getInstance().put(s, data);
                processPageData(data);
            }

            @Override
            public void onError(NetError error) {
                Logger.e(LogTags.Network, error.message);
                // With cached data shown or no view, nothing happens; an API refresh only restores
                // the content view to end its loading state; a first load with no cache and a
                // bound view falls back to the data manager.
                if (isFromCache || getView() == null || isRefreshFromApi) {
                    if (isRefreshFromApi) {
                        runOnView(BaseView::showContentView);
                    }
                } else {
                    fetchThemeData();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        // Requests page 0 with size 30; map stamps the hash before the callback sees the response.
        subscribe(colorApi.getPage(PAGE_DATA_ID, 0, 30)
                .map(ColorMainPresenter::attachDataHash), callback);
    }

    /**
     * 网络恢复且尚未获取到数据时请求页面数据
     */
    private void onNetWifi(Object object) throws Exception {
        if (!hasData && NetworkUtils.isConnected()) {
            requestPage(buildPageUrl(), false, false);
        }
    }

    /**
     * The hash is the string form of hashCode over the data's JSON, so identical payloads yield
     * identical hashes; null data leaves the hash unset.
     */
    private static NetResponse attachDataHash(NetResponse response) throws Exception {
        if (response.getData() != null) {
            response.setDataHash(String.valueOf(JsonUtils.toJson(response.getData()).hashCode()));
        }
        return response;
    }

    private void showThemes(ColorThemeClassifyList data, ColorMainContract.View view) {
        // Used on the fallback path; the view is given showContentPage as the action to run, which
        // switches to the content state.
        view.showDialog(data, this::showContentPage);
    }

    private void showThemesWithReload(ColorThemeClassifyList data, ColorMainContract.View view) {
        // Used after processPageData, with showContentOnRetry as the action, which has the same
        // effect as showContentPage.
        view.showDialog(data, this::showContentOnRetry);
    }

    /**
     * 处理主题分类数据，数据为空时展示错误页
     */
    private void handleClassifyData(ColorThemeClassifyList data) {
        // Both null and empty lists lead to the error page.
        if (data != null && !data.isEmpty()) {
            addThemeItems(data);
            runOnView(view -> showThemes(data, view));
        } else {
            showEmptyError();
        }
    }

    /** 数据加载成功，切换到内容展示状态 */
    private void showContentPage() {
        runOnView(BaseView::showContentView);
    }

    /** 页面数据展示后切换到"内容展示"状态 */
    private void showContentOnRetry() {
        runOnView(BaseView::showContentView);
    }

    private static void showThemeItem(ColorThemeClassifyItem item, ColorMainContract.View view) {
        view.showThemeClassify(item);
    }

    /**
     * 通过线程工具派发任务并安全调用视图方法
     * @param consumer 视图操作回调
     */
    private void runOnView(Consumer<ColorMainContract.View> consumer) {
        // The view is checked when the posted task runs, not when it is posted, so a view detached
        // in between is skipped.
        ThreadUtils.post(() -> dispatchToView(consumer));
    }

}
