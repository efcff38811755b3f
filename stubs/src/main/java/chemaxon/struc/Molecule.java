/*
 * Stand-in for the chemistry library's molecule: holds the Chemistry Development Kit's atom
 * container.
 */
package chemaxon.struc;

import org.openscience.cdk.interfaces.IAtomContainer;

public class Molecule {

    private final IAtomContainer atomContainer;

    public Molecule(IAtomContainer atomContainer) {
        this.atomContainer = atomContainer;
    }

    public IAtomContainer getAtomContainer() {
        return atomContainer;
    }
}
