/*
 * Shows a queue of popups one after another, each gated by its own condition. addChain appends a
 * popup factory and its condition at the same position. start shows the first popup whose
 * condition holds, and a callback wrapped around each popup advances the chain when that popup is
 * dismissed. Entries whose condition is false are skipped by recursion. A stop flag, set by a null
 * factory, a null popup or the lifecycle owner's ON_DESTROY, halts any further advance.
 */
package com.jalnoren.plugin.xpopup.core.chain;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.jalnoren.plugin.xpopup.core.PopupCallBack;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;
import com.jalnoren.utils.CollectionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：弹框链条，按条件依次展示弹框
 */
public class PopupChain implements LifecycleObserver {
    //弹框
    private final List<PopupChainPopup> popupsList = new ArrayList<>();
    //每个弹框展示的条件
    private final List<PopupChainCondition> conditionList = new ArrayList<>();
    //当前弹框的index
    private int index = -1;
    //展示的弹框个数
    private int showCount = 0;
    /**
     * Never reset once true, so a stopped chain cannot be resumed.
     */
    private boolean isChainStop = false;
    /**
     * Held weakly so the chain does not keep its owner alive; used only to unregister the
     * observer.
     */
    private WeakReference<LifecycleOwner> lifecycleOwnerWeakReference;

    /**
     * With a null owner the chain never sees ON_DESTROY, so it advances until it runs out of
     * entries.
     */
    public PopupChain(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null) {
            lifecycleOwnerWeakReference = new WeakReference<>(lifecycleOwner);
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    static void advanceChain(PopupChain chain) {
        chain.showNextPopup();
    }

    private void showNextPopup() {
        // The index moves before the checks, so the first call goes from -1 to 0; past the end it
        // keeps growing, but each call returns at once.
        index++;
        if (isChainStop || CollectionUtil.isEmpty(popupsList) || index >= popupsList.size() || CollectionUtil.isEmpty(conditionList) || index >= conditionList.size()) {
            return;
        }
        PopupChainCondition condition = conditionList.get(index);
        // Example: with conditions [false, true, false], start skips index 0 by recursion, shows
        // index 1 and counts it. That popup's dismissal moves to index 2, which is skipped, and
        // index 3 ends the chain.
        if (condition.condition()) {
            // Counted before the popup is built, so a null factory or null popup still makes start
            // return true.
            showCount++;
            PopupChainPopup chainPopup = popupsList.get(index);
            if (chainPopup == null) {
                isChainStop = true;
                return;
            }
            BaseXPopup popup = chainPopup.createPopup();
            if (popup == null) {
                isChainStop = true;
                return;
            }
            // The popup's existing callback is kept and called first, so the caller's own show and
            // dismiss handling still runs before the chain moves on.
            PopupCallBack originalCallBack = popup.getCallBack();
            popup.setCallBack(new PopupCallBack<BaseXPopup>() {
                @Override
                public void onDismiss(BaseXPopup basePopup) {
                    if (originalCallBack != null) {
                        originalCallBack.onDismiss(basePopup);
                    }
                    //弹框关闭之后，展示下一个弹框
                    PopupChain.advanceChain(PopupChain.this);
                }

                @Override
                public void onShow(BaseXPopup basePopup) {
                    if (originalCallBack != null) {
                        originalCallBack.onShow(basePopup);
                    }
                }
            });
            popup.show();

        } else {
            // Recursion depth grows with the number of false conditions in a row.
            showNextPopup();
        }

    }


    /**
     * 添加弹框
     */
    public PopupChain addChain(@Nullable PopupChainPopup data, PopupChainCondition condition) {
        this.popupsList.add(data);
        this.conditionList.add(condition);
        return this;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        isChainStop = true;
        if (lifecycleOwnerWeakReference != null) {
            LifecycleOwner lifecycleOwner = lifecycleOwnerWeakReference.get();
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().removeObserver(this);
            }
        }
    }

    /**
     * @return 是否有弹框展示
     */
    public boolean start() {
        showNextPopup();
        // Reflects only popups reached during this first call; popups shown later, after
        // dismissals, do not change it.
        return showCount > 0;
    }
}
