/*
 * Stand-in for the larger program's provider of components that are slow to create.
 */
package com.chemaxon.df.ui.util;

import com.chemaxon.alchemist.configbuilder.ConfigurationHandler;
import com.chemaxon.alchemist.configbuilder.ui.ConfigBuilderPanel;

public abstract class SlowJChemInstancesProvider {

    public static SlowJChemInstancesProvider getStandardizerProvider() {
        return new SlowJChemInstancesProvider() {

            @Override
            public Object getNew() {
                return new ConfigBuilderPanel(new ConfigurationHandler("StandardizerConfiguration"));
            }
        };
    }

    public abstract Object getNew() throws Exception;
}
