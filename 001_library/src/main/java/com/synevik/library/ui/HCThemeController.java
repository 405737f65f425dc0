/*
 * Holds a design id and picks the root layout from it. SyneVikDesign.MODERN inflates the light
 * layout, and any other value falls back to the default layout.
 */
package com.synevik.library.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synevik.library.R;
import com.synevik.library.ui.design.SyneVikDesign;

public class HCThemeController {

    private int mDesign;

    public HCThemeController(int design) {
        mDesign = design;
    }

    public View getView(LayoutInflater inflater, ViewGroup container) {
        View rootView;
        switch (mDesign) {
            case SyneVikDesign.MODERN:
                // The container only supplies layout params because attachToRoot is false; the
                // caller must attach the returned view.
                rootView = inflater.inflate(R.layout.help_crunch_service_fragment_light, container, false);
                break;
            default:
                rootView = inflater.inflate(R.layout.help_crunch_service_fragment, container, false);
        }
        return rootView;
    }


    public int getDesign() {
        return mDesign;
    }

}
