/*
 * Wraps the bundled Plus Jakarta Sans font resource as a Compose FontFamily.
 */
package com.calnonex.music.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.calnonex.music.R

val PlusJakartaSans = FontFamily(Font(R.font.plus_jakarta_sans))
