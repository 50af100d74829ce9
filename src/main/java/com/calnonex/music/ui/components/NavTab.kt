/*
 * Fixed set of three navigation destinations, each paired with its display label.
 */
package com.calnonex.music.ui.components

enum class NavTab(val label: String) {
    HOME("Home"),
    SEARCH("Search"),
    LIBRARY("Library"),
}
