/*
 * Opens a standardizer in one editor window per support object, creating the window on the first
 * open and reusing it afterwards. close returns false when no window was ever created.
 */
package com.im.ijc.standardizer.editing;

import com.im.ijc.standardizer.api.StandardizerCookie;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;

public class StandardizerEditorSupport implements OpenCookie, CloseCookie {

    private StandardizerCookie cookie;
    protected StandardizerEditorTopComponent topComponent;

    public StandardizerEditorSupport(StandardizerCookie cookie) {
        this.cookie = cookie;
    }

    @Override
    public void open() {
        if (topComponent == null) {
            topComponent = new StandardizerEditorTopComponent(cookie);
        }
        topComponent.open();
        topComponent.requestActive();
    }

    @Override
    public boolean close() {
        return topComponent != null && topComponent.close();
    }
}
