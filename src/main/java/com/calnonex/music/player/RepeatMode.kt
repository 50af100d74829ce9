/*
 * Repeat setting kept in PlayerState, which defaults it to OFF.
 */
package com.calnonex.music.player

enum class RepeatMode {
    OFF, ONE, ALL
}
