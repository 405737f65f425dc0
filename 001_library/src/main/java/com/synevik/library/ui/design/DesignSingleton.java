/*
 * Keeps one process-wide SyneVikDesign in a static holder. clear swaps in a fresh holder, so later
 * getInstance calls see the default design again.
 */
package com.synevik.library.ui.design;

/**
 * @hide
 */
public class DesignSingleton {

    private static DesignSingleton ourInstance = new DesignSingleton();

    private SyneVikDesign mDesign = new SyneVikDesign();

    public static DesignSingleton getInstance() {
        return ourInstance;
    }

    public static void clear() {
        ourInstance = new DesignSingleton();
    }

    public SyneVikDesign getDesign() {
        return mDesign;
    }

    public void setDesign(SyneVikDesign design) {
        this.mDesign = design;
    }
}
