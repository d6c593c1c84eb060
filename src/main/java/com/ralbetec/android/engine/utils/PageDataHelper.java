/*
 * Enriches a PageServerBean in place: areas with an empty module code are skipped, and each item
 * of the rest gets area and page details, header-more settings and a 1-based position, then a flag
 * from its mark tag, then album, figure, item, app or routing fields chosen by its data code.
 * Unparseable ids become 0 rather than exceptions.
 */
package com.ralbetec.android.engine.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.engine.R;
import com.ralbetec.android.engine.bean.AreaDataBean;
import com.ralbetec.android.engine.bean.DataBean;
import com.ralbetec.android.engine.bean.PageServerBean;
import com.ralbetec.android.engine.bean.StyleBean;
import com.ralbetec.android.engine.mode.MarkTagMode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class PageDataHelper {

    public static final String TAG = "PageDataHelper";

    private void changeData(String pageId, AreaDataBean areaBean) {
        int i = 0;
        for (DataBean dataBean : (List<DataBean>) areaBean.getData()) {
            dataBean.setModuleCode(areaBean.getModuleCode());
            dataBean.setCurrentAreaName(areaBean.getAreaName());
            dataBean.setAreaId(areaBean.getAreaID());
            dataBean.setPageId(pageId);
            StyleBean style = areaBean.getStyle();
            // A column id is copied only when the header-more tag is exactly "Column", and the
            // more flag is true only for headerMore == 1; with no style none of these fields
            // change.
            if (style != null) {
                if ("Column".equals(style.getHeaderMoreTag())) {
                    dataBean.setColumnId(style.getHeaderMoreID());
                }
                dataBean.setMore(style.getHeaderMore() == 1);
                dataBean.setHeaderMoreTag(style.getHeaderMoreTag());
                dataBean.setHeaderMoreID(style.getHeaderMoreID());
            }
            // Incremented before use, so a three-item area yields positions 1, 2, 3, and each area
            // restarts its count.
            i++;
            dataBean.setPosition(i);

            setMarkTag(dataBean);
            setDataWithDataCode(dataBean, areaBean);
        }
    }

    // Returns 0 on any NumberFormatException, which covers null input and text like "12a" or
    // "9999999999", so a 0 result can't be told apart from a real "0".
    public static int parseIntWithTryCatch(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "强转 int 类型失败：" + value);
            return 0;
        }
    }

    private void setAppInfoData(DataBean dataBean) {
        if (dataBean.getFieldData() != null) {
            String extPackageName = dataBean.getFieldData().getExtPackageName();
            if (!TextUtils.isEmpty(extPackageName)) {
                try {
                    // extPackageName must be a JSON object; a non-empty oppoPackageName entry
                    // wins, and malformed JSON is only logged, leaving the fallback below to
                    // apply.
                    JSONObject jsonObject = new JSONObject(extPackageName);
                    String oppoPackageName = jsonObject.optString("oppoPackageName");
                    if (!TextUtils.isEmpty(oppoPackageName)) {
                        dataBean.setOppoAppKey(oppoPackageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Falls back to packageName only while getOppoAppKey is still empty, so a key already
            // on the item is kept.
            if (TextUtils.isEmpty(dataBean.getOppoAppKey()) && !TextUtils.isEmpty(dataBean.getFieldData().getPackageName())) {
                dataBean.setOppoAppKey(dataBean.getFieldData().getPackageName());
            }
        }
    }

    private void setAudioAlbum(DataBean dataBean) {
        dataBean.setAlbumId(parseIntWithTryCatch(dataBean.getId()));
        dataBean.setAlbumName(dataBean.getTitle());
    }

    private void setMediaAlbumData(DataBean dataBean) {
        dataBean.setAlbumId(parseIntWithTryCatch(dataBean.getId()));
        dataBean.setAlbumName(dataBean.getTitle());
    }

    // Unlike the horizontal album, the name comes from the field data's albumName, not the title,
    // so field data must be non-null here; no is set to -1.
    private void setMediaAlbumVerticalScreenData(DataBean dataBean) {
        dataBean.setVerticalVideoAlbumId(parseIntWithTryCatch(dataBean.getId()));
        dataBean.setVerticalVideoAlbumName(dataBean.getFieldData().getAlbumName());
        dataBean.setNo(-1);
    }

    private void setMediaFigureData(DataBean dataBean) {
        dataBean.setFigureId(parseIntWithTryCatch(dataBean.getId()));
        dataBean.setFigureAlbumName(dataBean.getTitle());
    }

    // Album id comes from refID and item id from id: id "42" with refID "7" gives album 7, item
    // 42.
    private void setMediaInfoData(DataBean dataBean) {
        dataBean.setAlbumId(parseIntWithTryCatch(dataBean.getRefID()));
        dataBean.setAlbumName(dataBean.getFieldData().getAlbumName());
        dataBean.setItemId(parseIntWithTryCatch(dataBean.getId()));
        dataBean.setNo(-1);
    }

    private void setMediaInfoEnLangData(DataBean dataBean) {
        setMediaInfoData(dataBean);
    }

    // The id string is stored as-is, with no parsing, so a non-numeric id is kept intact.
    private void setRouterInfo(DataBean dataBean) {
        dataBean.setRouterInfo(dataBean.getId());
    }

    private void setUrlInfo(DataBean dataBean) {
        dataBean.setUrlInfo(dataBean.getId());
    }

    // Same id and refID mapping as MediaInfo, but without album name or the -1 number.
    private void setWordCard(DataBean dataBean) {
        dataBean.setItemId(parseIntWithTryCatch(dataBean.getId()));
        dataBean.setAlbumId(parseIntWithTryCatch(dataBean.getRefID()));
    }

    // Returns the same instance it was given, mutated, or null for null input; the area list must
    // be non-null, and setAreaData writes that same list back.
    public PageServerBean getPageServerBean(PageServerBean pageServerBean) {
        if (pageServerBean == null) {
            return null;
        }

        List areaData = pageServerBean.getAreaData();
        for (AreaDataBean areaBean : (List<AreaDataBean>) areaData) {
            if (TextUtils.isEmpty(areaBean.getModuleCode())) {
                continue;
            }
                changeData(pageServerBean.getPageID(),areaBean);
        }
        pageServerBean.setAreaData(areaData);
        return pageServerBean;

    }

    // A switch on a String throws NullPointerException when dataCode is null, so every item needs
    // a data code; matching is exact and case-sensitive, and any unlisted code leaves the item
    // unchanged.
    public void setDataWithDataCode(DataBean dataBean, AreaDataBean areaBean) {
        String dataCode = dataBean.getDataCode();
        switch (dataCode) {
            case "Media_Figure":
                setMediaFigureData(dataBean);
                return;
            case "Audio_Album":
                setAudioAlbum(dataBean);
                return;
            case "Media_Album":
                setMediaAlbumData(dataBean);
                return;
            case "Media_Album_VerticalScreen":
                setMediaAlbumVerticalScreenData(dataBean);
                return;
            case "MediaInfo_EnLang":
                setMediaInfoEnLangData(dataBean);
                return;
            case "MediaInfo":
                setMediaInfoData(dataBean);
                return;
            case "AppInfo":
                setAppInfoData(dataBean);
                return;
            case "RouteInfo":
                setRouterInfo(dataBean);
                return;
            case "UrlInfo":
                setUrlInfo(dataBean);
                return;
            case "WordCard":
                setWordCard(dataBean);
                return;
        }
    }


    // Flag precedence follows the branch order, so a tag containing both "热" and "荐" gets the "热"
    // flag. The "连载" check is independent, so one tag can set both a flag and serial info.
    public void setMarkTag(DataBean data) {
        String markTag = data.getMarkTag();
        if (!TextUtils.isEmpty(markTag)) {
            if (markTag.contains("新")) {
                data.setFlag(MarkTagMode.markTagToInt("新"));
            } else if (markTag.contains("热")) {
                data.setFlag(MarkTagMode.markTagToInt("热"));
            } else if (markTag.contains("荐")) {
                data.setFlag(MarkTagMode.markTagToInt("荐"));
            }
            if (markTag.contains("连载")) {
                String dataCode = data.getDataCode();
                if ("Audio_Album".equals(dataCode)) {
                    // The count is formatted into common_update_info; data codes other than these
                    // two get no serial info even with "连载" in the tag.
                    data.setSerialInfo(BBModuleManager.getContext().getString(R.string.common_update_info, data.getFieldData().getAudioCount()));
                }else if ("Media_Album".equals(dataCode)) {
                    data.setSerialInfo(BBModuleManager.getContext().getString(R.string.common_update_info, data.getFieldData().getMediaCount()));
                }
            }
        }
    }
}
