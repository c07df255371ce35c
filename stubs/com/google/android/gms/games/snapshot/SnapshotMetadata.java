package com.google.android.gms.games.snapshot;

/** Stand-in for a snapshot's metadata. */
public class SnapshotMetadata {
    private final long lastModified;

    SnapshotMetadata(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastModifiedTimestamp() {
        return lastModified;
    }
}
