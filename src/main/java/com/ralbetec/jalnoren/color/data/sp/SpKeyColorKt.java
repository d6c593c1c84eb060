/*
 * Supplies shared empty placeholder records for canvas fills and model painting, and picks the
 * preference file name depending on whether KidsAppUtil reports debug mode.
 */
package com.ralbetec.jalnoren.color.data.sp;

import com.jalnoren.utils.KidsAppUtil;
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean;
import com.ralbetec.jalnoren.color.core.dress.data.ModelPaintRecordData;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ConstantConditions")
public final class SpKeyColorKt {

    /**
     * 空的填色记录对象
     */
    @NotNull
    @SuppressWarnings("ConstantConditions")
    private static final CanvasRecordBean EMPTY_CANVAS_RECORD_BEAN = new CanvasRecordBean("", java.util.Collections.emptyList(), null, 0f, 0L, 0L);


    /**
     * 空的捏造记录对象
     */
    @NotNull
    private static final ModelPaintRecordData EMPTY_MODEL_RECORD_BEAN = new ModelPaintRecordData();

    /**
     * Returns the one shared instance rather than a new object on each call.
     */
    @NotNull
    public static final CanvasRecordBean getEMPTY_CANVAS_RECORD_BEAN() {
        return EMPTY_CANVAS_RECORD_BEAN;
    }

    /**
     * Returns the one shared instance rather than a new object on each call.
     */
    @NotNull
    public static final ModelPaintRecordData getEMPTY_MODEL_RECORD_BEAN() {
        return EMPTY_MODEL_RECORD_BEAN;
    }

    @NotNull
    public static String requireSpName() {
        // Debug mode reads and writes "AppPrefsFile" while any other mode uses "AppPrefsFileRes",
        // so the two modes never see each other's saved values.
        return KidsAppUtil.isDomainDebug() ? "AppPrefsFile" : "AppPrefsFileRes";
    }

}
