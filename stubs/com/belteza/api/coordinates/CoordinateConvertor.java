// Stand-in for the host application's CoordinateConvertor; Apache SIS does the projection work.
package com.belteza.api.coordinates;

import com.belteza.api.Api;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Vec4;

import org.apache.sis.geometry.DirectPosition2D;
import org.apache.sis.referencing.CRS;
import org.apache.sis.referencing.CommonCRS;
import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.operation.MathTransform;

public class CoordinateConvertor {

    private MathTransform toLonLat;

    /** Builds the transform from the coordinate system in the .prj text to lon/lat degrees. */
    public void setupTransformations(String prjText) {
        try {
            toLonLat = CRS.findOperation(CRS.fromWKT(prjText), CommonCRS.WGS84.normalizedGeographic(), null)
                    .getMathTransform();
        } catch( Exception e ) {
            throw new IllegalArgumentException("Unusable coordinate system: " + prjText, e);
        }
    }

    /**
     * Replaces x, y, z with the globe's Cartesian point for them. Left unconfigured, x and y are
     * taken as lon/lat degrees; z is the height.
     */
    public void transformValuesToXYZ(double[] values) {
        double lon = values[0];
        double lat = values[1];
        if( toLonLat!=null ) {
            try {
                DirectPosition p = toLonLat.transform(new DirectPosition2D(values[0], values[1]), null);
                lon = p.getOrdinate(0);
                lat = p.getOrdinate(1);
            } catch( Exception e ) {
                throw new IllegalArgumentException("Cannot transform " + values[0] + ", " + values[1], e);
            }
        }
        Vec4 point = Api.getWorldWindow().getModel().getGlobe()
                .computePointFromPosition(Angle.fromDegrees(lat), Angle.fromDegrees(lon), values[2]);
        values[0] = point.x;
        values[1] = point.y;
        values[2] = point.z;
    }
}
