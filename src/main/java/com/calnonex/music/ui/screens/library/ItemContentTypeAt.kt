/*
 * Adapts a per-item content type function to take a list index: index i yields
 * contentType(items[i]).
 */
package com.calnonex.music.ui.screens.library

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
