// Stand-in for the host application's Api class: only what the shapefile plug-in calls.
package com.belteza.api;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.WorldWind;
import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.WorldWindowImpl;
import gov.nasa.worldwind.globes.Earth;
import gov.nasa.worldwind.globes.EllipsoidalGlobe;
import gov.nasa.worldwind.layers.LayerList;
import gov.nasa.worldwind.terrain.ZeroElevationModel;
import gov.nasa.worldwind.view.orbit.BasicOrbitView;

import javax.media.opengl.GLContext;

public class Api {

    private static WorldWindow worldWindow;

    /**
     * The host's one World Wind window, here without a renderer. It stays offline: the library's
     * Earth globe and online layers would ask public servers for data, so neither is created.
     */
    public static synchronized WorldWindow getWorldWindow() {
        if( worldWindow==null ) {
            WorldWind.setOfflineMode(true);
            EllipsoidalGlobe globe = new EllipsoidalGlobe(Earth.WGS84_EQUATORIAL_RADIUS, Earth.WGS84_POLAR_RADIUS,
                    Earth.WGS84_ES, new ZeroElevationModel());
            worldWindow = new WorldWindowImpl() {
                @Override
                public GLContext getContext() {
                    return null;
                }
            };
            worldWindow.setModel(new BasicModel(globe, new LayerList()));
            BasicOrbitView view = new BasicOrbitView();
            // A renderer would hand the view its globe each frame; here it is set once.
            view.setGlobe(globe);
            view.getViewInputHandler().setWorldWindow(worldWindow);
            worldWindow.setView(view);
        }
        return worldWindow;
    }
}
