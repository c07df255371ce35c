package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games Services' client factory. The clients keep their state in the app's own
 * files and preferences, so a sign-in, snapshots and scores last between launches.
 */
public class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(activity);
    }
}
