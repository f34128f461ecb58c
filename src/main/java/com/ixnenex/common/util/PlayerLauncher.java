/*
 * Starts the music player screen from the given context with an explicit intent.
 */
package com.ixnenex.common.util;

import android.content.Context;
import android.content.Intent;

import com.ixnenex.modules.player.activity.MusicPlayerActivity;

public class PlayerLauncher {

    public static void openPlayer(Context ctx) {
        ctx.startActivity(new Intent(ctx, MusicPlayerActivity.class));
    }
}
