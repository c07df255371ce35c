package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Play Games sign-in: not signed in until signIn(), which signs in at once and keeps
 * a player id for this install.
 */
public class GamesSignInClient {
    static final String PREFS = "play_games_stand_in";
    private final SharedPreferences prefs;

    GamesSignInClient(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(prefs.contains("player_id")));
    }

    public Task<AuthenticationResult> signIn() {
        if (!prefs.contains("player_id"))
            prefs.edit().putString("player_id", UUID.randomUUID().toString()).commit();
        return isAuthenticated();
    }
}
