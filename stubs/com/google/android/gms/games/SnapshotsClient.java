package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for Play Games saved games. Each snapshot is a file under the app's files folder, with
 * a version that every commit raises. A commit into a snapshot that was opened before another
 * commit keeps its data as a second version: the next open reports both as a conflict, and
 * resolveConflict writes the chosen data back as the one version.
 */
public class SnapshotsClient {
    private final File folder;
    private final SharedPreferences versions;

    SnapshotsClient(Context context) {
        folder = new File(context.getFilesDir(), "snapshots");
        versions = context.getSharedPreferences("play_games_snapshots", Context.MODE_PRIVATE);
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        try {
            File file = new File(folder, name);
            if (!file.exists()) {
                // A missing snapshot fails the task with FileNotFoundException here, where Play
                // Games fails it with an ApiException.
                if (!createIfNotFound)
                    throw new FileNotFoundException(name);
                write(name, new byte[0]);
            }
            File conflict = new File(folder, name + ".conflict");
            Snapshot snapshot = read(name, file);
            if (conflict.exists())
                return Tasks.forResult(new DataOrConflict<>(null,
                        new SnapshotConflict(snapshot, read(name + ".conflict", conflict), name)));
            return Tasks.forResult(new DataOrConflict<>(snapshot, null));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        try {
            write(conflictId, snapshot.getSnapshotContents().readFully());
            new File(folder, conflictId + ".conflict").delete();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return open(conflictId, false);
    }

    /**
     * The change is ignored here, and the metadata returned keeps the time the snapshot was
     * opened, not the commit time as Play Games reports it.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getName();
        try {
            byte[] data = snapshot.getSnapshotContents().readFully();
            if (versions.getLong(name, 0) == snapshot.getVersion())
                write(name, data);
            else
                write(name + ".conflict", data);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(snapshot.getMetadata());
    }

    private Snapshot read(String key, File file) throws IOException {
        return new Snapshot(key.replace(".conflict", ""), versions.getLong(key, 0),
                versions.getLong(key + ".time", 0), Files.readAllBytes(file.toPath()));
    }

    private void write(String key, byte[] data) throws IOException {
        folder.mkdirs();
        Files.write(new File(folder, key).toPath(), data);
        versions.edit().putLong(key, versions.getLong(key, 0) + 1)
                .putLong(key + ".time", System.currentTimeMillis()).commit();
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final Snapshot snapshot, conflictingSnapshot;
        private final String conflictId;

        SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.conflictId = conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }
}
