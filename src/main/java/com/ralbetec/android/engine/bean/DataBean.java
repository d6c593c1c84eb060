/*
 * Holds one content item of an area. Besides the server's own fields it carries many plain slots
 * (area and page ids, header more data, position, album, figure and item numbers, a flag, serial
 * info), each with a getter and setter and no logic, so whatever sets them decides their meaning.
 * fieldData is typed by T, so a caller can bind a FieldDataBean subclass.
 */
package com.ralbetec.android.engine.bean;

/**
 * One content item of an area: id, title, picture, date, mark tag, data code with its url/router protocol, and the item's field data; the rest is filled in on the client (PageDataHelper).
 */
public class DataBean<T extends FieldDataBean> {
    private String id;
    private String refID;
    private String title;
    private String picUrl;
    /**
     * A raw long; this class neither converts nor formats it.
     */
    private long publicDate;
    private String markTag;
    private String dataCode;
    private String urlInfo;
    private String routerInfo;
    /**
     * Typed by the DataBean's T; when Gson parses it, the concrete class comes from the type given
     * at parse time.
     */
    private T fieldData;
    /**
     * Same names as AreaDataBean's moduleCode and areaID and StyleBean's header more fields, but
     * nothing here links them; they hold only what a caller copies in.
     */
    private String moduleCode;
    private String currentAreaName;
    private String areaId;
    private String pageId;
    private String columnId;
    /**
     * Defaults to false and the ints below to 0, so an unset value can't be told from an explicit
     * false or 0.
     */
    private boolean more;
    private String headerMoreTag;
    private String headerMoreID;
    /**
     * 0 is both the default and the first index, so a position never set reads as the first.
     */
    private int position;
    private String oppoAppKey;
    /**
     * Album, vertical-video album, figure and item ids are ints that default to 0; their names are
     * separate strings set on their own.
     */
    private int albumId;
    private String albumName;
    private int verticalVideoAlbumId;
    private String verticalVideoAlbumName;
    private int no;
    private int figureId;
    private String figureAlbumName;
    private int itemId;
    /**
     * An int with no meaning given here; stays 0 unless set.
     */
    private int flag;
    private String serialInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefID() {
        return refID;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getPublicDate() {
        return publicDate;
    }

    public void setPublicDate(long publicDate) {
        this.publicDate = publicDate;
    }

    public String getMarkTag() {
        return markTag;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public String getUrlInfo() {
        return urlInfo;
    }

    public void setUrlInfo(String urlInfo) {
        this.urlInfo = urlInfo;
    }

    public String getRouterInfo() {
        return routerInfo;
    }

    public void setRouterInfo(String routerInfo) {
        this.routerInfo = routerInfo;
    }

    /**
     * Returns the stored object itself, so changes made through it show in this item.
     */
    public T getFieldData() {
        return fieldData;
    }

    /**
     * Stores the given object itself rather than a copy.
     */
    public void setFieldData(T fieldData) {
        this.fieldData = fieldData;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getCurrentAreaName() {
        return currentAreaName;
    }

    public void setCurrentAreaName(String currentAreaName) {
        this.currentAreaName = currentAreaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public String getHeaderMoreTag() {
        return headerMoreTag;
    }

    public void setHeaderMoreTag(String headerMoreTag) {
        this.headerMoreTag = headerMoreTag;
    }

    public String getHeaderMoreID() {
        return headerMoreID;
    }

    public void setHeaderMoreID(String headerMoreID) {
        this.headerMoreID = headerMoreID;
    }

    /**
     * Plain int with no bound check, so negative values are kept.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public void setOppoAppKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getVerticalVideoAlbumId() {
        return verticalVideoAlbumId;
    }

    public void setVerticalVideoAlbumId(int verticalVideoAlbumId) {
        this.verticalVideoAlbumId = verticalVideoAlbumId;
    }

    public String getVerticalVideoAlbumName() {
        return verticalVideoAlbumName;
    }

    public void setVerticalVideoAlbumName(String verticalVideoAlbumName) {
        this.verticalVideoAlbumName = verticalVideoAlbumName;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getFigureId() {
        return figureId;
    }

    public void setFigureId(int figureId) {
        this.figureId = figureId;
    }

    public String getFigureAlbumName() {
        return figureAlbumName;
    }

    public void setFigureAlbumName(String figureAlbumName) {
        this.figureAlbumName = figureAlbumName;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getSerialInfo() {
        return serialInfo;
    }

    /**
     * Stored as given; this class does not parse it.
     */
    public void setSerialInfo(String serialInfo) {
        this.serialInfo = serialInfo;
    }
}
