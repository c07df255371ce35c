package com.google.android.gms.games.snapshot;

/** Stand-in for an opened Play Games snapshot: its data and the version it was opened at. */
public class Snapshot {
    private final String name;
    private final long version;
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(String name, long version, long lastModified, byte[] data) {
        this.name = name;
        this.version = version;
        metadata = new SnapshotMetadata(lastModified);
        contents = new SnapshotContents(data);
    }

    public String getName() {
        return name;
    }

    public long getVersion() {
        return version;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
