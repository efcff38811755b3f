/*
 * Stand-in for the chemistry library's molecule file writer: sdf, smiles and cxsmiles through the
 * Chemistry Development Kit, mrv written here as XML with the atoms and bonds.
 */
package chemaxon.formats;

import chemaxon.struc.Molecule;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.vecmath.Point2d;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.io.SDFWriter;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

public class MolExporter implements Closeable {

    private final Writer writer;
    private SDFWriter sdfWriter;
    private SmilesGenerator smilesGenerator;
    private boolean mrvStarted;

    public MolExporter(OutputStream out, String format) throws IOException {
        writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        switch (format) {
            case "sdf":
                sdfWriter = new SDFWriter(writer);
                break;
            case "smiles":
                smilesGenerator = new SmilesGenerator(SmiFlavor.Default);
                break;
            case "cxsmiles":
                smilesGenerator = new SmilesGenerator(SmiFlavor.Default | SmiFlavor.CxSmiles);
                break;
            case "mrv":
                break;
            // Any other format, including one with options after a colon, fails here; the
            // library's exporter accepts many more formats and options.
            default:
                throw new IOException("Unsupported output format: " + format);
        }
    }

    public void write(Molecule mol) throws IOException {
        IAtomContainer container = mol.getAtomContainer();
        try {
            if (sdfWriter != null) {
                sdfWriter.write(container);
            } else if (smilesGenerator != null) {
                writer.write(smilesGenerator.create(container) + "\n");
            } else {
                writeMrv(container);
            }
        } catch (CDKException exc) {
            throw new IOException(exc);
        }
    }

    private void writeMrv(IAtomContainer container) throws IOException {
        // The document is opened with its first molecule, so no molecules leave the file empty.
        if (!mrvStarted) {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cml>\n");
            mrvStarted = true;
        }
        writer.write("<MDocument><MChemicalStruct><molecule>\n<atomArray>\n");
        for (IAtom atom : container.atoms()) {
            Point2d p = atom.getPoint2d();
            writer.write(String.format(Locale.ROOT, "<atom id=\"a%d\" elementType=\"%s\"%s/>\n",
                    atom.getIndex() + 1, atom.getSymbol(),
                    p == null ? "" : String.format(Locale.ROOT, " x2=\"%.4f\" y2=\"%.4f\"", p.x, p.y)));
        }
        writer.write("</atomArray>\n<bondArray>\n");
        for (IBond bond : container.bonds()) {
            writer.write(String.format(Locale.ROOT, "<bond atomRefs2=\"a%d a%d\" order=\"%d\"/>\n",
                    bond.getBegin().getIndex() + 1, bond.getEnd().getIndex() + 1, bond.getOrder().numeric()));
        }
        writer.write("</bondArray>\n</molecule></MChemicalStruct></MDocument>\n");
    }

    @Override
    public void close() throws IOException {
        if (mrvStarted) {
            writer.write("</cml>\n");
        }
        if (sdfWriter != null) {
            sdfWriter.close();
        }
        writer.close();
    }
}
