/*
 * Reads and writes the standardizer XML as whole-text strings through the data object's primary
 * file, and tells registered ChangeListeners when that file changes. A write holds a file lock
 * while it runs. Listeners are notified after a successful write and also whenever the file system
 * reports a change to the file.
 */
package com.im.ijc.standardizer;

import com.im.ijc.standardizer.api.StandardizerCookie;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileLock;

public class StandardizerProvider implements StandardizerCookie {

    private final StandardizerDataObject dataObj;
    /**
     * Guarded by its own monitor in every method that touches it.
     */
    private final List<ChangeListener> listeners;

    public StandardizerProvider(StandardizerDataObject dataObj) {
        this.listeners = new ArrayList<ChangeListener>();

        this.dataObj = dataObj;
        // Any change to the file, including one made outside this provider, reaches listeners
        // through fireChange.
        dataObj.getPrimaryFile().addFileChangeListener(new FileChangeAdapter() {

            public void fileChanged(FileEvent fe) {
                fireChange();
            }
        });
    }

    @Override
    public String getStandardizerAsXml() throws IOException {
        // InputStreamReader is given no charset, so the bytes are decoded with the platform
        // default.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(dataObj.getPrimaryFile().getInputStream()))) {
            StringBuilder buf = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                // Read by character, so line ends stay as they are; an empty file gives an empty
                // string.
                buf.append((char) c);
            }
            return buf.toString();
        }
    }

    @Override
    public void setStandardizerAsXml(String text) throws IOException {
        // The output stream can only be opened with this lock. If writing throws, the finally
        // block still releases the lock and listeners are not told.
        FileLock lock = dataObj.getPrimaryFile().lock();
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(dataObj.getPrimaryFile().getOutputStream(lock)))) {
            writer.write(text);
            // Closed before the lock is released and listeners are told, so they read the new text.
            writer.close();
            lock.releaseLock();
            lock = null;
            fireChange();
        } finally {
            // the lock is already released (and null) after a successful write
            if (lock != null) {
                lock.releaseLock();
            }
        }
    }

    /**
     * Listeners run on the calling thread while the list monitor is held, so add and remove calls
     * from other threads wait until notification ends.
     */
    private void fireChange() {
        synchronized (listeners) {
            ChangeEvent evt = new ChangeEvent(this);
            for (ChangeListener l : listeners) {
                l.stateChanged(evt);
            }
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
