/*
 * Declares the contract for brush and board popups: show one against a palette tool item, report
 * choices through a callback, and hold a callback for dismissal.
 */
package com.ralbetec.jalnoren.color.ui.view.palette.popup;

import android.view.View;

import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData;
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * description：画笔大小、底板状态 等众多画笔和底板弹框的抽象接口
 */
public interface IBrushPopup {
	/**
	 * The callback takes a BrushModuleData and an Integer and returns Unit, so Kotlin lambdas can
	 * be passed directly.
	 */
	@NotNull
	View show(@NotNull PaintToolItem anchorToolIcon,
			  @NotNull Function2<? super BrushModuleData, ? super Integer, Unit> callback);

	void setDismissPopupCallback(@NotNull Function0<Unit> callback);

	@NotNull
	Function0<Unit> getDismissPopupCallback();
}
