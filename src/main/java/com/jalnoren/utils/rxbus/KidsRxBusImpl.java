/*
 * Keeps an in-process event bus in which each registration creates a Subject, recorded both under
 * its event key and under its target. Posting pushes data into every Subject listed under the key.
 * eventsByTarget stops a target from taking the same key twice, and stickyEvents holds the last
 * sticky value per key so registerSticky can replay it. unregister removes one Subject from all
 * three indexes. unregisterAll walks a target's Subjects, then drops sticky values whose key has
 * no registrations left.
 */
package com.jalnoren.utils.rxbus;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Enumeration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class KidsRxBusImpl {

    private static KidsRxBusImpl instance;

    public static KidsRxBusImpl getInstance() {
        // Creates the shared bus lazily; the second null check inside the lock stops two racing
        // threads from each creating one.
        if (instance == null) {
            synchronized (KidsRxBusImpl.class) {
                if (instance == null) {
                    instance = new KidsRxBusImpl();
                }
            }
        }
        return instance;
    }

    private KidsRxBusImpl() {
    }

    /**
     * 存放注册到 KidsEvent 的 subjects/observables 对应事件
     */
    private final ConcurrentHashMap<Object, CopyOnWriteArrayList<Subject<?>>> subjectsByEvent = new ConcurrentHashMap<>();
    /**
     * 存放注册到 type 的 subjects/observables
     */
    private final ConcurrentHashMap<Object, CopyOnWriteArrayList<Subject<?>>> subjectsByTarget = new ConcurrentHashMap<>();
    /**
     * 存放注册到 type 的 event
     */
    private final ConcurrentHashMap<Object, CopyOnWriteArrayList<Object>> eventsByTarget = new ConcurrentHashMap<>();
    /**
     * 存放注意到 type 的粘性事件
     * key: Clazz/KidsEvent
     * value: data
     */
    private final ConcurrentHashMap<Object, Object> stickyEvents = new ConcurrentHashMap<>();


    public void postEvent(Object eventKey, Object o) {
        // Null payloads are logged and dropped, which is why KidsRxBus sends "" for a bare
        // KidsEvent.
        if (o == null) {
            KidsLogUtil.e(KidsLogTag.Event, "错误：发送内容为空");
            return;
        }
        CopyOnWriteArrayList<Subject<?>> subjects = subjectsByEvent.get(eventKey);
        if (subjects != null) {
            // The raw Subject type lets any Object through onNext. Iteration runs over a
            // CopyOnWriteArrayList snapshot, so a register or unregister during delivery does not
            // disturb the loop.
            for (Subject subject : subjects) {
                if (subject != null) {
                    // subject 在所有地方都可连续发送消息，直到有 onError、onComplete 事件才会终止
                    subject.onNext(o);
                }
            }
        }
        KidsLogUtil.v(KidsLogTag.Event, "发送:" + eventKey);
    }

    public void postSticky(Object eventKey, Object o) {
        if (o == null) {
            KidsLogUtil.e(KidsLogTag.Event, "错误：发送内容为空");
            return;
        }
        // The value is stored before posting, so later registerSticky calls can get it even when
        // nobody listens now. A new value replaces the previous one for the same key.
        stickyEvents.put(eventKey, o); // * 粘性事件
        postEvent(eventKey, o);
    }

    /**
     * 注册事件。注意避免重复注册
     */
    @Nullable
    public <T> Observable<T> register(Object target, Object eventKey) {
        // A second register(this, NET_WIFI) from the same target returns null and creates no
        // subject.
        CopyOnWriteArrayList<Object> events = eventsByTarget.get(target);
        // 避免重复注册
        if (events != null && events.contains(eventKey)) {
            return null;
        }

        if (events == null) {
            events = new CopyOnWriteArrayList<>();

            // putIfAbsent keeps a single list per target when two threads create one at once; the
            // losing thread adopts the winner's list.
            CopyOnWriteArrayList<Object> existing = eventsByTarget.putIfAbsent(target, events);
            if (existing != null) {
                events = existing;
            }
        }
        // 添加新事件
        events.add(eventKey);

        CopyOnWriteArrayList<Subject<?>> eventSubjects = getEventSubjects(eventKey);
        CopyOnWriteArrayList<Subject<?>> targetSubjects = getTargetSubjects(target);

        // A PublishSubject gives a new registration only values posted after it exists.
        Subject<T> subject = PublishSubject.create();
        eventSubjects.add(subject);
        targetSubjects.add(subject);
        return subject;
    }

    @NonNull
    private CopyOnWriteArrayList<Subject<?>> getEventSubjects(Object eventKey) {
        CopyOnWriteArrayList<Subject<?>> eventSubjects = subjectsByEvent.get(eventKey);
        if (eventSubjects == null) {
            eventSubjects = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<Subject<?>> existing = subjectsByEvent.putIfAbsent(eventKey, eventSubjects);
            if (existing != null) {
                eventSubjects = existing;
            }
        }
        return eventSubjects;
    }

    @NonNull
    private CopyOnWriteArrayList<Subject<?>> getTargetSubjects(Object target) {
        CopyOnWriteArrayList<Subject<?>> targetSubjects = subjectsByTarget.get(target);
        if (targetSubjects == null) {
            targetSubjects = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<Subject<?>> existing = subjectsByTarget.putIfAbsent(target, targetSubjects);
            if (existing != null) {
                targetSubjects = existing;
            }
        }
        return targetSubjects;
    }

    /**
     * 粘性注册：若该事件已有粘性数据，则将其合并到返回的 Observable 中发射
     */
    @SuppressLint("CheckResult")
    public <T> Observable<T> registerSticky(Object target, Object eventKey) {

        CopyOnWriteArrayList<Object> events = eventsByTarget.get(target);
        // 避免重复注册
        if (events != null && events.contains(eventKey)) return null;

        if (events == null) {
            events = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<Object> existing = eventsByTarget.putIfAbsent(target, events);
            if (existing != null) {
                events = existing;
            }
        }
        // 添加新事件
        events.add(eventKey);

        CopyOnWriteArrayList<Subject<?>> eventSubjects = getEventSubjects(eventKey);
        CopyOnWriteArrayList<Subject<?>> targetSubjects = getTargetSubjects(target);

        // A BehaviorSubject keeps its latest value and replays it to each new subscriber, so the
        // sticky value pushed below still arrives when the caller subscribes afterwards.
        Subject<T> subject = BehaviorSubject.create();
        eventSubjects.add(subject);
        targetSubjects.add(subject);

        // 获取 kidsEventKey 对应的粘性事件的值进行发射
        Object data = stickyEvents.get(eventKey);
        if (data != null) {
            // kidsEventKey 有粘性事件，由 subject 向订阅者发射
            subject.onNext((T) data);
        }

        return subject;
    }


    /**
     * target 是否仍有注册
     *
     * @param target
     * @return boolean
     */
    public boolean hasRegistered(Object target) {
        // An entry exists only while the target holds at least one subject, because unregister
        // drops emptied lists and unregisterAll drops the entry.
        return subjectsByTarget.get(target) != null;
    }

    public void unregisterAll(Object target) {
        // 注销 target 上的所有注册事件
        CopyOnWriteArrayList<Subject<?>> target_subjects = getTargetSubjects(target);
        // For an unknown target, getTargetSubjects creates an empty list that is removed again
        // below. Each unregister call also removes its subject from this list, while the loop runs
        // over a snapshot.
        for (Subject<?> subject : target_subjects) {
            unregister(subject);
        }
        subjectsByTarget.remove(target);
        eventsByTarget.remove(target);
        // 移除已无订阅者的事件的粘性数据
        Enumeration<Object> keyIterator = stickyEvents.keys();
        while (keyIterator.hasMoreElements()) {
            Object key = keyIterator.nextElement();
            // Sticky data survives only for keys with a live subject list. A value posted sticky
            // before anyone registered for its key is dropped by the next unregisterAll of any
            // target.
            if (!subjectsByEvent.containsKey(key)) {
                stickyEvents.remove(key);
            }
        }
    }

    public void unregister(Observable<?> observable) {
        // 注销 event 内注册的
        Object eventKey = null;
        Set<Object> eventKeys = subjectsByEvent.keySet();
        // Removal uses equality, which for a Subject is identity. So only the Observable returned
        // by register matches, not one derived from it with observeOn.
        for (Object key : eventKeys) {
            CopyOnWriteArrayList<Subject<?>> subjects = subjectsByEvent.get(key);
            if (subjects != null && subjects.remove(observable)) {
                // remove 成功，如果当前 subjects 为空，需要释放内存
                if (subjects.isEmpty()) {
                    // Once the empty list is dropped, postEvent skips the key and the sticky
                    // cleanup in unregisterAll treats the key as unused.
                    subjectsByEvent.remove(key);
                }
                // 已注销
                eventKey = key;
                // eventKey records which key the subject served, so the target's key list can drop
                // it below.
                break;
            }
        }
        // 注销 target 内注册的
        Set<Object> targets = subjectsByTarget.keySet();
        for (Object target : targets) {
            CopyOnWriteArrayList<Subject<?>> subjects = subjectsByTarget.get(target);
            if (subjects != null && subjects.remove(observable)) {
                // remove 成功，如果当前 subjects 为空，需要释放内存
                if (subjects.isEmpty()) {
                    subjectsByTarget.remove(target);
                }

                // Dropping the key lets the target register it again. If the subject was in no
                // event list, eventKey is null and the key list is left as is.
                CopyOnWriteArrayList<Object> events = eventsByTarget.get(target);
                if (events != null && eventKey != null) {
                    events.remove(eventKey);
                    if (events.isEmpty()) {
                        eventsByTarget.remove(target);
                    }
                }
                // 已注销
                break;
            }
        }
    }

}
