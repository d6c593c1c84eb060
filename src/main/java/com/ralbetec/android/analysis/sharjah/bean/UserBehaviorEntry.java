/*
 * Record that BBSharjahAnalysis fills, SharjahDBManager stores by id, and SharjahApiService posts
 * as a list body. A new entry already has a random UUID id, the current time as creation date, an
 * empty Read and an empty params map. So only the session, codes, module name and pages start
 * null, and the flag starts false. clone copies the Read and params apart from the source, but the
 * page objects are shared.
 */
package com.ralbetec.android.analysis.sharjah.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One user-behaviour record: a page stay (no event code) or an event, with the page path, the
 * time, the session and the read info.
 */
public class UserBehaviorEntry implements Cloneable {
    /**
     * Row key used by SharjahDBManager for save and deleteAll. There is no setter, so only clone
     * gives an existing entry a different one.
     */
    private String id = UUID.randomUUID().toString();
    private String sessionID;
    private String eventCode;
    private String eventType;
    private String moduleName;
    private PagePathDataEntry fromPage;
    private PagePathDataEntry toPage;
    private boolean isFromUser;
    /**
     * The seven-day purge in SharjahDBManager judges age from this value.
     */
    private long createDate = System.currentTimeMillis();
    /**
     * Never reassigned outside clone; callers change it in place through getRead.
     */
    private Read read = new Read();
    private Map<String, String> params = new HashMap<>();

    /**
     * Time on page and the event's values.
     */
    public static class Read implements Cloneable {
        private int pageSecond;
        private int cate;
        private String text;
        /**
         * Starts empty, and setValues maps null to empty, so getValues never returns null.
         */
        private int[] values = new int[0];

        public int getPageSecond() {
            return pageSecond;
        }

        public void setPageSecond(int pageSecond) {
            this.pageSecond = pageSecond;
        }

        public int getCate() {
            return cate;
        }

        public void setCate(int cate) {
            this.cate = cate;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int[] getValues() {
            return values;
        }

        public void setValues(int... values) {
            this.values = values == null ? new int[0] : values;
        }

        @Override
        protected Read clone() {
            try {
                Read copy = (Read) super.clone();
                // The array is copied so the clone's values can change without touching the
                // source.
                copy.values = values.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public PagePathDataEntry getFromPage() {
        return fromPage;
    }

    public void setFromPage(PagePathDataEntry fromPage) {
        this.fromPage = fromPage;
    }

    public PagePathDataEntry getToPage() {
        return toPage;
    }

    public void setToPage(PagePathDataEntry toPage) {
        this.toPage = toPage;
    }

    public boolean isFromUser() {
        return isFromUser;
    }

    public void setFromUser(boolean fromUser) {
        isFromUser = fromUser;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public Read getRead() {
        return read;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        // A null map becomes empty. A non-null map is kept as the same object, not copied.
        this.params = params == null ? new HashMap<>() : params;
    }

    /**
     * A copy with its own id, read info and params.
     */
    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so fromPage and toPage stay shared with the
            // source entry.
            UserBehaviorEntry copy = (UserBehaviorEntry) super.clone();
            // A fresh id gives the copy and the source different keys in the store.
            copy.id = UUID.randomUUID().toString();
            // A null read on the source still gives the copy a fresh Read.
            copy.read = read == null ? new Read() : read.clone();
            copy.params = new HashMap<>(params);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
