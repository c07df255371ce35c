package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** Stand-in for a snapshot's data, held in memory until the snapshot is committed. */
public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}
