package com.ralbetec.android.analysis;

import com.ralbetec.android.analysis.interfaces.IAnalysisModuleInfo;
import com.ralbetec.android.analysis.interfaces.IBBAnalysisModule;
import com.ralbetec.android.base.util.L;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the analysis modules. A module is found by its name; its implementation class is
 * loaded by name, so a module whose SDK is not in the app fails to start on its own.
 */
public class BBAnalysis {
    public static final String MODULE_AIOLOS = "analysis_aiolos";
    public static final String MODULE_SHARJAH = "analysis_sharjah";

    private static final Map<String, String> IMPLEMENTATIONS = new HashMap<>();

    static {
        IMPLEMENTATIONS.put(MODULE_AIOLOS, "com.ralbetec.android.analysis.aiolos.AiolosAnalysisImpl");
        IMPLEMENTATIONS.put(MODULE_SHARJAH, "com.ralbetec.android.analysis.sharjah.BBSharjahAnalysis");
    }

    private static final BBAnalysis INSTANCE = new BBAnalysis();

    private final Map<String, IAnalysisModuleInfo> moduleInfos = new ConcurrentHashMap<>();
    private final Map<String, IBBAnalysisModule> modules = new ConcurrentHashMap<>();

    public static BBAnalysis getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the module named by the info. A module already started is left as it is.
     */
    public synchronized void initModule(IAnalysisModuleInfo info) throws Exception {
        String name = info.getModuleName();
        if (modules.containsKey(name)) {
            return;
        }
        String className = IMPLEMENTATIONS.get(name);
        if (className == null) {
            throw new IllegalArgumentException("unknown analysis module " + name);
        }
        IBBAnalysisModule module = create(Class.forName(className));
        module.initModule(info);
        modules.put(name, module);
        moduleInfos.put(name, info);
        L.i("BBAnalysis", "analysis module started: " + name);
    }

    private static IBBAnalysisModule create(Class<?> clazz) throws Exception {
        try {
            Method getInstance = clazz.getMethod("getInstance");
            return (IBBAnalysisModule) getInstance.invoke(null);
        } catch (NoSuchMethodException e) {
            return (IBBAnalysisModule) clazz.newInstance();
        }
    }

    /**
     * The info the module was started with, or null when it is not started.
     */
    public IAnalysisModuleInfo getModuleInfo(String name) {
        return moduleInfos.get(name);
    }

    public IBBAnalysisModule getModule(String name) {
        return modules.get(name);
    }

    public synchronized void destroyModule(String name) {
        IBBAnalysisModule module = modules.remove(name);
        moduleInfos.remove(name);
        if (module != null) {
            module.destroyModule();
        }
    }
}
