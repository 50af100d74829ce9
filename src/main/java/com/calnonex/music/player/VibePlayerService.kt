package com.calnonex.music.player

import android.content.Intent
import android.os.IBinder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class VibePlayerService : Hilt_VibePlayerService() {
    @Inject lateinit var vibePlayer: VibePlayer

    override fun onBind(intent: Intent?): IBinder? = null
}
