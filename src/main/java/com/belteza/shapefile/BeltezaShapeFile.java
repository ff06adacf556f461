package com.belteza.shapefile;

import com.belteza.api.Api;
import com.belteza.api.coordinates.CoordinateConvertor;

import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.avlist.AVList;
import gov.nasa.worldwind.exception.WWRuntimeException;
import gov.nasa.worldwind.formats.shapefile.DBaseFile;
import gov.nasa.worldwind.formats.shapefile.Shapefile;
import gov.nasa.worldwind.formats.shapefile.ShapefileRecord;
import gov.nasa.worldwind.formats.shapefile.ShapefileUtils;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.util.Logging;
import gov.nasa.worldwind.util.WWIO;
import gov.nasa.worldwind.util.WWUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.logging.Level;

/**
 * Shapefile reader that, when a .prj file sits beside the .shp, converts coordinates to geographic
 * degrees through CoordinateConvertor instead of the library's projection handling.
 */
public class BeltezaShapeFile extends Shapefile {

    private CoordinateConvertor coordinateConvertor;
    
    public BeltezaShapeFile( Object source ) {
        super( source, null );
    }
    
    /**
     * The converter must exist before initialize(params), because the header parsing it triggers
     * goes through the overrides below, and they all check coordinateConvertor.
     */
    protected void initializeFromFile(File shpFile, AVList params) throws IOException {
        // Open the file input stream.
        if (!shpFile.exists()) {
            String message = Logging.getMessage("generic.FileNotFound", shpFile.getPath());
            Logging.logger().severe(message);
            throw new FileNotFoundException(message);
        }

        // If the file is writable, then attempt to memory map the file.
        if (shpFile.canRead() && shpFile.canWrite()) {
            try {
                // A PRIVATE mapping keeps buffer writes out of the file. This matters because
                // readPoints overwrites coordinates in place. Mapping is tried only when the file
                // is also writable.
                mappedShpBuffer = WWIO.mapFile(shpFile, FileChannel.MapMode.PRIVATE);
                Logging.logger().finer(Logging.getMessage("SHP.MemoryMappingEnabled", shpFile.getPath()));
            }
            catch (IOException e) {
                // If an exception occurs while opening the memory mapped file, log the exception and continue. This
                // will cause the Shapefile to fall back on opening a file channel.
                Logging.logger().log(Level.WARNING, Logging.getMessage("SHP.ExceptionAttemptingToMemoryMap",
                                                                              shpFile.getPath()), e);
            }
        }

        // If memory mapping is disabled or if an exception occurred while attempting to memory map the file, then
        // open a file channel on the shape file.
        if (mappedShpBuffer == null) {
            shpChannel = Channels.newChannel(new BufferedInputStream(new FileInputStream(shpFile)));
        }

        // Open the shape index file input stream. The shape index file must reside in the same directory as the shape
        // file and have the same base name.
        InputStream shxStream = getFileStream(WWIO.replaceSuffix(shpFile.getPath(), ".shx"));
        if (shxStream != null) {
            shxChannel = Channels.newChannel(WWIO.getBufferedInputStream(shxStream));
        }

        // Open the coordinate system sidecar file with the same base name, if present, and set up a converter for it.
        // Without it, the default coordinate system handling applies.
        InputStream prjStream = getFileStream(WWIO.replaceSuffix(shpFile.getPath(), ".prj"));
        // Whether a .prj exists decides which path every override takes.
        if( prjStream != null ) {
            prjChannel = Channels.newChannel(WWIO.getBufferedInputStream(prjStream));
            
            coordinateConvertor = new CoordinateConvertor();
        }

        this.setValue(AVKey.DISPLAY_NAME, shpFile.getPath());

        // Parse the header of the shape file. The header contains metadata describing the shape type, coordinate
        // system, and the shape file's area.
        this.initialize(params);

        // Open the attribute file with the same base name, if one exists.
        File dbfFile = new File(WWIO.replaceSuffix(shpFile.getPath(), ".dbf"));
        if( dbfFile.exists() ) {
            try {
                this.attributeFile = new DBaseFile(dbfFile);
            }
            catch( Exception e ) {
                // The attribute file is optional; carry on without it.
            }
        }
    }
    
