package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games' players client: the signed-in player, or a failed task. */
public class PlayersClient {
    private final SharedPreferences prefs;

    PlayersClient(Context context) {
        prefs = context.getSharedPreferences(GamesSignInClient.PREFS, Context.MODE_PRIVATE);
    }

    public Task<Player> getCurrentPlayer() {
        String id = prefs.getString("player_id", null);
        // Play Games fails here with ApiException, not IllegalStateException.
        if (id == null)
            return Tasks.forException(new IllegalStateException("Not signed in."));
        return Tasks.forResult(() -> id);
    }
}
