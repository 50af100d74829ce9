/*
 * Adapts a per-item key function to take a list index, returning key(items[i]) for index i.
 */
package com.calnonex.music.ui.screens.library

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
