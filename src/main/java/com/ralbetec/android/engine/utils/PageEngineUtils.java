package com.ralbetec.android.engine.utils;

import android.text.TextUtils;

import com.ralbetec.android.browser.route.BBRoute;
import com.ralbetec.android.engine.bean.DataBean;
import com.ralbetec.android.engine.interfaces.IParentCheckResult;
import com.ralbetec.android.engine.interfaces.IRouteAnalysis;
import com.ralbetec.android.engine.interfaces.ITurnHandler;
import com.ralbetec.android.engine.processchain.Process;
import com.ralbetec.android.engine.processchain.ProcessChain;
import com.ralbetec.android.protocollibrary.BBProtocolLibraryManager;
import com.ralbetec.android.protocollibrary.IDeeplinkProtocolInterface;
import com.ralbetec.android.protocollibrary.pojo.TurnToInfo;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * pageEngine组件解析协议所依赖的工具类
 */
public class PageEngineUtils {

    static  {
        // The three field declarations below have no initializer, so the values assigned in this
        // block are the ones they keep.
        parseMap = new HashMap<>();
        // Values are weak, so a parsed map can be reclaimed once no caller holds it;
        // parseProtocolInfo then parses the same text again.
        cacheMap = new ConcurrentHashMap<>();
        // Holds strong references to maps that also sit in cacheMap, so any map reached through
        // parseExposureData is never reclaimed from that weak cache.
        preParseExposureDataMap = new ConcurrentHashMap<>();
    }

    //家长鉴权类型
    private static List<String> parentCheckTypeArgs = Arrays.asList("multiplication");
    //动画类型
    private static List<String> animationArgs = Arrays.asList("left_right","right_left","top_bottom","bottom_top");

    /**
     * 解析协议时的临时Map
     */
    private static  Map<String,String> parseMap;


    //弱引用缓存协议Map
    private static Map<String, WeakReference<Map<String,String>>> cacheMap;

    //预解析的曝光数据
    private static ConcurrentHashMap<String,Map<String,String>> preParseExposureDataMap;

    /**
     * 家长鉴权(老协议)工作流程处理类
     */
    private static ProcessChain mDialogProcessChain;

