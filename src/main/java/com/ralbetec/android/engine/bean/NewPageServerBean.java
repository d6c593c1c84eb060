/*
 * Overrides getFieldData to return the page-level P stored here, set only through setFieldData.
 */
package com.ralbetec.android.engine.bean;

public class NewPageServerBean<P extends PageFieldData, T extends FieldDataBean, S extends StyleFieldDataBean>
        extends PageServerBean<T, S> {

    private P fieldData;

    public void setFieldData(P fieldData) {
        this.fieldData = fieldData;
    }

    @Override
    public P getFieldData() {
        return fieldData;
    }
}
