/*
 * Tags a keyword String with one of two sources, so exhaustive when-checks need no else branch.
 */
package com.ralbetec.jalnoren.color.ui.activity.search

sealed class SearchKeywordState {
    data class UserInput(
        val keyword: String,
    ) : SearchKeywordState()

    data class SelectInput(
        val keyword: String,
    ) : SearchKeywordState()
}