    /**
     * 解析Map形式的协议，通过路由协议的回调返回结果
     * @param protocolMap  Map形式的协议
     * @param routeAnalysis 对应路由协议的回调
     */
    public static void analysisRouteProtocol(Map<String,String> protocolMap, IRouteAnalysis routeAnalysis){
        // A null or empty map starts no chain and leaves any current chain in mDialogProcessChain
        // untouched.
        if(protocolMap!=null&&!protocolMap.isEmpty()){
            //家长鉴权判断
            mDialogProcessChain = new ProcessChain()
                    .addChain(new Process() {
                        @Override
                        public void doProcess() {
                            // Without a ParentCheckType key the check is skipped and the chain
                            // moves straight to the route step.
                            if(protocolMap.containsKey("ParentCheckType")){
                                String checkType = protocolMap.get("ParentCheckType");
                                String checkTitle = protocolMap.get("ParentCheckTitle");
                                String client = protocolMap.get("Client");

                                // A value outside the list, or a null value, becomes "default";
                                // e.g. "multiplication" passes through and "abc" is sent as
                                // "default".
                                if(!parentCheckTypeArgs.contains(checkType)){
                                    checkType = "default";
                                }

                                // Captured so the asynchronous result can tell whether a newer
                                // analysisRouteProtocol call has since replaced the static chain.
                                final ProcessChain chain = mDialogProcessChain;
                                // Without a callback no one can run the check, so the chain just
                                // proceeds as if it had passed.
                                if(routeAnalysis!=null){
                                    routeAnalysis.parentCheckTypeResult(checkType, new IParentCheckResult() {
                                        @Override
                                        public void onResult(boolean isSuccess) {
                                            if(isSuccess){
                                                // Only the chain that started this check is
                                                // advanced, and only while it is still current.
                                                if(chain!=null&&chain==mDialogProcessChain){
                                                    chain.next();
                                                }
                                            }else if(chain==mDialogProcessChain){
                                                // A failed check ends its own chain, if still
                                                // current, and clears the static field, so the
                                                // route step never runs.
                                                PageEngineUtils.termination();
                                            }
                                        }
                                    }, checkTitle, client);
                                }else{
                                    next();
                                }
                            }else{
                                next();
                            }

                        }
                    }).addChain(new Process() {
                        @Override
                        public void doProcess() {
                            // Reads the map captured when this chain was built, not parseMap, so
                            // later parseDataCode calls do not alter it.
                            if(protocolMap!=null){
                                // May be null when the map has no "action" key; it is forwarded as
                                // is.
                                String action = protocolMap.get("action");

                                String animType = "default";
                                // A missing key and an unlisted value both give "default"; e.g.
                                // "left_right" is kept and "fade" becomes "default".
                                if(protocolMap.containsKey("OpenAnimation")){
                                    animType = protocolMap.get("OpenAnimation");
                                    if(!animationArgs.contains(animType)){
                                        animType = "default";
                                    }
                                }

                                //处理url参数部分
                                StringBuilder params = new StringBuilder();
                                // HashMap iteration order is unspecified, so parameter order in
                                // the result can differ from the original string.
                                for (Map.Entry<String, String> entry : protocolMap.entrySet()) {
                                    String key = entry.getKey();
                                    // These keys are matched without case, unlike the exact-case
                                    // containsKey checks above. A key such as "openanimation" is
                                    // dropped from params but never read as the animation.
                                    // ParentCheckTitle and Client are not skipped and stay in
                                    // params.
                                    if(key.equalsIgnoreCase("action")
                                            ||key.equalsIgnoreCase("ParentCheckType")
                                            ||key.equalsIgnoreCase("OpenAnimation")){
                                        continue;
                                    }

                                    // The "&" goes only between entries; e.g. {action=/a, id=5,
                                    // ParentCheckType=x, tab=2} yields "id=5&tab=2" (or the
                                    // reverse order).
                                    if(!TextUtils.isEmpty(params.toString())){
                                        params.append("&");
                                    }
                                    params.append(key);
                                    params.append("=");
                                    params.append(entry.getValue());
                                }

                                if(routeAnalysis!=null){
                                    routeAnalysis.turnToWithRouterInfo(action,animType,TextUtils.isEmpty(params.toString())?"":params.toString());
                                }
                            }

                            // Advancing past the route step reaches the final step registered with
                            // then, which calls termination.
                            next();
                        }
                    }).then(() -> termination());
            //开始执行处理流程
            mDialogProcessChain.process();
        }
    }


