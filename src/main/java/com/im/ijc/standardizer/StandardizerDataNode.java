/*
 * Shows a standardizer data object as a leaf node with no children, using the standardizer PNG as
 * its icon.
 */
package com.im.ijc.standardizer;

import org.openide.loaders.DataNode;
import org.openide.nodes.Children;

public class StandardizerDataNode extends DataNode {

    protected static final String IMAGE_ICON_BASE = "com/im/ijc/standardizer/resources/standardizer.png";

    public StandardizerDataNode(StandardizerDataObject obj) {
        super(obj, Children.LEAF);
        setIconBaseWithExtension(IMAGE_ICON_BASE);
    }

}
