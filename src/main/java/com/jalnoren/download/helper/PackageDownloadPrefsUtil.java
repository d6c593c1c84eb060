/*
 * Persists download maps as Base64 text of Java-serialized objects, one file per key under the
 * cache directory's downCacheByte folder, with an in-memory map in front. putMap queues the write
 * on a lazily created single-thread executor, so saves run one at a time in call order and off the
 * caller's thread. getMap returns the in-memory object or decodes the file, retrying with
 * ObjNotFoundInputStream for two known keys, and gives null when nothing is stored or reading
 * fails.
 */
package com.jalnoren.download.helper;

import android.text.TextUtils;
import android.util.Base64;

import com.jalnoren.download.PackageDownloadManager;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.KidsFileUtils;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.ThreadFactoryBuilder;
import com.ralbetec.android.base.BBModuleManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PackageDownloadPrefsUtil {
    private static final boolean showLog = false;

    /**
     * Filled only by put, never by a disk read, so a key not yet put in this process is always
     * read from its file.
     */
    private static final Map<String, Object> resDownMap = new ConcurrentHashMap<>();

    // 数据保存线程池
    private static ExecutorService downInfoSingleExecutorService;

    /**
     * Wrapping the task means a failing save is logged and the next queued save still runs.
     */
    private static void executeDownInfoSave(final Runnable runnable) {
        getDownThreadPool().execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        });
    }

    private static Object get(String key)
            throws IOException, ClassNotFoundException {
        Object object = resDownMap.get(key);
        if (object != null) {
            return object;
        }
        File catchPath = new File(BBModuleManager.getContext().getCacheDir() + "/downCacheByte");
        File file = new File(catchPath, key);
        String regStr = KidsFileUtils.readFile(file);
        if (TextUtils.isEmpty(regStr)) {
            return null;
        }
        byte[] bytes = Base64.decode(regStr.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        try {
            object = ois.readObject();
            bais.close();
            return object;
        } catch (InvalidClassException e) {
            // 旧数据中的类描述与枚举不匹配时，用兼容的输入流重新读取
            if (TextUtils.equals("cannot bind non-enum descriptor to an enum class", e.getMessage()) && (TextUtils.equals(key, PackageDownloadManager.COMPLETE_MAPS) || TextUtils.equals(key, PackageDownloadManager.DOWNLOAD_MAPS))) {
                // Only this exact message on one of the two map keys triggers a second pass over
                // the same bytes with the descriptor-rewriting stream; any other
                // InvalidClassException is swallowed and null is returned.
                bais.close();
                bais = new ByteArrayInputStream(bytes);
                ObjNotFoundInputStream oois = new ObjNotFoundInputStream(bais);
                try {
                    object = oois.readObject();
                } finally {
                    bais.close();
                    oois.close();
                }
            }
        } finally {
            ois.close();
        }
        return object;
    }

    /**
     * Synchronized so concurrent first calls create a single executor; one thread with an
     * unbounded queue runs saves strictly one after another.
     */
    private static synchronized ExecutorService getDownThreadPool() {
        if (downInfoSingleExecutorService == null) {
            String processName = BBHelper.getProcessName();
            String threadName = "KidsDownPool-%d";
            if (!TextUtils.isEmpty(processName) && !TextUtils.equals(BBHelper.getPackageName(), processName)) {
                // For a secondary process the package name, colons and underscores are stripped:
                // process "pkg:push_svc" with package "pkg" gives "pushsvcDownPool-%d".
                threadName = processName.replace(BBHelper.getPackageName(), "").replace(":", "").replace("_", "") + "DownPool-%d";
            }
            ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat(threadName).build();
            downInfoSingleExecutorService = new ThreadPoolExecutor(1, 1,
                    30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), threadFactory);
        }
        return downInfoSingleExecutorService;

    }

    @SuppressWarnings("unchecked")
    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(String key) {
        try {
            Object map = get(key);
            // The caller's key and type parameters must match what was stored; a stored non-Map or
            // any exception from get ends in null.
            return (Map<K, V>) map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void put(String key, Object value) throws IOException {
        if (value == null) {
            return;
        }
        // Memory is updated before serializing, so later reads see the new value even if the file
        // write then fails.
        resDownMap.put(key, value);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(value);
        String regStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        File catchPath = new File(BBModuleManager.getContext().getCacheDir() + "/downCacheByte");
        KidsFileUtils.writeFile(new File(catchPath, key), regStr, false);
    }

    /**
     * The map is captured by reference and serialized later on the worker thread, so changes made
     * to it before the task runs reach the file; a null map is a no-op.
     */
    public static <K extends Serializable, V extends Serializable> void putMap(String key, final Map<K, V> map) {
        executeDownInfoSave(new Runnable() {
            @Override
            public void run() {
                try {
                    put(key, map);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
