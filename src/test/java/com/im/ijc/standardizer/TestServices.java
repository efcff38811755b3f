/*
 * Shared by the module's tests. Dialogs and Output are registered through MockServices and keep
 * what they see in static fields, so tests clear SHOWN, OUT and ERR and set answer before acting
 * on them. standardizerFile puts text into a fresh in-memory filesystem and returns whatever
 * DataObject the loaders make of it. find walks a Swing tree depth first, and await repeats find
 * after draining the event queue until a component built in the background appears or about ten
 * seconds pass.
 */
package com.im.ijc.standardizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputListener;
import org.openide.windows.OutputWriter;

/**
 * Dialog and output services that the tests register in place of the host's, and helpers to
 * reach the module's components.
 */
public final class TestServices {

    /**
     * Its two Action children are the two items the editor tests count, and its four-space
     * indentation is what the Edit as XML dialog is checked for.
     */
    public static final String CONFIGURATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<StandardizerConfiguration>\n"
            + "    <Action name=\"ClearStereo\"/>\n"
            + "    <Action name=\"Aromatize\" type=\"basic\"/>\n"
            + "</StandardizerConfiguration>\n";

    private TestServices() {
    }

    /**
     * Records each dialog and answers it with {@link #answer}.
     */
    public static class Dialogs extends DialogDisplayer {

        /**
         * Static and never cleared here, so it collects dialogs across tests until a test clears
         * it.
         */
        public static final List<NotifyDescriptor> SHOWN = new ArrayList<>();
        /**
         * Defaults to OK; tests replace it, and since it is static a replacement stays in force
         * for later tests in the same JVM.
         */
        public static Function<NotifyDescriptor, Object> answer = d -> NotifyDescriptor.OK_OPTION;

        @Override
        public synchronized Object notify(NotifyDescriptor descriptor) {
            SHOWN.add(descriptor);
            Object value = answer.apply(descriptor);
            // The answer is also set on the descriptor, so callers that read getValue see the same
            // choice as the return value.
            descriptor.setValue(value);
            return value;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // Only notify is served; any path that builds a dialog makes the test fail with this
            // exception.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Collects what is written to any output tab.
     */
    public static class Output extends IOProvider {

        /**
         * OUT gets the standard writes of every tab and ERR every error write, whatever the tab's
         * name.
         */
        public static final StringWriter OUT = new StringWriter();
        public static final StringWriter ERR = new StringWriter();

        @Override
        public InputOutput getIO(String name, boolean newIO) {
            // A dynamic proxy answers getOut and getErr with a new writer over the shared buffers
            // each time, so the output of all tabs ends up mixed in OUT and ERR.
            return (InputOutput) Proxy.newProxyInstance(InputOutput.class.getClassLoader(),
                    new Class<?>[]{InputOutput.class}, (proxy, method, args) -> method.getName().equals("getOut")
                    ? writer(OUT) : method.getName().equals("getErr") ? writer(ERR) : null);
        }

        @Override
        public OutputWriter getStdOut() {
            return writer(OUT);
        }

        /**
         * Hyperlinked lines are printed as plain lines, and reset keeps what was written, so
         * earlier output stays for the assertions.
         */
        private static OutputWriter writer(StringWriter target) {
            return new OutputWriter(target) {

                @Override
                public void println(String s, OutputListener l) {
                    println(s);
                }

                @Override
                public void reset() {
                }
            };
        }
    }

    public static DataObject standardizerFile(String name, String content) throws IOException {
        // A new memory filesystem per call, so files of the same name in different tests do not
        // clash.
        FileObject fo = FileUtil.createMemoryFileSystem().getRoot().createData(name);
        try (OutputStream out = fo.getOutputStream()) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // DataObject.find lets the registered loaders choose the object type, which is what the
        // tests then check.
        return DataObject.find(fo);
    }

    /**
     * Depth first, children in order: a component is tested before its own children are searched,
     * so the first match in that order wins; null when none matches.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> which) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && which.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the component that the editor tab builds in the background and shows on the
     * event thread.
     */
    public static <T extends Component> T await(Container root, Class<T> type, Predicate<T> which) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds, before the test fails.
        for (int i = 0; i < 400; i++) {
            // Draining the event queue first lets components already queued for the event thread
            // be added before the search.
            EventQueue.invokeAndWait(() -> { });
            T found = find(root, type, which);
            if (found != null) {
                return found;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("No " + type.getSimpleName() + " shown");
    }
}
