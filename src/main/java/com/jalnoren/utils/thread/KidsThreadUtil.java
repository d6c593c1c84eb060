/*
 * Dispatches Runnables to a shared elastic pool, to per-SingleTag executors that run their tasks
 * one at a time in submission order, to the main-thread Handler, or to a HandlerThread loop
 * started on first use. Most entry points wrap the task in run(), which swallows an Exception
 * outside test mode. In test mode the submitter's stack is also captured as text before the task
 * changes threads. Executors and Handlers are static and created lazily, and pool creation is
 * guarded by the class lock.
 */
package com.jalnoren.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.base.ModuleCallBack;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * desc : 线程工作站
 */
public class KidsThreadUtil {

    public static final String TAG = "KidsThreadUtil";
    // 处理耗时操作的线程是，只处理一个操作的线程，如UUID获取线程、文件操作线程等
    private final static Map<SingleTag, ExecutorService> singleExecutorServiceMap = new HashMap<>();
    /**
     * Started once, inside getSubHandler; the null check on subHandler keeps start() from running
     * twice, which Thread rejects with IllegalThreadStateException.
     */
    private static final HandlerThread subHandlerThread = new HandlerThread("sub-loop");
    private static Handler mainHandler;
    private static Handler subHandler;
    private static ExecutorService moreExecutorService;

