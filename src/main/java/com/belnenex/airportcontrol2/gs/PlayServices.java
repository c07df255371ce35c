/*
 * Wraps the Play Games sign-in, snapshot and leaderboard clients for the game. Construction
 * initializes the SDK and checks for an existing sign-in, and connect starts an interactive
 * sign-in. Both paths go through getAuthenticated, which creates the snapshot and leaderboard
 * clients and reports either the player id or a login failure to callBackHandler. Saved data lives
 * in one snapshot: loadSavedGame opens it, resolving conflicts through the game's merge callback,
 * and keeps it in openSnapshot, then saveGame writes into that snapshot, commits it and can reopen
 * it. Each public operation does nothing while isAuthenticated is false.
 */
package com.belnenex.airportcontrol2.gs;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.belnenex.airportcontrol2.AndroidLauncher;
import com.belnenex.airportcontrol2.handlers.CallBackHandler;

import java.io.IOException;

public class PlayServices {
    /**
     * One leaderboard per city, selected by cityIndex. The score and leaderboard methods ignore
     * any index at or past the array length.
     */
    private static final String[] LEADERBOARD_IDS = new String[]{
            "LEADERBOARD_ID_01",
            "LEADERBOARD_ID_02",
            "LEADERBOARD_ID_03",
            "LEADERBOARD_ID_04",
            "LEADERBOARD_ID_05",
            "LEADERBOARD_ID_06",
            "LEADERBOARD_ID_07",
            "LEADERBOARD_ID_08",
            "LEADERBOARD_ID_09",
            "LEADERBOARD_ID_10",
            "LEADERBOARD_ID_11",
            "LEADERBOARD_ID_12"
    };
    /**
     * Request code passed when starting the leaderboard activity.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    /**
     * Caps how many conflict resolutions in a row processSnapshotOpenResult chains before it
     * fails.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;
    private final AndroidLauncher androidLauncher;
    boolean isAuthenticated;
    private LeaderboardsClient leaderboardsClient;
    private SnapshotsClient snapshotsClient;
    /**
     * Snapshot left open by the last successful load. saveGame needs it and clears it after
     * committing.
     */
    private Snapshot openSnapshot;
    CallBackHandler callBackHandler;

    PlayServices(AndroidLauncher androidLauncher) {
        this.androidLauncher = androidLauncher;
        try {
            PlayGamesSdk.initialize(androidLauncher);
            // This only checks for an existing sign-in and shows no sign-in UI. Exceptions from
            // SDK setup are swallowed, which leaves the player signed out.
            getAuthenticated(PlayGames.getGamesSignInClient(androidLauncher).isAuthenticated());
        } catch (Exception ignored) {
        }
    }


    private void getAuthenticated(Task<AuthenticationResult> authTask) {

        try {

            authTask.addOnCompleteListener(task -> {
                try {
                    // The flag is set before the player lookup, so both clients are assigned with it;
                    // a failed lookup clears the flag again.
                    isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                    if (isAuthenticated) {
                        snapshotsClient = PlayGames.getSnapshotsClient(androidLauncher);
                        leaderboardsClient = PlayGames.getLeaderboardsClient(androidLauncher);
                        // The player id reaches the game through connected, and a failure of this
                        // lookup is reported through loginFailed.
                        PlayGames.getPlayersClient(androidLauncher).getCurrentPlayer().addOnCompleteListener(playerTask -> {
                            try {
                                callBackHandler.connected(playerTask.getResult().getPlayerId());
                            }catch (Exception err) {
                                isAuthenticated = false;
                                if (callBackHandler != null) {
                                    callBackHandler.loginFailed();
                                }
                            }
                        });

                    } else if (callBackHandler != null) {
                        callBackHandler.loginFailed();
                    }
                } catch (Exception ex) {
                    if (callBackHandler != null) {
                        callBackHandler.loginFailed();
                    }
                }
            });

        } catch (Exception ex) {
            if (callBackHandler != null) {
                callBackHandler.loginFailed();
            }
        }
    }

    public boolean isConnected() {
        return isAuthenticated;
    }


    public void connect() {
        if (isConnected())
            return;
        // Unlike the constructor's check, signIn can show the sign-in UI. It is skipped when the
        // player is already authenticated.
        getAuthenticated(PlayGames.getGamesSignInClient(androidLauncher).signIn());
    }

