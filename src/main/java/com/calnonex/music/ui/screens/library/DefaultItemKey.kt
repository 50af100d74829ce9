/*
 * A function object that maps every item to null, ignoring its argument.
 */
package com.calnonex.music.ui.screens.library

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
