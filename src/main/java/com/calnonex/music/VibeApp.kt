/*
 * Application entry point; @HiltAndroidApp sets up app-wide dependency injection here.
 */
package com.calnonex.music

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class VibeApp : Hilt_VibeApp()
