/**
 * Registers an XML-defined MIME resolver for standardizer files, at position 500.
 */
@MIMEResolver.Registration(displayName = "#StandardizerFiles", resource = "resources/StandardizerResolver.xml",
        position = 500)
package com.im.ijc.standardizer;

import org.openide.filesystems.MIMEResolver;