    //主线程Handler
    private static Handler getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    //这是一个子线程 线程池
    @NonNull
    private static synchronized ExecutorService getThreadPool() {
        if (null == moreExecutorService) {
            ThreadFactory threadFactory = new ThreadFactoryBuilder()
                    .setNameFormat("KidsPool-" + "%d")
                    .build();
            moreExecutorService = new ThreadPoolExecutor(5, Integer.MAX_VALUE,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    threadFactory
            ) {
                // Per worker thread, it keeps the thread's pool name while a named KidsRunnable
                // runs, so that afterExecute, which runs on the same worker, can put the name
                // back.
                private final ThreadLocal<String> threadNameHolder = new ThreadLocal<>();

                @Override
                protected void beforeExecute(Thread t, Runnable r) {
                    super.beforeExecute(t, r);
                    // Example: a KidsRunnable whose getName() returns "upload" runs on a thread
                    // renamed KidsPool-upload, and the previous name is restored in afterExecute.
                    // A null or empty name leaves the thread unchanged.
                    if (r instanceof KidsRunnable && !TextUtils.isEmpty(((KidsRunnable) r).getName())) {
                        try {
                            String threadName = t.getName();
                            threadNameHolder.set(threadName);
                            t.setName("KidsPool-" + ((KidsRunnable) r).getName());
                        } catch (Exception e) {
                            KidsLogUtil.printStackTrace(e);
                        }
                    }
                }

                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    super.afterExecute(r, t);
                    Thread temp = Thread.currentThread();
                    String preThreadName = threadNameHolder.get();
                    if (!TextUtils.isEmpty(preThreadName)) {
                        temp.setName(preThreadName);
                    }
                }
            };
        }
        return moreExecutorService;
    }

    private static final String SINGLE_THREAD_NAME_PRE = "Single-";

    @NonNull
    private static synchronized ExecutorService getSingleThreadPool(SingleTag tag) {
        ExecutorService executorService = singleExecutorServiceMap.get(tag);
        if (null == executorService || executorService.isShutdown()) {
            String threadName = "KidsSingle" + "-" + tag + "-%d";
            ThreadFactory threadFactory = new ThreadFactoryBuilder()
                    .setNameFormat(threadName)
                    .build();

            /*
             * blockingQueue:等待执行的任务队列，不限容量
             */
            executorService = new ThreadPoolExecutor(0, 1,
                    30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    threadFactory
            );

            //避免重复创建
            singleExecutorServiceMap.put(tag, executorService);
        }

        return executorService;
    }

    /**
     * Returns the same MMKV_OPT_SET executor that executeMmkvSet uses, so work sent either way is
     * serialized together.
     */
    public static ExecutorService getMmkvExecutor() {
        return getSingleThreadPool(SingleTag.MMKV_OPT_SET);
    }

    /**
     * 获取其他线程处理耗时操作
     *
     * @param runnable 需要执行的操作
     */
    public static void executeMore(Runnable runnable, String runTaskName) {
        // In test mode the Exception is created here, on the submitting thread, so its trace
        // records who submitted the task rather than the worker's stack.
        String buildThrowableStack = "";
        if (KidsAppUtil.isAppTestMode()) {
            buildThrowableStack = buildThrowableStack(new Exception());
        }

        String finalBuildThrowableStack = buildThrowableStack;
        Runnable temp = new KidsRunnable(runTaskName) {
            @Override
            public void run() {
                long threadStartTime = getThreadStartTime();
                KidsThreadUtil.run(runnable);
                outputThreadTime(threadStartTime, finalBuildThrowableStack);
            }
        };
        getThreadPool().execute(temp);
    }

    public static KidsThreadTask executeMoreWithResult(Runnable runnable, String runTaskName) {
        String buildThrowableStack = "";
        if (KidsAppUtil.isAppTestMode()) {
            buildThrowableStack = buildThrowableStack(new Exception());
        }
        String finalBuildThrowableStack = buildThrowableStack;
        Runnable temp = new KidsRunnable(runTaskName) {
            @Override
            public void run() {
                long threadStartTime = getThreadStartTime();
                KidsThreadUtil.run(runnable);
                outputThreadTime(threadStartTime, finalBuildThrowableStack);
            }
        };
        // submit() wraps temp in a FutureTask, so beforeExecute's instanceof KidsRunnable check
        // does not match and the worker keeps its pool name. Anything that escapes run() is held
        // by the Future instead of reaching the worker thread.
        Future<?> submit = getThreadPool().submit(temp);
        return new KidsThreadTask(submit);
    }

    /**
     * 在指定的单线程池中执行操作
     *
     * @param tag      单线程池标识
     * @param runnable 需要执行的操作
     */
    public static void executeSingle(SingleTag tag, Runnable runnable) {
        String buildThrowableStack = "";
        if (KidsAppUtil.isAppTestMode()) {
            buildThrowableStack = buildThrowableStack(new Exception());
        }

        String finalBuildThrowableStack = buildThrowableStack;
        Runnable temp = new KidsRunnable(tag.toString()) {
            @Override
            public void run() {
                long threadStartTime = getThreadStartTime();
                KidsThreadUtil.run(runnable);
                outputThreadTime(threadStartTime, finalBuildThrowableStack);
            }
        };
        getSingleThreadPool(tag).execute(temp);
    }

    /**
     * 统计专用线程池
     */
    @NonNull
    private static ExecutorService getAnalysisThreadPool() {

        // Analysis shares the IPC executor, so analysis tasks and executeSingle(SingleTag.IPC,
        // ...) tasks wait behind each other in one queue.
        return getSingleThreadPool(SingleTag.IPC);
    }

    /**
     * 执行数据统计操作
     *
     * @param runnable 需要执行的操作
     */
    public static void executeAnalysis(Runnable runnable) {
        String buildThrowableStack = "";
        if (KidsAppUtil.isAppTestMode()) {
            buildThrowableStack = buildThrowableStack(new Exception());
        }

        String finalBuildThrowableStack = buildThrowableStack;
        getAnalysisThreadPool().execute(() -> {
            long threadStartTime = getThreadStartTime();
            KidsThreadUtil.run(runnable);
            outputThreadTime(threadStartTime, finalBuildThrowableStack);
        });
    }

    /**
     * 关闭统计线程池
     */
    public static void shutdownAnalysisPool(ModuleCallBack<Integer> callback) {
        // This shuts down the shared IPC executor. The next IPC or analysis submission finds it
        // shut down and starts a new one.
        ExecutorService analysisPool = getAnalysisThreadPool();
        // shutdown() lets already queued tasks finish but rejects new ones on this instance;
        // awaitTermination then blocks the caller for up to 10 seconds.
        analysisPool.shutdown();
        try {
            if (!analysisPool.awaitTermination(10, TimeUnit.SECONDS)) {
                // A timeout is only logged, and the remaining tasks keep running.
                KidsLogUtil.e(KidsLogTag.ANALYTICS, "等待统计线程池超时！！！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback gets null whether the pool finished, timed out or was interrupted while
        // waiting.
        if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * 安全执行
     *
     * @param runnable 任务
     */
    static void run(Runnable runnable) {
        if (KidsAppUtil.isAppTestMode()) {
            runnable.run();
            return;
        }
        try {
            runnable.run();
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }



    /**
     * 获取主线程处理
     *
     * @param runnable 需要执行的操作
     */
    public static void executeMain(Runnable runnable) {
        // Always posts, even from the main thread, so the task runs after the current message;
        // runOnMainThread runs it inline instead.
        mainAsync(runnable);
    }

    //执行延时主线程操作
    public static void executeMainDelay(Runnable r, long delayMillis) {
        String buildThrowableStack = "";
        if (KidsAppUtil.isAppTestMode()) {
            buildThrowableStack = buildThrowableStack(new Exception());
        }

        String finalBuildThrowableStack = buildThrowableStack;
        // The posted lambda is a new object on each call, so the caller's Runnable cannot be
        // passed to removeCallbacks to cancel it.
        getMainHandler().postDelayed(() -> {
            long threadStartTime = getThreadStartTime();
            KidsThreadUtil.run(r);
            outputThreadTime(threadStartTime, finalBuildThrowableStack);
        }, delayMillis);
    }

    //移除主线程操作
    @Deprecated
    public static void removeMain(Runnable runnable) {

        // Removes nothing: it throws in test mode and otherwise returns without effect, because
        // the posted wrappers are never handed back to callers.
        if (KidsAppUtil.isAppTestMode()) {
            //移除不了的
            throw new RuntimeException("此方法不能调用,因为executeMain的Run是经过包装的！！！");
        }
    }

    public static void executeMmkvSet(Runnable runnable, String runTaskName) {
        String buildThrowableStack = "";
        if (KidsAppUtil.isAppTestMode()) {
            buildThrowableStack = buildThrowableStack(new Exception());
        }

        String finalBuildThrowableStack = buildThrowableStack;
        Runnable temp = new KidsRunnable(runTaskName) {
            @Override
            public void run() {
                long threadStartTime = getThreadStartTime();
                KidsThreadUtil.run(runnable);
                outputThreadTime(threadStartTime, finalBuildThrowableStack);
            }
        };
        getSingleThreadPool(SingleTag.MMKV_OPT_SET).execute(temp);
    }

    public static void outputThreadTime(long startTime, String buildThrowableStack) {
    }

    public static void outputThreadTime(long startTime) {
        outputThreadTime(startTime, "");
    }

    public static long getThreadStartTime() {
        return 0;
    }

    /**
     * 异步在主线程执行
     *
     * @param runnable 需要执行的操作
     */
    public static void mainAsync(Runnable runnable) {
        String buildThrowableStack = "";
        if (KidsAppUtil.isAppTestMode()) {
            //获取调用的堆栈
            buildThrowableStack = buildThrowableStack(new Exception());
        }

        String finalBuildThrowableStack = buildThrowableStack;
        getMainHandler().post(() -> {
            long threadStartTime = getThreadStartTime();
            KidsThreadUtil.run(runnable);
            outputThreadTime(threadStartTime, finalBuildThrowableStack);
        });
    }

    // 判断是否为主线程
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static void runOnMainThread(Runnable action) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            action.run();
        } else {
            executeMain(action);
        }
    }

    /**
     * 在子线程循环中执行
     *
     * @param runnable run时机的任务
     */
    public static void runOnSubLoop(@NonNull Runnable runnable) {

        //判断 出正确的时机去run
        if (onLoopThread()) {
            run(runnable);
        } else {
            getSubHandler().post(() -> run(runnable));
        }
    }

    public static boolean onLoopThread() {
        return Looper.myLooper() == getSubHandler().getLooper();
    }

    public static void subDelay(@NonNull Runnable runnable, long delay) {
        // Posted without the run() wrapper, so an Exception reaches the restart loop set up in
        // getSubHandler.
        getSubHandler().postDelayed(runnable, delay);
    }

    public static void exeSubLoop(@NonNull Runnable runnable) {
        getSubHandler().post(() -> run(runnable));
    }

    /**
     * Returns the literal "null" for a null argument. After the top-level trace, the loop appends
     * each cause's own full trace, nearest cause first.
     */
    public static String buildThrowableStack(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        String result = stringWriter.toString();
        printWriter.close();
        return result;
    }

    public static Handler getSubHandler() {
        // The class lock makes the null check, start() and Handler creation happen once, even when
        // several threads make the first call at the same time.
        synchronized (KidsThreadUtil.class) {
            if (null == subHandler) {
                subHandlerThread.start();
                subHandler = new Handler(subHandlerThread.getLooper());// 开启消息循环
                // This first message calls Looper.loop() again on the loop thread, so later
                // messages are dispatched from inside it. An Exception from any of them unwinds
                // only to the catch below, and the while loop re-enters Looper.loop(), which keeps
                // the thread alive; in test mode the Exception is rethrown instead.
                subHandler.post(() -> {
                    while (!Thread.interrupted()) {
                        try {
                            Looper.loop();
                        } catch (Exception e) {
                            if (KidsAppUtil.isAppTestMode()) {
                                throw e;
                            }
                        }
                    }
                });
            }
        }
        return subHandler;
    }

    /**
     * IPC  兼容所有禁止并发的进程使用
     */
    public enum SingleTag {
        // 禁止并发的线程
        IPC,
        // 钥匙串文件保存
        KEYCHAIN_FILE_SAVE,
        // 获取总包url以及批量获取url的并发
        PACKAGE_AND_BATCH_URL,
        //激励视频查询
        REWARDED_AD_QUERY,
        //游戏删除功能
        GAME_DELETE,
        //下载完成的后的解压功能
        GAME_UNZIP,
        // 音效管理，高并发可能会导致音效暂停的问题
        SOUNDS,
        // 主页BGM管理，高并发可能导致播放异常
        HOME_BGM,
        // MMKV 的写入都由单独的线程管理
        MMKV_OPT_SET,
        //图片上传，如果并发太多了会有问题
        Image_Upload
    }

}