    public void loadSavedGame(String filename) {
        if (!isConnected())
            return;
        // The second argument creates the snapshot when none exists under this name, so the first
        // load on an account does not fail for lack of a save.
        snapshotsClient.open(filename, true)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult() == null)
                            return;
                        Task<Snapshot> snapshotTask = processSnapshotOpenResult(task.getResult(), 0);
                        // A null task means a conflict result carried no conflict details, so
                        // nothing is loaded.
                        if (snapshotTask == null)
                            return;
                        snapshotTask.addOnCompleteListener(openedTask -> {
                            if (openedTask.isSuccessful()) {
                                try {
                                    if (openedTask.getResult() != null) {
                                        // Kept open so the next saveGame can write into it. The
                                        // contents are decoded with the platform default charset
                                        // before they are passed to the game.
                                        openSnapshot = openedTask.getResult();
                                        callBackHandler.savedGameLoaded(new String(openSnapshot.getSnapshotContents().readFully()));
                                    }
                                } catch (IOException ignored) {
                                }
                            }
                        });
                    }
                });
    }

    /**
     * A plain result is wrapped in a task that is already complete. A conflict is merged and
     * resolved, and because the resolve can return a new conflict, the method calls itself with
     * retryCount increased. Calls with counts 0 to 9 may recurse, and a resolve started at count
     * 10 fails the task, so an eleventh conflict in a row ends the load.
     */
    private Task<Snapshot> processSnapshotOpenResult(SnapshotsClient.DataOrConflict<Snapshot> result, final int retryCount) {
        if (!result.isConflict()) {
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());
            return source.getTask();
        } else {
            SnapshotsClient.SnapshotConflict snapshotConflict = result.getConflict();
            if (snapshotConflict == null)
                return null;
            Snapshot snapshot = snapshotConflict.getSnapshot();
            Snapshot conflictSnapshot = snapshotConflict.getConflictingSnapshot();
            // Keep the newer snapshot and write the merged contents into it
            Snapshot resolvedSnapshot;
            // The later modification time wins and a tie keeps the first snapshot; for example,
            // timestamps 1000 and 2000 keep the conflicting snapshot. The game callback still sees
            // both contents and decides what is written into the winner.
            if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp())
                resolvedSnapshot = conflictSnapshot;
            else
                resolvedSnapshot = snapshot;
            try {
                String contents = callBackHandler.resolveConflict(new String(snapshot.getSnapshotContents().readFully()),
                        new String(conflictSnapshot.getSnapshotContents().readFully()));
                byte[] resolvedContents = contents.getBytes();
                resolvedSnapshot.getSnapshotContents().writeBytes(resolvedContents);
            } catch (IOException ignored) {
            }
            return snapshotsClient.resolveConflict(
                    snapshotConflict.getConflictId(), resolvedSnapshot).continueWithTask(task -> {
                if (retryCount >= MAX_SNAPSHOT_RESOLVE_RETRIES)
                    throw new Exception("Could not resolve openSnapshot conflicts");
                if (task.getResult() == null)
                    return null;
                return processSnapshotOpenResult(task.getResult(), retryCount + 1);
            });
        }
    }

    public void saveGame(byte[] data, boolean reopen, String filename) {
        if (!isConnected())
            return;
        if (openSnapshot == null)
            return;
        // The data replaces the snapshot contents and is committed with unchanged metadata. The
        // field is then cleared because the commit closes the snapshot.
        openSnapshot.getSnapshotContents().writeBytes(data);
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
        snapshotsClient.commitAndClose(openSnapshot, metadataChange);
        openSnapshot = null;
        // Reopening goes through loadSavedGame, which again passes the stored contents to the game
        // through savedGameLoaded.
        if (reopen) {
            loadSavedGame(filename);
        }
    }


    public void submitScore(int cityIndex, int score) {
        if (cityIndex >= LEADERBOARD_IDS.length)
            return;
        if (isConnected())
            leaderboardsClient.submitScore(LEADERBOARD_IDS[cityIndex], score);
    }


    public void showLeaderBoard(int cityIndex) {
        if (cityIndex >= LEADERBOARD_IDS.length)
            return;
        if (isConnected()) {
            // The intent is fetched asynchronously, and the activity starts only if that fetch
            // succeeds.
            leaderboardsClient.getLeaderboardIntent(LEADERBOARD_IDS[cityIndex])
                    .addOnSuccessListener(intent -> androidLauncher.startActivityForResult(intent, RC_LEADERBOARD_UI));
        }
    }

}
