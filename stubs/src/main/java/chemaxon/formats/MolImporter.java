/*
 * Stand-in for the chemistry library's molecule file reader. It reads SDF (or a molfile) and
 * SMILES, one molecule per line, through the Chemistry Development Kit.
 */
package chemaxon.formats;

import chemaxon.struc.Molecule;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

public class MolImporter implements Closeable {

    private final String text;
    private final boolean molfiles;
    private final SmilesParser smilesParser = new SmilesParser(SilentChemObjectBuilder.getInstance());
    private int position;
    private boolean endReached;

    /**
     * The format is told from the file: SDF when it holds a molfile end line, else SMILES.
     */
    public MolImporter(File file, String format) throws IOException {
        // One char per byte, so a position in the text is a byte position in the file.
        text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        // The library's importer reads the format named by its second argument; here that argument
        // has no effect.
        molfiles = text.contains("M  END");
    }

    /**
     * Returns null once past the last molecule.
     */
    public Molecule read() throws IOException {
        String record = nextRecord();
        while (record != null && record.isBlank()) {
            record = nextRecord();
        }
        if (record == null) {
            endReached = true;
            return null;
        }
        try {
            IAtomContainer mol = molfiles
                    ? new MDLV2000Reader(new StringReader(record)).read(SilentChemObjectBuilder.getInstance().newAtomContainer())
                    : smilesParser.parseSmiles(record.trim());
            return new Molecule(mol);
        } catch (CDKException exc) {
            throw new IOException(exc);
        }
    }

    private String nextRecord() {
        StringBuilder record = new StringBuilder();
        while (position < text.length()) {
            int end = text.indexOf('\n', position);
            end = end < 0 ? text.length() : end + 1;
            String line = text.substring(position, end);
            position = end;
            if (!molfiles) {
                return line;
            }
            if (line.strip().equals("$$$$")) {
                return record.toString();
            }
            record.append(line);
        }
        return record.length() > 0 ? record.toString() : null;
    }

    public boolean isEndReached() {
        return endReached;
    }

    public long tell() {
        return position;
    }

    /**
     * Empty, as the file was read whole; the library's importer closes its input here.
     */
    @Override
    public void close() {
    }
}
