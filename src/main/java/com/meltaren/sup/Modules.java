package com.meltaren.sup;

import com.meltaren.sup.data.DataModule;

/**
 * Meant to be an organizational single point for listing the modules used by an application.
 * This class should not be instantiated.
 */
final class Modules {
    /**
     * Both modules need constructor arguments, so the graph gets ready-made instances from here.
     */
    static Object[] list(SupApp app) {
        return new Object[] {
                new SupAppModule(app),
                new DataModule(app)
        };
    }

    private Modules() {
        // No instances!
    }
}
