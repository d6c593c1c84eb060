/*
 * Maps language codes to asset path prefixes for split language resources, with DEFAULT pointing
 * at the shared root "res_splite".
 */
package com.ralbetec.jalnoren.color.manager

enum class SplitLanguage(val language: String, val resAssetPath: String) {
    DEFAULT("default", "res_splite"),
    ZH("zh", "res_splite#lang_zh/zh"),
    ZHT("zht", "res_splite#lang_zh/zht"),
    AR("ar", "res_splite#lang_ar/ar"),
    EN("en", "res_splite#lang_en/en"),
    ES("es", "res_splite#lang_es/es"),
    FR("fr", "res_splite#lang_fr/fr"),
    IT("it", "res_splite#lang_it/it"),
    JA("ja", "res_splite#lang_ja/ja"),
    KO("ko", "res_splite#lang_ko/ko"),
    PT("pt", "res_splite#lang_pt/pt"),
    RU("ru", "res_splite#lang_ru/ru"),
    TH("th", "res_splite#lang_th/th"),
    IN("in", "res_splite#lang_in/in"),
    VI("vi", "res_splite#lang_vi/vi");

    companion object {
        /**
         * The match is exact and case-sensitive. Null, unknown codes such as "de", and differently
         * cased codes such as "ZH" all fall back to DEFAULT.
         */
        fun getSplitLanguage(language: String?): SplitLanguage {
            return entries.find { it.language == language } ?: DEFAULT
        }
    }
}
