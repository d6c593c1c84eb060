/*
 * Static front for the single KidsRxBusImpl bus: it picks the event key and the thread on which a
 * Consumer runs, then forwards the call. A KidsEvent or String key carries separate data, while
 * any other posted object is the data itself and is keyed by its runtime class. The register
 * methods return the Subject the bus created, or null when the target already holds that key. That
 * exact returned Observable is what unregister needs, while unregisterAll drops all of a target's
 * registrations at once.
 */
package com.jalnoren.utils.rxbus;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class KidsRxBus {

    // 注册检查，当前不做任何处理
    public static void debugCheck(Object target) {
    }

    /**
     * @param eventKey
     * @param o
     * @description 根据 KidsEvent 定义的事件名，传输数据类型
     * @note 最开始为了简化接口调用，post(EventKey, Object o) 时，就是需要 o 为 EventKey 用 Class 定义的类型；
     * 但是用户通过业务代码逻辑判断需要传输什么类型的数据，实际上源于 EventKey 的过滤来接收数据，也不非得搞 {@link #post(Object)} 的逻辑
     * 因此没有必要非要去声明很多 EventKey 和对不同的数据类型，引导不必要的逻辑代码
     * 单个 KidsEvent 对应多参数情况，在这里暂时使用二级 key -> string 作为获取不同数据内容的标记,  与不传输内容不是同一个含义，注意做好区分
     * @return void
     */
    public static void post(Object eventKey, Object o) {
        // KidsEvent and String keys are matched by equality, so a receiver must register the same
        // key. For any other key, its exact runtime class becomes the key and o is ignored, so a
        // receiver registered for a superclass or interface gets nothing.
        if (eventKey instanceof KidsEvent || eventKey instanceof String) {
            KidsRxBusImpl.getInstance().postEvent(eventKey, o);
        } else {
            // 非 KidsEvent / String 的 key 本身即为数据，以其 Class 作为事件 key 发送
            KidsRxBusImpl.getInstance().postEvent(eventKey.getClass(), eventKey);
        }
    }


    /**
     * Key rules match post. The bus also keeps the last value per key, so a later registerSticky
     * call gets it at once.
     */
    public static void postSticky(Object eventKey, Object o) {
        if (eventKey instanceof KidsEvent || eventKey instanceof String) {
            KidsRxBusImpl.getInstance().postSticky(eventKey, o);
        } else {
            KidsRxBusImpl.getInstance().postSticky(eventKey.getClass(), eventKey);
        }
    }


    /**
     * A bare KidsEvent is sent with "" as data because the bus drops null payloads. A String is
     * both key and data. Any other object goes out under its class: post(new Foo()) reaches
     * register(this, Foo.class, ...).
     */
    public static void post(Object o) {
        post(o, o instanceof KidsEvent ? "" : o);
    }

    public static void postSticky(Object o) {
        postSticky(o, o instanceof KidsEvent ? "" : o);
    }

    /**
     * Returns the bare subject without subscribing, or null if target already registered eventKey.
     * The caller subscribes and later passes this same Observable to unregister.
     */
    @Nullable
    public static <T> Observable<T> register(Object target, KidsEvent eventKey) {
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().register(target, eventKey);
        debugCheck(target);
        return registerObservable;
    }

    @Nullable
    public static <T> Observable<T> register(Object target, KidsEvent eventKey, Consumer<T> next) {
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().register(target, eventKey);
        debugCheck(target);
        // Null means the target already listens to this key, so no second Consumer is attached.
        // next runs on whichever thread calls post, because no scheduler is applied.
        if (registerObservable != null) {
            registerObservable.subscribe(next);
        }
        return registerObservable;
    }

    @Nullable
    public static <T> Observable<T> registerMain(Object target, Class<T> eventKeyClazz, Consumer<T> next) {
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().register(target, eventKeyClazz);
        debugCheck(target);
        if (registerObservable != null) {
            // observeOn only shapes this subscription. The returned value is still the bare
            // subject, which is what unregister compares against.
            registerObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(next);
        }
        return registerObservable;
    }


    @Nullable
    public static <T> Observable<T> registerWork(Object target, Class<T> eventKeyClazz, Consumer<T> next) {
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().register(target, eventKeyClazz);
        debugCheck(target);
        if (registerObservable != null) {
            // next runs on an io() thread here, not on the main thread.
            registerObservable.observeOn(Schedulers.io()).subscribe(next);
        }
        return registerObservable;
    }

    @Nullable
    public static <T> Observable<T> registerMain(Object target, KidsEvent eventKey, Consumer<T> next) {
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().register(target, eventKey);
        debugCheck(target);
        if (registerObservable != null) {
            registerObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(next);
        }
        return registerObservable;
    }

    @Nullable
    public static <T> Observable<T> registerWork(Object target, KidsEvent eventKey, Consumer<T> next) {
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().register(target, eventKey);
        debugCheck(target);
        if (registerObservable != null) {
            registerObservable.observeOn(Schedulers.io()).subscribe(next);
        }
        return registerObservable;
    }

    @Nullable
    public static <T> Observable<T> register(Object target, Class<T> eventKeyClazz) {
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().register(target, eventKeyClazz);
        debugCheck(target);
        return registerObservable;
    }

    /**
     * @param target
     * @param eventKeyClazz
     * @param next
     * @description 根据 Class 类型注册（考虑到开发便捷性，可以选择根据 Class 的）
     * @note 注意，register 的时候就根据 Class 常规定义好即可，可避免 post(Class<?> eventKeyClass, Object o) 的接口做强制类型检查，
     * 当然也可以非要去 KidsEvent 声明，但考虑方便代码书写，或者不必要的强制类型检查，建议还是简单方便用常规 Class 方式
     * # 注意 ： 传入 "Object" 作为Clazz 只能获取 post(EventKey, Object o) 中 String 作为 EventKey 的数据传输；
     * 或者 Clazz 就写你传进去的那个 Object 是什么类型，获取接收相应数据
     * @return io.reactivex.Observable<T>
     */
    @Nullable
    public static <T> Observable<T> register(Object target, Class<T> eventKeyClazz, Consumer<T> next) {
        // eventKeyClazz is used directly as the map key, so it matches post(obj) only when
        // obj.getClass() equals it.
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().register(target, eventKeyClazz);
        debugCheck(target);
        if (registerObservable != null) {
            registerObservable.subscribe(next);
        }
        return registerObservable;
    }


    @Nullable
    public static <T> Observable<T> registerStickyMain(Object target, KidsEvent eventKey, Consumer<T> next) {
        // This variant is backed by a BehaviorSubject that already holds any stored sticky value,
        // so next receives it right after subscribing, on the main thread. For example,
        // postSticky(NET_WIFI, true) sent earlier delivers true to a registration made here later.
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().registerSticky(target, eventKey);
        if (registerObservable != null) {
            registerObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(next);
        }
        return registerObservable;
    }

    @Nullable
    public static <T> Observable<T> registerStickyMain(Object target, Class<T> eventKeyClazz, Consumer<T> next) {
        Observable<T> registerObservable = KidsRxBusImpl.getInstance().registerSticky(target, eventKeyClazz);
        if (registerObservable != null) {
            registerObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(next);
        }
        return registerObservable;
    }


    public static void unregister(Observable<?> observable) {
        // Null, as returned for a duplicate registration, is ignored.
        if (observable == null) return;
        KidsRxBusImpl.getInstance().unregister(observable);
    }

    /**
     * Removes every subject of the target and clears its key list, so the target can register
     * again. Sticky values whose key has no registrations left are discarded too.
     */
    public static void unregisterAll(Object target) {
        KidsRxBusImpl.getInstance().unregisterAll(target);
    }

}
