/*
 * Tracks which page the user is on, either an activity or the fragment visible inside it, and
 * reports each page-to-page transition with its dwell time through
 * BBSharjahAnalysis.pagePathRecord. onPause remembers the activity being left and onResume the one
 * arriving; reportData then resolves both pages on an io thread and records the move. Page
 * metadata comes from a companion class named after the page class plus "Analysis", read by
 * reflection in fetchPathInfo and cached per class name. For fragment hosts, findActivePage reads
 * the fragment manager reflectively and findActivePageInfo picks the visible fragment, re-posting
 * a Handler runnable so tab changes inside one activity are also recorded. pageStartTime,
 * currentPagePathDataEntry and the activity references are shared by these paths, and the runnable
 * and reportData update them under this object's monitor.
 */
package com.ralbetec.android.analysis.sharjah.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralbetec.android.analysis.sharjah.BBSharjahAnalysis;
import com.ralbetec.android.analysis.sharjah.BusinessLogicManager;
import com.ralbetec.android.analysis.sharjah.annotation.ClassFilter;
import com.ralbetec.android.analysis.sharjah.bean.PagePathDataEntry;
import com.ralbetec.android.analysis.sharjah.port.IPagerAnalytics;
import com.ralbetec.android.analysis.sharjah.util.SharjahUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageViewMonitorLogic extends BaseLogic implements IPagerAnalytics {

    /**
     * Set to true by reportData. onResume skips a report when the same activity resumes while this
     * is true, and clears it so the following same-activity resume reports again.
     */
    private boolean filterPageTotal;
    /**
     * 页面信息对照map
     */
    private Map<String, PagePathDataEntry> pagePathDataMap;

    /**
     * 顶部dialog Fragment标记
     */
    private boolean flashback;

    /**
     * 上一个页面启动时间
     */
    private long pageStartTime;

    /**
     * The page last recorded as current. The runnable and jumpOutOfPager use it as the "from"
     * page.
     */
    private PagePathDataEntry currentPagePathDataEntry = null;

    /**
     * Set in onResume. Held weakly so a destroyed activity can still be collected.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Set in onPause and read by the next onResume and reportData as the page being left.
     */
    private WeakReference<Activity> lastActivity;

    /**
     * Set by jumpOutOfPager(). The next onResume then always reports, and reportData consumes the
     * flag and uses the virtual page as the "from" page.
     */
    private boolean jumpOutOfPager;

    /**
     * Activity class name mapped to soft references of the fragments findActivePage found in it.
     * An entry is reused only while the activity's active-fragment count still matches the list
     * size.
     */
    private Map<String, List<SoftReference<Fragment>>> fragmentMap;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the runnable
     * always runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Polling check: re-resolves the visible page of the current activity and records a transition
     * only when its page code differs from the last recorded one. findActivePageInfo re-posts this
     * runnable while a fragment stays visible, which keeps the polling going.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (PageViewMonitorLogic.this) {
                PagePathDataEntry pagePathDataEntry = findActivePageInfo(currentActivity != null ? currentActivity.get() : null);
                if (pagePathDataEntry != null) {
                    if (currentPagePathDataEntry != null && !currentPagePathDataEntry.getPageCode().equals(pagePathDataEntry.getPageCode())) {
                        // Whole seconds, truncated: 2999 ms gives 2. The timer restarts for the new page.
                        int totalTime = (int) ((System.currentTimeMillis() - pageStartTime) / 1000);
                        pageStartTime = System.currentTimeMillis();
                        BBSharjahAnalysis.pagePathRecord(true, currentActivity != null && currentActivity.get() != null ? currentActivity.get().getClass().getName() : "", lastActivity != null && lastActivity.get() != null ? lastActivity.get().getClass().getName() : "", "", currentPagePathDataEntry, pagePathDataEntry, totalTime);
                        currentPagePathDataEntry = pagePathDataEntry;
                    }
                } else {
                    // findActivePageInfo returns null only when the current activity is gone
                    // (cleared or collected), so polling stops here.
                    handler.removeCallbacks(runnable);
                }
            }
        }
    };

    /**
     * The dwell timer starts at construction, so the first report measures from this moment.
     */
    public PageViewMonitorLogic() {
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void uploadRecodeInfo() {

    }

    /**
     * Drops every cached page, fragment list and activity reference and stops polling. Later
     * lookups rebuild the caches on demand; pageStartTime is left unchanged.
     */
    @Override
    public synchronized void coerceUploadReport() {
        lastActivity = null;
        currentActivity = null;
        if (fragmentMap != null) {
            fragmentMap.clear();
            fragmentMap = null;
        }
        if (pagePathDataMap != null) {
            pagePathDataMap.clear();
            pagePathDataMap = null;
        }
        currentPagePathDataEntry = null;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Returns the cached entry for className, or builds one from the public no-argument methods
     * sectionCode, pageCode, areaCode and navCode of the companion class; for example,
     * com.x.HomeActivity is looked up as com.x.HomeActivityAnalysis. target is the live page
     * object, used only to resolve a dynamic page code.
     */
    public PagePathDataEntry fetchPathInfo(String className, Object target) {
        PagePathDataEntry pagePathDataEntry = null;
        boolean addToList = true;
        if (pagePathDataMap != null && pagePathDataMap.containsKey(className)) {
            pagePathDataEntry = pagePathDataMap.get(className);
            // A navCode of %ViewsMonitor% restarts the 500 ms check on every lookup, so that page
            // keeps being re-examined even when no fragment scan posted it.
            if (!TextUtils.isEmpty(pagePathDataEntry.getNavCode()) && (pagePathDataEntry.getNavCode().equalsIgnoreCase("%ViewsMonitor%"))) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
            return pagePathDataEntry;
        }
        try {
            // newInstance needs a public no-argument constructor. Any failure here, including a
            // missing companion class, falls through to the default entry built below.
            Class<?> pathRecord = Class.forName(className + "Analysis");
            Method[] methods = pathRecord.getMethods();
            pagePathDataEntry = getPagePathDataEntry(methods, pathRecord.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pagePathDataEntry != null) {
            String pageCode = pagePathDataEntry.getPageCode();
            if (!TextUtils.isEmpty(pageCode)) {
                pageCode = pageCode.trim();
            }
            if (TextUtils.isEmpty(pageCode)) {
                pagePathDataEntry.setPageCode(className);
            } else {
                // A code starting with "*" names a no-argument method on the page object that
                // returns the real code; for example, "*getCode" calls getCode(). Every "*" in the
                // string is removed, not only the first.
                if (pageCode.startsWith("*")) {
                    String methodName = pageCode.replace("*", "");//截掉*获取方法名字
                    try {
                        // With no live object, a fresh instance of the page class is created just
                        // to call the method.
                        if (target == null) target = Class.forName(className).newInstance();
                        if (target != null) {
                            // The public method is looked up on the superclass first; if that
                            // throws, the catch block tries the page's own class.
                            Method pageCodeMethod = target.getClass().getSuperclass().getMethod(methodName);
                            if (pageCodeMethod != null) {//拿到返回值 然后设置
                                String code = (String) pageCodeMethod.invoke(target);
                                pagePathDataEntry.setPageCode(code);
                            }
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            if (target != null) {
                                Method pageCodeMethod = target.getClass().getMethod(methodName);//自身类的方法
                                if (pageCodeMethod != null) {//拿到返回值 然后设置
                                    String code = (String) pageCodeMethod.invoke(target);
                                    pagePathDataEntry.setPageCode(code);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Falls back to the class name when both lookups failed, the method returned
                    // empty, or the returned code itself starts with "*".
                    if (TextUtils.isEmpty(pagePathDataEntry.getPageCode()) || pagePathDataEntry.getPageCode().startsWith("*")) {
                        pagePathDataEntry.setPageCode(className);
                    }
                    // Dynamic codes are not cached, so the method is called again on each lookup
                    // instead of reusing the first result for other instances.
                    addToList = false;
                }
            }
            // Default section label, used whenever the companion class gave none.
            if (TextUtils.isEmpty(pagePathDataEntry.getSectionCode())) {
                pagePathDataEntry.setSectionCode("其他频道");
            }

            if (!TextUtils.isEmpty(pagePathDataEntry.getNavCode()) && (pagePathDataEntry.getNavCode().trim().equalsIgnoreCase("%ViewsMonitor%"))) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
        } else {
            // A page without companion metadata gets its class name as page code and the default
            // section. This entry is cached, so the reflective lookup is not retried for that
            // class.
            pagePathDataEntry = new PagePathDataEntry();
            pagePathDataEntry.setPageCode(className);
            pagePathDataEntry.setSectionCode("其他频道");
        }
        if (pagePathDataMap == null) {
            pagePathDataMap = new HashMap<>();
        }
        if (addToList) {
            // The first entry stored for a class name is kept; later lookups return it from the
            // check at the top.
            if (!pagePathDataMap.containsKey(className)) {
                pagePathDataMap.put(className, pagePathDataEntry);
            }
        }

        return pagePathDataEntry;
    }

    /**
     * Returns soft references to the fragments currently added to the activity whose class names
     * start with the configured prefix. It returns null for non-FragmentActivity hosts, when no
     * fragment is active, or on the listed reflection failures. The private fields read here exist
     * in either the androidx or the support library, whichever is present.
     */
    public List<SoftReference<Fragment>> findActivePage(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        try {
            int count = 0;
            Class<?> fragmentActivityClazz = null;
            boolean isAndroidxPack = false;
            try {
                // androidx is tried first. isAndroidxPack selects the field path used below,
                // because only the androidx manager keeps its added list inside mFragmentStore.
                fragmentActivityClazz = Class.forName("androidx.fragment.app.FragmentActivity");
                isAndroidxPack = true;
            } catch (ClassNotFoundException e) {
                fragmentActivityClazz = Class.forName("android.support.v4.app.FragmentActivity");
            }
            Field fragmentsField = fragmentActivityClazz.getDeclaredField("mFragments");
            fragmentsField.setAccessible(true);
            Object fragmentsObject = fragmentsField.get(activity);
            // The active-fragment count is a cheap signal of whether the cached list is stale.
            Method activeFragmentsMethod = fragmentsObject.getClass().getMethod("getActiveFragmentsCount");
            count = (Integer) activeFragmentsMethod.invoke(fragmentsObject);
            if (fragmentMap != null && fragmentMap.containsKey(activity.getClass().getName())) {
                List<SoftReference<Fragment>> clone = fragmentMap.get(activity.getClass().getName());
                // Example: 3 active fragments against 3 cached reuses the list; 4 forces a rescan.
                // Because the cached list holds only prefix-matching fragments, a host with other
                // fragments never matches and is rescanned on every call.
                if (clone.size() == count) { //如果实际有新的fragment没有添加，那么需要重新遍历一次
                    for (SoftReference<Fragment> ref : clone) {
                        // flashback is derived again on a cache hit, because findActivePageInfo
                        // clears it after each use.
                        if (ref.get() instanceof DialogFragment) flashback = true; //如果是弹窗类型的Fragment，那么放在第一位
                    }
                    return clone;
                } else {
                    fragmentMap.remove(activity.getClass().getName());
                }
            }
            // A count of 0 skips the scan and falls through to return null.
            if (count > 0) {
                Field mHostField = fragmentsObject.getClass().getDeclaredField("mHost");
                mHostField.setAccessible(true);
                Object mHostObject = mHostField.get(fragmentsObject);
                Field mFragmentManagerField = mHostObject.getClass().getSuperclass().getDeclaredField("mFragmentManager");
                mFragmentManagerField.setAccessible(true);
                Object mFragmentManagerObject = mFragmentManagerField.get(mHostObject);
                ArrayList<Fragment> allFragments = null;

                if (isAndroidxPack) {
                    //androidx
                    Field mFragmentStoreField = mFragmentManagerObject.getClass().getSuperclass().getDeclaredField("mFragmentStore");
                    mFragmentStoreField.setAccessible(true);
                    Object mFragmentStoreObject = mFragmentStoreField.get(mFragmentManagerObject);
                    Field mActiveField = mFragmentStoreObject.getClass().getDeclaredField("mAdded");
                    mActiveField.setAccessible(true);
                    allFragments = (ArrayList<Fragment>) mActiveField.get(mFragmentStoreObject);

                } else {
                    //support.v4
                    Field mActiveField = mFragmentManagerObject.getClass().getDeclaredField("mAdded");
                    mActiveField.setAccessible(true);
                    allFragments = (ArrayList<Fragment>) mActiveField.get(mFragmentManagerObject);
                }
                ArrayList<SoftReference<Fragment>> targets = new ArrayList<>();
                // An empty added list returns an empty list that is not cached.
                if (allFragments.size() > 0) {
                    String pname = getPrefixPackName();
                    for (Fragment fragment : allFragments) {
                        if (fragment.getClass().getName().startsWith(pname)) {
                            if (fragment instanceof DialogFragment) { //如果是弹窗类型的Fragment，那么放在第一位
                                flashback = true;
                            }
                            targets.add(new SoftReference<>(fragment));
                        }
                    }
                    if (fragmentMap == null) fragmentMap = new HashMap<>();
                    // Hosts annotated with ClassFilter are never cached, and neither are empty
                    // results.
                    ClassFilter annotation = activity.getClass().getAnnotation(ClassFilter.class);
                    if (annotation == null && fragmentMap != null && !targets.isEmpty()) {
                        fragmentMap.put(activity.getClass().getName(), targets);
                    }
                }
                return targets;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the metadata entry for what is on screen in the activity. Non-fragment hosts, and
     * hosts with no matching fragments, report the activity itself and stop polling. Otherwise the
     * visible fragment is chosen and the 500 ms re-check is armed.
     */
    public synchronized PagePathDataEntry findActivePageInfo(Activity activity) {
        if (activity == null) return null;
        if (activity instanceof FragmentActivity) {
            PagePathDataEntry pagePathDataEntry = null;
            List<SoftReference<Fragment>> targets = findActivePage(activity);
            if (targets == null || targets.isEmpty()) {
                handler.removeCallbacks(runnable);
                pagePathDataEntry = fetchPathInfo(activity.getComponentName().getClassName(), activity);
                return pagePathDataEntry;
            }
            List<SoftReference<Fragment>> sorted = new ArrayList<>();
            // Reversing puts the most recently added fragments, such as a dialog over the page,
            // ahead of the others.
            if (flashback) { //如果有dialog Fragment，那么放在第一位
                flashback = false;
                for (int i = targets.size() - 1; i >= 0; i--) {
                    sorted.add(targets.get(i));
                }
            } else {
                sorted.addAll(targets);
            }
            boolean noPage = true;
            int usefulSize = -1; //带ClassFilter注解的bar页计数
            int barSize = 0; //当前显示的bar页序号
            int shownSize = 0; //已跳过的可见页面计数
            // ClassFilter fragments are bars: usefulSize numbers them from 0 and barSize keeps the
            // number of the last visible one. Example: [BarA, BarB visible, P0 visible, P1
            // visible] gives barSize 1; P0 only raises shownSize to 1, so P1 is chosen. A visible
            // bar numbered 0 gives barSize 0, the same as no bar.
            for (SoftReference<Fragment> target : sorted) {
                if (target.get() == null) continue;
                ClassFilter annotation = target.get().getClass().getAnnotation(ClassFilter.class);
                if (annotation != null) { //过滤掉bar页
                    usefulSize = usefulSize + 1; //有效的bar页计数+1
                    if (target.get() != null && target.get().getUserVisibleHint()) {
                        barSize = usefulSize; //当前显示的bar页号
                    }
                    continue;
                } else if (barSize <= 0) {
                    if (target.get() != null && target.get().getUserVisibleHint()) {
                        // traversal descends into nested child fragments, so the inner module page
                        // is reported instead of its container.
                        Fragment traversal = traversal(target.get());
                        pagePathDataEntry = fetchPathInfo(traversal.getClass().getName(), traversal);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 500);
                        noPage = false;
                        break;
                    }
                } else {
                    if (target.get() == null || !target.get().getUserVisibleHint()) {
                        continue;
                    }
                    if (barSize == shownSize) { //与当前显示的bar页序号对应的页面
                        Fragment traversal = traversal(target.get());
                        pagePathDataEntry = fetchPathInfo(traversal.getClass().getName(), traversal);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 500);
                        noPage = false;
                        break;
                    } else {//跳过与当前bar页序号不对应的页面
                        shownSize = shownSize + 1;
                    }
                }
            }
            // With no visible fragment, the activity itself is reported and the re-check is
            // delayed to 1500 ms, so a page that appears later is still picked up.
            if (noPage) { //没有找到可见的页面，使用Activity本身
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1500);
                pagePathDataEntry = fetchPathInfo(activity.getComponentName().getClassName(), activity);
            }
            return pagePathDataEntry;
        } else {
            // Plain activities have no fragments to watch, so polling stops.
            handler.removeCallbacks(runnable);
            return fetchPathInfo(activity.getComponentName().getClassName(), activity);
        }
    }

    public boolean isFilterPageTotal() {
        return filterPageTotal;
    }

    /**
     * Records a move from the current page to the virtual page with the elapsed time and restarts
     * the timer. Math.abs keeps the duration non-negative if the clock moved backwards. The flag
     * it sets makes the next onResume report with the virtual page as "from".
     */
    public void jumpOutOfPager() {
        jumpOutOfPager = true;
        handler.removeCallbacks(runnable);
        int totalTime = (int) ((Math.abs(System.currentTimeMillis() - pageStartTime)) / 1000);
        pageStartTime = System.currentTimeMillis();
        BBSharjahAnalysis.pagePathRecord(true, currentActivity != null && currentActivity.get() != null ? currentActivity.get().getClass().getName() : "", lastActivity != null && lastActivity.get() != null ? lastActivity.get().getClass().getName() : "", "", currentPagePathDataEntry, createVirtualPagePathData(), totalTime);
    }

    @Override
    public void updateSessionDataMethod() {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context) {
        // current and last are compared by toString(). A report is skipped only when the same
        // activity resumes, there was no jump out, and filterPageTotal is true.
        this.currentActivity = new WeakReference<>((Activity) context);
        String current = currentActivity.get() != null ? currentActivity.get().toString() : "";
        String last = lastActivity != null && lastActivity.get() != null ? lastActivity.get().toString() : "";
        if (jumpOutOfPager || !current.equals(last) || !isFilterPageTotal()) {
            reportData(context);
        } else {
            setFilterPageTotal(false);
        }
    }

    @Override
    public void onPause(Context context) {
        // Remembered here so the next onResume and reportData know which page was left.
        this.lastActivity = new WeakReference<>((Activity) context);
    }

    @Override
    public void onStop(Context context) {

    }

    /**
     * Sets filterPageTotal, then resolves and records the transition on an io thread. The
     * subscribe has no observer: errors are caught inside, printed and emitted as false.
     */
    private void reportData(Context context) {
        setFilterPageTotal(true);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    String areaCode = "";
                    boolean isCurrent = false;
                    // isCurrent holds only when the manager's current activity is this resumed
                    // one. Only then is the intent extra "sharjah_analysis_tag" (key matched
                    // case-insensitively) read as the area code for the "from" page.
                    if (currentActivity != null && currentActivity.get() != null && BusinessLogicManager.getInstance().currentActivity() == currentActivity.get()) {//此处用来判断注入的区域是否当前页面
                        isCurrent = true;
                        Intent intent = ((Activity) context).getIntent();
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Iterator<String> iterator = extras.keySet().iterator();
                            while (iterator.hasNext()) {
                                String getKey = iterator.next();
                                Object o = extras.get(getKey);
                                if (getKey.equalsIgnoreCase("sharjah_analysis_tag")) {
                                    areaCode = String.valueOf(o);
                                    break;
                                }
                            }
                        }
                    }
                    PagePathDataEntry last;
                    PagePathDataEntry center;
                    // The "from" page is re-resolved from the paused activity unless a jump out
                    // happened; the jump flag is consumed here.
                    if (!isJumpOutOfPager()) {
                        last = lastActivity != null && lastActivity.get() != null ? findActivePageInfo(lastActivity.get()) : null;
                    } else {
                        setJumpOutOfPager(false);
                        last = null;
                    }
                    if (last != null) {
                        // Cloned so the area code set below does not change the entry cached in
                        // pagePathDataMap.
                        last = (PagePathDataEntry) last.clone();
                    }
                    if (!TextUtils.isEmpty(areaCode)) {
                        if (last != null) {
                            last.setAreaCode(areaCode);
                        }
                    }

                    int totalTime;
                    // Shares the lock with the runnable, so the current entry and pageStartTime
                    // change together; the nested synchronized findActivePageInfo re-enters the
                    // same monitor.
                    synchronized (PageViewMonitorLogic.this) {
                        if (((Activity) context).getClass() != null) {
                            //当前页面的唯一识别信息
                            setCurrentPagePathDataEntry(findActivePageInfo((Activity) context));
                        }
                        center = currentPagePathDataEntry;//重新获取当前页面路径信息
                        long currentTimeMillis = System.currentTimeMillis();
                        totalTime = (int) ((Math.abs(currentTimeMillis - pageStartTime)) / 1000);
                        pageStartTime = currentTimeMillis;
                    }
                    // Without a previous page, for example on first launch or after a jump out,
                    // the virtual page stands in as "from".
                    if (last == null) {
                        last = createVirtualPagePathData();
                    }
                    BBSharjahAnalysis.pagePathRecord(isCurrent,
                            ((Activity) context).getClass().getName(),
                            lastActivity != null && lastActivity.get() != null ? lastActivity.get().getClass().getName() : "",
                            "",
                            last, center, totalTime);
                    emitter.onNext(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Scans the given public methods by name and invokes each of the four recognised ones with no
     * arguments, casting the result to String. Fields whose method is absent stay unset, and an
     * invocation failure is thrown to the caller.
     */
    private static PagePathDataEntry getPagePathDataEntry(Method[] methods, Object object) throws IllegalAccessException, java.lang.reflect.InvocationTargetException {
        PagePathDataEntry pagePathDataEntry = new PagePathDataEntry();
        for (Method method : methods) {//遍历方法
            if (method.getName().equals("sectionCode")) {
                pagePathDataEntry.setSectionCode((String) method.invoke(object));
            } else if (method.getName().equals("pageCode")) {
                pagePathDataEntry.setPageCode((String) method.invoke(object));
            } else if (method.getName().equals("areaCode")) {
                pagePathDataEntry.setAreaCode((String) method.invoke(object));
            } else if (method.getName().equals("navCode")) {
                pagePathDataEntry.setNavCode((String) method.invoke(object));
            }
        }
        return pagePathDataEntry;
    }

    public void setFilterPageTotal(boolean filterPageTotal) {
        this.filterPageTotal = filterPageTotal;
    }

    /**
     * 对模块嵌套的fragment递归遍历，找到模块对应的fragment
     */
    public Fragment traversal(Fragment fragment) {
        // Returns the fragment itself if it is not added or has no children. It also stops at this
        // fragment when a ClassFilter child comes before any visible prefix-matching child;
        // otherwise it recurses into the first visible prefix-matching child.
        if (fragment.isAdded()) {
            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {//存在子fragment
                String pname = getPrefixPackName();
                for (Fragment fragment1 : fragments) {
                    ClassFilter annotation = fragment1.getClass().getAnnotation(ClassFilter.class);
                    // A bar child means this fragment holds the bars, so it is the page to report.
                    if (annotation != null)
                        return fragment;
                    if (fragment1.getClass().getName().startsWith(pname) && fragment1.getUserVisibleHint())//子布局存在直接递归调用
                        return traversal(fragment1);
                }
            }
        }

        return fragment;
    }


    /**
     * Builds a placeholder page with fixed section and page labels, used as "to" when leaving the
     * app and as "from" when there is no real previous page.
     */
    private PagePathDataEntry createVirtualPagePathData() {
        PagePathDataEntry last = new PagePathDataEntry();
        last.setSectionCode("系统桌面");
        last.setPageCode("系统桌面");
        return last;
    }

    private void setCurrentPagePathDataEntry(PagePathDataEntry entry) {
        this.currentPagePathDataEntry = entry;
    }

    private boolean isJumpOutOfPager() {
        return jumpOutOfPager;
    }

    private void setJumpOutOfPager(boolean jumpOutOfPager) {
        this.jumpOutOfPager = jumpOutOfPager;
    }

    /**
     * Uses the configured prefix first, then the app package with its last segment removed
     * (a.b.app gives a.b), and finally a fixed default prefix.
     */
    private String getPrefixPackName() {
        String pname = BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().getPrefixPageNameFilter();
        if (TextUtils.isEmpty(pname)) {
            pname = SharjahUtil.getInstance().getAppPackName();
            if (!TextUtils.isEmpty(pname))
                pname = pname.substring(0, pname.lastIndexOf("."));
            if (TextUtils.isEmpty(pname))
                pname = "com.ralbetec.jalnoren";
        }
        return pname;
    }

}
