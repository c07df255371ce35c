package com.google.android.gms.games.snapshot;

/** Stand-in for a snapshot's metadata change; the stand-in keeps no description or image. */
public class SnapshotMetadataChange {

    public static class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
