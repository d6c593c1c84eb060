/*
 * Keeps one process-wide list of open popup keys used as a stack, whose last element counts as the
 * top. BaseXPopup adds its key from onShow and removes it from onDismiss. After each change, the
 * current top key is passed to FirebasePao.setCustomKey, or "no popup" once a dismissal empties
 * the list. The list is a copy-on-write list, so reads and writes from different threads do not
 * throw concurrent-modification errors while iterating.
 */
package com.jalnoren.plugin.xpopup;

import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：窗口弹框管理器
 */
public class XPopupStackManager {
    /**
     * Keys come from popupKey(). Duplicates are allowed, and remove takes out only the first equal
     * entry, so a key added twice needs two dismissals to disappear.
     */
    private final List<String> popupNameStack = new CopyOnWriteArrayList<>();

    public static XPopupStackManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 是否有弹框打开
     */
    public boolean hasPopupShowed() {
        return !popupNameStack.isEmpty();

    }

    /**
     * 指定的弹框是否在栈顶
     */
    public boolean isTopStack(BaseXPopup basePopup) {
        if (popupNameStack.isEmpty()) {
            return false;
        }
        // Compares only against the most recently added key, so a popup shown under another one is
        // not the top even though it is still open.
        return popupNameStack.get(popupNameStack.size() - 1).equals(basePopup.popupKey());
    }

    public void onPopupDismiss(BaseXPopup basePopup) {
        this.popupNameStack.remove(basePopup.popupKey());
        KidsLogUtil.d(KidsLogTag.App_State, "【XPopupStack】关闭 instance = %s, size = %s", basePopup, this.popupNameStack.size());
        // After a dismissal the top may be an older popup, so the reported key moves back to it.
        if (!popupNameStack.isEmpty()) {
            FirebasePao.setCustomKey("窗口-Popup", popupNameStack.get(popupNameStack.size() - 1));
        } else {
            FirebasePao.setCustomKey("窗口-Popup", "no popup");
        }
    }

    public void onPopupShow(BaseXPopup basePopup) {
        this.popupNameStack.add(basePopup.popupKey());
        KidsLogUtil.d(KidsLogTag.App_State, "【XPopupStack】展示 instance = %s, size = %s", basePopup, this.popupNameStack.size());
        if (!popupNameStack.isEmpty()) {
            FirebasePao.setCustomKey("窗口-Popup", popupNameStack.get(popupNameStack.size() - 1));
        }
    }

    private XPopupStackManager() {}

    /**
     * Holder-class idiom: INSTANCE is built when InstanceHolder is first used by getInstance, and
     * JVM class initialization makes that creation happen once across threads.
     */
    private static final class InstanceHolder {
        private static final XPopupStackManager INSTANCE = new XPopupStackManager();

        static XPopupStackManager get() {
            return INSTANCE;
        }
    }
}
