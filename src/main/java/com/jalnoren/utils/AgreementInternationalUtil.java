/*
 * Builds paths to the localized HTML agreement pages under world_main/agreement. Each method joins
 * a fixed subfolder with the file name that UIUtil.getString returns for a key, then adds .html.
 */
package com.jalnoren.utils;

import org.jetbrains.annotations.NotNull;

/**
 * @description 协议路径
 */
public final class AgreementInternationalUtil {

    @NotNull
    public static final AgreementInternationalUtil              INSTANCE         = new AgreementInternationalUtil();
    @NotNull
    private static final String                                 AGREEMENT_FOLDER_PATH = "world_main/agreement";
    @NotNull
    private static final String                                 TERMS_OF_SERVICE_FOLDER = AGREEMENT_FOLDER_PATH + "/terms_of_service/";
    @NotNull
    private static final String                                 PRIVACY_POLICY_FOLDER = AGREEMENT_FOLDER_PATH + "/privacy_policy/";
    @NotNull
    private static final String                                 PROTOCOL_OF_USAGE_FOLDER = AGREEMENT_FOLDER_PATH + "/protocol_of_usage/";
    
    private AgreementInternationalUtil() {
    }

    @NotNull
    public final String showPrivacyPolicyFilePath() {
        // If the returned name is privacy_en, the result is
        // world_main/agreement/privacy_policy/privacy_en.html.
        return PRIVACY_POLICY_FOLDER + UIUtil.getString("subs_purchased_agreement_filename_privacy_policy") + ".html";
    }

    @NotNull
    public final String showServiceFilePath() {
        // This uses the same scheme as the privacy path, with the terms_of_service folder.
        return TERMS_OF_SERVICE_FOLDER + UIUtil.getString("subs_purchased_agreement_filename_term_of_service") + ".html";
    }
}