    /**
     * 解析绘图协议并分发跳转
     * @param dataBean 绘图协议实体
     * @param turnHandler 绘图协议解析到最终环节的处理回调
     */
    public static void parseDataCode(DataBean dataBean, ITurnHandler turnHandler) {
        // A null bean or an empty dataCode does nothing, with no click report and no navigation.
        if (dataBean == null
                || TextUtils.isEmpty(dataBean.getDataCode()))
            return;
        final String dataCode = dataBean.getDataCode();
        String urlInfo = dataBean.getUrlInfo();//url协议
        String routerInfo = dataBean.getRouterInfo();//router协议

        //所有的babybus://开头的，都是走路由跳转
        if(!TextUtils.isEmpty(urlInfo)&&urlInfo.startsWith("jalnoren://")){
            new BBRoute("4").link(urlInfo).go();
            return;
        }

        //所有的babybus://开头的，都是走路由跳转
        if(!TextUtils.isEmpty(routerInfo)&&routerInfo.startsWith("jalnoren://")){
            new BBRoute("4").link(routerInfo).go();
            return;
        }

        // parseMap is one static map shared by every call and is cleared here on each call. A
        // RouteInfo chain works on its own copy of this map, so another parseDataCode call in
        // the meantime does not change what its route step sees.
        parseMap.clear();
        // With no handler, parseMap stays empty, so a "RouteInfo" dispatch below gets an empty
        // copy and analysisRouteProtocol does nothing.
        if(turnHandler!=null){
            if(dataCode.equals("UrlInfo")){
                //UrlInfo先进行点击统计回调，后续再执行跳转
                if(!TextUtils.isEmpty(urlInfo)){
                    // The click report carries the parsed link type and whether it names a parent
                    // check type; an unparsable or empty urlInfo reports "" and false.
                    TurnToInfo turnToInfo =TurnToInfo.loadInfo(urlInfo);
                    if(turnToInfo != null){
                        turnHandler.pageClickAnalysis(dataBean, turnToInfo.type, !TextUtils.isEmpty(turnToInfo.parentchecktype));
                    }else{
                        turnHandler.pageClickAnalysis(dataBean, "", false);
                    }
                }else{
                    turnHandler.pageClickAnalysis(dataBean, "", false);
                }
            }else{
                //路由协议先解析为Map
                if(!TextUtils.isEmpty(routerInfo)){
                    // This runs for every dataCode except "UrlInfo", not only "RouteInfo", so any
                    // bean with routerInfo reports whether a parent check is needed.
                    Map<String, String> protocolMap = parseProtocolInfo(routerInfo);//Map形式的协议
                    //放到临时Map中
                    for (Map.Entry<String, String> entry : protocolMap.entrySet()) {
                        // Entries are copied instead of keeping the returned map, since that map
                        // is the instance held in cacheMap and the next call clears parseMap.
                        parseMap.put(entry.getKey(),entry.getValue());
                    }

                    // The click is reported only when routerInfo parsed to at least one entry; an
                    // empty or "="-less routerInfo reports nothing.
                    if(parseMap!=null&&!parseMap.isEmpty()){
                        boolean needPre = parseMap.containsKey("ParentCheckType");
                        turnHandler.pageClickAnalysis(dataBean, "", needPre);
                    }
                }
            }
        }

        // Each content type calls exactly one handler method and does nothing when there is no
        // handler. Unknown codes fall to default and do nothing.
        switch (dataCode) {
            case "AudioInfo":
                if (turnHandler != null)
                    turnHandler.turnToAudioSingle();
                break;
            case "Audio_Album":
                if (turnHandler != null)
                    turnHandler.turnToAudioAlbum();
                break;
            case "MediaInfo":
                if (turnHandler != null)
                    turnHandler.turnToMediaSingle();
                break;
            case "Media_Album":
                if (turnHandler != null)
                    turnHandler.turnToMediaAlbum();
                break;
            case "Media_Figure":
                if (turnHandler != null)
                    turnHandler.turnToMediaFigure();
                break;
            case "Album_Audio_Ref":
                if (turnHandler != null)
                    turnHandler.turnToAudioAlbumRef();
                break;
            case "Album_Media_Ref":
                if (turnHandler != null)
                    turnHandler.turnToAlbumMediaRef();
                break;
            case "AppInfo":
                if (turnHandler != null)
                    turnHandler.turnToAppInfo();
                break;
            case "Media_Album_VerticalScreen":
                if (turnHandler != null)
                    turnHandler.turnToVerticalVideo();
                break;
            case "Media_Album_Ref_VerticalScreen":
                if (turnHandler != null)
                    turnHandler.turnToVerticalMediaAlbum();
                break;
            case "AppInfoTopic":
                if (turnHandler != null)
                    turnHandler.turnToAppInfoTopic();
                break;
            case "App_Album":
                if (turnHandler != null)
                    turnHandler.turnToAppAlbum();
                break;
            case "BabyMiniProgram":
                if (turnHandler != null)
                    turnHandler.turnToBabyMiniProgram();
                break;
            case "MpMiniProgram":
                if (turnHandler != null)
                    turnHandler.turnToMpMINIProgram();
                break;
            case "BceAppInfo":
                if (turnHandler != null)
                    turnHandler.turnToBceApp();
                break;
            case "Audio_Album_PictureBook":
                if (turnHandler != null)
                    turnHandler.turnToAudioAlbumPictureBook();
                break;
            case "Audio_PictureBook":
                if (turnHandler != null)
                    turnHandler.turnToAudioPictureBook();
                break;
            case "MediaInfo_EnLang":
                if (turnHandler != null)
                    turnHandler.turnToMediaEnLangSingle();
                break;
            case "CollectInfo":
                if (turnHandler != null)
                    turnHandler.turnToCollect();
                break;
            case "WordCard":
            // Both word-card codes share the same handler call.
            case "WordCard_Album":
                if (turnHandler != null)
                    turnHandler.turnToEnglishWordPlay();
                break;
            case "WordCard_LearningPackage": // 词卡学习套餐
                if (turnHandler != null)
                    turnHandler.turnToWordCardLearningPackage();
                break;
            case "PackageInfo":
                if (turnHandler != null)
                    turnHandler.turnToPackageInfo();
                break;
            case "BabyCoursePackage":
                if (turnHandler != null)
                    turnHandler.turnToBabyCoursePackage();
                break;
            case "UrlInfo":
                // An empty urlInfo does nothing here, even though the click was already reported
                // above.
                if (!TextUtils.isEmpty(urlInfo)) {
                    // The anonymous adapter forwards every protocol-library callback to
                    // turnHandler, which decides what each jump does.
                    BBProtocolLibraryManager.analysisUrlAndExecProtocoll(urlInfo, new IDeeplinkProtocolInterface() {
                        public void handleJumpUrl(String type, String url) {
                            if (turnHandler != null)
                                turnHandler.onJumpUrl(type, url);
                        }

                        @Override
                        public void turnToMarket(String packageName, String user) {
                            if (turnHandler != null)
                                turnHandler.turnToMarket(packageName, user);
                        }

                        @Override
                        public void openWebAnalysis(String webUrl) {
                            if (turnHandler != null)
                                turnHandler.openWebAnalysis(webUrl);
                        }

                        @Override
                        public void onShare(String sharetype, String shareaction, String title, String desc, String imageUrl, String url, String eventId, boolean needLogin) {
                            if (turnHandler != null)
                                turnHandler.onShare(sharetype, shareaction, title, desc, imageUrl, url, eventId, needLogin);
                        }

                        @Override
                        public void openApp(String pkg, String activity, String id, String clickid, String title, String desc, String des, String platform) {
                            if (turnHandler != null)
                                turnHandler.openApp(pkg, activity, id, clickid, title, desc, des, platform);
                        }

                        @Override
                        public void protocolAnalysisError(String url) {
                            if (turnHandler != null)
                                turnHandler.protocolAnalysisError(url);
                        }

                        @Override
                        public void onOpenApplet(String appid, String path) {
                            if (turnHandler != null)
                                turnHandler.onOpenApplet(appid, path);
                        }

                        @Override
                        public void onAppDownload(String appUrl, String packageName, String From, String Pos, boolean isOpen, String extra) {
                            if (turnHandler != null) {
                                turnHandler.onAppDownload(appUrl, packageName, From, Pos, isOpen, extra);
                            }
                        }

                        @Override
                        public void parentCheck(String needcheck, com.ralbetec.android.protocollibrary.ifs.IParentCheckResult result, String title, String client) {
                            if (turnHandler != null) {
                                turnHandler.parentCheckTypeResult(needcheck, new IParentCheckResult() {
                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        if (isSuccess) {
                                            result.onSuccess();
                                        } else {
                                            result.onFail();
                                        }
                                    }
                                }, title, client);
                            } else {
                                // With no handler to run the check, it is treated as passed so the
                                // protocol continues.
                                result.onSuccess();
                            }
                        }

                        @Override
                        public void unknowClientProtocol(String urlHaveProtocol) {
                            if (turnHandler != null) {
                                turnHandler.unknowClientProtocol(urlHaveProtocol);
                            }
                        }

                        @Override
                        public boolean jumpUrlInterceptor(String interceptFlag, String jumpType, boolean hasUmeng, String Data) {
                            // Reports not intercepted (false) when there is no handler.
                            return turnHandler != null && turnHandler.jumpUrlInterceptor(interceptFlag, jumpType, hasUmeng, Data);
                        }
                    });
                }
                break;
            case "RouteInfo"://路由协议
                // A copy of parseMap is passed, so later calls do not change it.
                analysisRouteProtocol(new HashMap<>(parseMap), new IRouteAnalysis() {
                    @Override
                    public void parentCheckTypeResult(String check, IParentCheckResult result, String checkTitle, String client) {
                        if(turnHandler!=null){
                            turnHandler.parentCheckTypeResult(check, result, checkTitle, client);
                        }
                    }

                    @Override
                    public void turnToWithRouterInfo(String routerUrl, String animation,String params) {
                        //routerUrl为不带参数的路由地址
                        if(turnHandler!=null){
                            // routerUrl is the map's "action" value, animation is already limited
                            // to the allowed names or "default", and params is the rest of the map
                            // joined as k=v with "&".
                            turnHandler.turnToWithRouterInfo(routerUrl,animation,params);
                        }
                    }
                });
                break;
            default:
                //其他情况，不处理
                break;
        }

    }

    /**
     *
     * @param dataCode 绘图协议的dataCode
     * @return 板式Route里面绘图协议的构造参数Map
     */
    public static Map<String,String> parseExposureData(String dataCode){
        // Empty or null input returns null, not an empty map.
        if(!TextUtils.isEmpty(dataCode)){
            // Route links are not parsed into exposure data; callers get null for them.
            if(dataCode.startsWith("jalnoren://")){
                return null;
            }

            if(preParseExposureDataMap!=null){
                // The result is cached under the original dataCode, so later calls return the same
                // map instance. Two threads may both miss and parse, and the last put wins.
                if(preParseExposureDataMap.get(dataCode)==null){
                    Map<String, String> destMap;
                    String protocolInfo = dataCode;
                    // Only when "Client" appears is every "?" removed before parsing; e.g.
                    // "a=1&Client=x?y" is parsed as "a=1&Client=xy".
                    if(dataCode.contains("Client")){
                        protocolInfo = dataCode.replace("?","");
                    }

                    // An input without any "=" still caches and returns a non-null empty map.
                    destMap = parseProtocolInfo(protocolInfo);
                    preParseExposureDataMap.put(dataCode,destMap);
                    return destMap;
                }else{
                    return preParseExposureDataMap.get(dataCode);
                }
            }
        }

        return null;
    }

    /**
     * 解析url字段到map中
     *
     * @param info 协议字符串
     */
    public static Map<String, String> parseProtocolInfo(String info) {
        // Empty or null input skips the cache and returns a fresh empty map each time.
        if (!TextUtils.isEmpty(info)) {
            if(cacheMap!=null){
                WeakReference<Map<String,String>> refer = cacheMap.get(info);
                // The cache is hit only while the earlier map is still strongly held somewhere;
                // otherwise the text is parsed again. A hit returns the same instance to every
                // caller, so a change to it shows up for later callers.
                Map<String,String> cached = refer!=null?refer.get():null;
                if(cached!=null){
                    return cached;
                }else{
                    // String.split never returns null, so the block below always runs for
                    // non-empty input.
                    String[] params = info.split("&");
                    if (params != null) {
                        Map<String,String> map = new HashMap<>();
                        for (String param : params) {
                            if (!TextUtils.isEmpty(param) && param.indexOf("=") > -1) {
                                // The limit of 2 splits only at the first '=', so "name=" yields
                                // keys[1] = "" and a value may itself contain '='. For example,
                                // "id=5&name=&flag&a=b=c" gives {id=5, name="", a=b=c}, and "flag"
                                // is dropped because it has no '='. A repeated key keeps its last value.
                                String[] keys = param.split("=", 2);
                                map.put(keys[0], keys[1]);
                            }
                        }

                        // The map is keyed by the exact input text, so strings that differ in any
                        // character get separate entries.
                        refer = new WeakReference<>(map);
                        cacheMap.put(info,refer);
                        return map;
                    }
                }
            }
        }

        //若是解析为空，返回空map对象
        return new HashMap<>();
    }


    /**
     * Ends and drops the current chain. Once the field is null a second call does nothing, so the
     * failure path and the final step can both call it.
     */
    private static void termination() {
        if(mDialogProcessChain!=null){
            mDialogProcessChain.termination();
            mDialogProcessChain = null;
        }
    }

}
