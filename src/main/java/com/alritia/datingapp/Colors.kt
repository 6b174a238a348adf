/*
 * Holds fixed opaque ARGB colours that screens read by name when colouring text, tab rows and
 * buttons.
 */
package com.alritia.datingapp

import androidx.compose.ui.graphics.Color

// The app's palette: dark text, muted notes, error and accent reds, card borders and the gold of
// the main action buttons.
internal val Ink = Color(0xFF231F20)
internal val Muted = Color(0xFF6F6A6C)
internal val DeepRed = Color(0xFF8E1B3A)
internal val Rose = Color(0xFFC2456B)
internal val CardLine = Color(0xFFE6DDD8)
internal val Gold = Color(0xFFD4A54A)