    @Override
    protected AVList readCoordinateSystem() throws IOException {
        // With a converter, the .prj text configures it and null is returned, so the library gets
        // no coordinate system and does no projection of its own. Empty text leaves the converter
        // unconfigured.
        if( coordinateConvertor == null ) {
            return super.readCoordinateSystem();
        }
        String text = WWIO.readChannelToString(this.prjChannel, null);
        if( WWUtil.isEmpty(text) )
            return null;

        coordinateConvertor.setupTransformations(text);
        return null;
    }
    
    @Override
    protected String validateCoordinateSystem(AVList params) {
        // Returning null reports no validation error.
        if( coordinateConvertor == null )
            return super.validateCoordinateSystem(params);
        return null;
    }
    
    @Override
    protected BoundingRectangle readBoundingRectangle(ByteBuffer shpBuffer) {
        if( coordinateConvertor == null )
            return super.readBoundingRectangle(shpBuffer);
        // The header box is xmin, ymin, xmax, ymax. Each corner is converted with z 0 and then
        // mapped to a globe position.
        double[] coords = ShapefileUtils.readDoubleArray(shpBuffer, 4);

        if( coords.length==4 ){
            double[] min = new double[]{coords[0],coords[1],0};
            coordinateConvertor.transformValuesToXYZ(min);
            double[] max = new double[]{coords[2],coords[3],0};
            coordinateConvertor.transformValuesToXYZ(max);

            Position minP = Api.getWorldWindow().getModel().getGlobe().computePositionFromPoint(new Vec4(min[0],min[1],min[2]));
            Position maxP = Api.getWorldWindow().getModel().getGlobe().computePositionFromPoint(new Vec4(max[0],max[1],max[2]));

            // toArrayDegrees yields {minLat, maxLat, minLon, maxLon}, the order the loader
            // averages in pairs.
            Sector sector = Sector.fromDegrees(minP.latitude.degrees, maxP.latitude.degrees, minP.longitude.degrees, maxP.longitude.degrees);

            BoundingRectangle rect = new ConvertedBoundingRectangle();
            rect.coords = sector.toArrayDegrees();
            
            return rect;
        }
        // A header with fewer than four values gives no bounding rectangle.
        return null;
    }
    
    @Override
    protected DoubleBuffer readPoints(ShapefileRecord record, ByteBuffer shpBuffer) {
        if( coordinateConvertor == null )
            return super.readPoints(record, shpBuffer);

        if (shpBuffer == null || !shpBuffer.hasRemaining())
            return null;

        // Points are read as x,y pairs. mark and reset step back over each pair so it is
        // overwritten in place with longitude then latitude in degrees. Heights are ignored: z is
        // always 0.
        DoubleBuffer points = shpBuffer.asDoubleBuffer();
        // Before returning the extracted points, convert the coordinates to geographic coordinates. We assume here that
        // the coordinates contained in the shape should be interpreted as described by the current coordinate system.
        try {
        while(points.hasRemaining()) {
            points.mark();
            double x = points.get();
            double y = points.get();
            
            double[] result = new double[]{x,y,0};
            coordinateConvertor.transformValuesToXYZ(result);
            Position p = Api.getWorldWindow().getModel().getGlobe().computePositionFromPoint(new Vec4(result[0],result[1],result[2]));

            points.reset();
            points.put(p.longitude.degrees);
            points.put(p.latitude.degrees);
        }
        }catch(Exception e){
            throw new WWRuntimeException(e);
        }
        // Rewound so the caller reads from the first converted point.
        points.rewind();
    return points;
    }
    
    private class ConvertedBoundingRectangle extends BoundingRectangle {
    }
}
