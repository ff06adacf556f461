/*
 * Builds a display layer from a shape file source by reading it as a BeltezaShapeFile, and records
 * the centre of its bounding rectangle so that callers can later ask where the shapes lie.
 */
package com.belteza.shapefile;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.util.Logging;
import gov.nasa.worldwind.util.WWIO;
import gov.nasa.worldwind.util.WWUtil;
import gov.nasa.worldwindx.examples.util.ShapefileLoader;

public class BeltezaShapeFileLoader extends ShapefileLoader {
    
    /**
     * Stays null until createLayerFromSource has read a bounding rectangle.
     */
    private Position position = null;
    
    public Layer createLayerFromSource(Object shp) {
        if (WWUtil.isEmpty(shp))
        {
            String message = Logging.getMessage("nullValue.SourceIsNull");
            Logging.logger().severe(message);
            throw new IllegalArgumentException(message);
        }

        BeltezaShapeFile s = null;

        try {
            s = new BeltezaShapeFile(shp );
            
            // The rectangle is read as min latitude, max latitude, min longitude, max longitude.
            // For example, 10, 20, 30, 40 gives a latitude of 15 and a longitude of 35.
            double lat = (s.getBoundingRectangle()[0]+s.getBoundingRectangle()[1])/2.0;
            double lon = (s.getBoundingRectangle()[2]+s.getBoundingRectangle()[3])/2.0;
            position = new Position(Angle.fromDegreesLatitude(lat), Angle.fromDegreesLongitude(lon), 0);
            
            return this.createLayerFromShapefile(s);
        }
        finally{
            // Runs on success and on failure, so the shape file is closed once the layer has been
            // built or the read has failed.
            WWIO.closeStream(s, shp.toString());
        }
    }
    
    public Position getPosition() {
        return position;
    }
}
