package com.ralbetec.android.engine.bean;

/**
 * Base of a page's own field data.
 */
public class PageFieldData {
}
