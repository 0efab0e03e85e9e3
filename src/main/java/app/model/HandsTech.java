/*
 * Hands network tech on layer 1 that builds a UNetModel, shows HandInScreenPanel as its UI and
 * keeps one default TechState as its config.
 */
package app.model;

public class HandsTech extends NetTech {
    private final TechState config = new TechState();

    @Override public final String getTechName() {
        return "NHW_C4_2019_02_11_epoch_2003_time_1538439193_53_res_256x144x4";
    }

    @Override public final TechUi getUiState() {
        return new HandInScreenPanel();
    }

    @Override protected final ModelSpec createNet() {
        return new UNetModel();
    }

    @Override public final int getLayer() {
        return 1;
    }

    @Override public final TechState getConfig() {
        return config;
    }
}
