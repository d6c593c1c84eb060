/*
 * Holds the display data for one VIP package through plain getters and setters: texts, hex colour
 * strings, SKU, tags and package type. Two accessors derive values. The button's formatted text
 * falls back to the plain button text. The selected colour string is parsed into a colour int.
 */
package com.jalnoren.app.inithelper.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalnoren.utils.KidsColorUtil;

/**
 * 描述：VIP包的配置信息
 */
@Keep
public class VipPkgExtConfigBean extends BaseConfigBean {

    private String title;//标题
    private String bgColor;//背景色，Hex颜色值，如：#FFFFFF
    private String btnText;//按钮文案
    private String btnBgColor;//按钮背景色，Hex颜色值，如：#FFFFFF
    private String btnTextColor;//按钮文字颜色，Hex颜色值，如：#FFFFFF
    /**
     * Marked transient, so Java serialization and Gson with default settings skip it. Within this
     * class it gets a value only through setBtnFormattedText.
     */
    private transient String btnFormattedText;//按钮的html文字
    private String operationText;//按钮的操作提示
    private String packageSku;//VIP包的sku
    private String markText;//标记文案
    private String discountTag;//VIP包的折扣标签
    private int packageType = 0;//VIP包类型，0:默认、1: 风格尝鲜、2: 风格长期
    private String annotationText;//注释文本
    private String selectColor;//礼包活动页面选中样式的颜色

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }

    public void setBtnBgColor(String btnBgColor) {
        this.btnBgColor = btnBgColor;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public void setBtnTextColor(String btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    public String getBtnFormattedText() {
        // An empty or null formatted text returns btnText instead. For example, with
        // btnFormattedText unset and btnText "Buy", the result is "Buy".
        return TextUtils.isEmpty(btnFormattedText) ? btnText : btnFormattedText;
    }

    public void setBtnFormattedText(String btnFormattedText) {
        this.btnFormattedText = btnFormattedText;
    }

    public String getOperationText() {
        return operationText;
    }

    public void setOperationText(String operationText) {
        this.operationText = operationText;
    }

    public String getPackageSku() {
        return packageSku;
    }

    public void setPackageSku(String packageSku) {
        this.packageSku = packageSku;
    }

    public String getMarkText() {
        return markText;
    }

    public void setMarkText(String markText) {
        this.markText = markText;
    }

    public String getDiscountTag() {
        return discountTag;
    }

    public void setDiscountTag(String discountTag) {
        this.discountTag = discountTag;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getAnnotationText() {
        return annotationText;
    }

    public void setAnnotationText(String annotationText) {
        this.annotationText = annotationText;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public int getSelectColorFormatted() {
        // Parses selectColor, a hex string such as #FFFFFF, into a colour int, passing 0xFFFFAC08
        // as the fallback argument.
        return KidsColorUtil.parseColor(getSelectColor(), 0xFFFFAC08);
    }

}
