package com.ralbetec.android.engine.bean;

/**
 * Base of an area's style field data; each page type adds its own fields.
 */
public class StyleFieldDataBean {
}
