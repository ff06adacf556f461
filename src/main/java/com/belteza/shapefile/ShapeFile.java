/*
 * Wraps one shape file and the layer built from it, along with a position at the centre of the
 * shapes. The layer is built in the constructor, so the getters return a finished layer.
 * OpenStreetMap places files go to the library's own loader, and every other file goes to
 * BeltezaShapeFileLoader. The colour methods read and write material on the layer's shapes.
 */
package com.belteza.shapefile;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.AbstractShape;
import gov.nasa.worldwind.render.AbstractSurfaceShape;
import gov.nasa.worldwind.render.Material;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwindx.examples.util.OpenStreetMapShapefileLoader;

import java.awt.Color;
import java.io.File;
import java.util.Iterator;

public class ShapeFile {

    private Layer shapeLayer;
    private final File file;
    private Position position = null;

    public ShapeFile(File file) {
        this.file = file;
        // Loading happens here, so any failure in reading the file shows up when the object is
        // constructed.
        makeShapefileLayers();
    }

    public Layer getRenderableLayer() {
        return shapeLayer;
    }

    private void makeShapefileLayers() {
        // This branch leaves position null, because that loader gives no centre point.
        if (OpenStreetMapShapefileLoader.isOSMPlacesSource(file)) {
            // OpenStreetMap Places source files are loaded as a special type of layer.
            this.shapeLayer = OpenStreetMapShapefileLoader.makeLayerFromOSMPlacesSource(file);
        } else {
            BeltezaShapeFileLoader loader = new BeltezaShapeFileLoader();
            this.shapeLayer = loader.createLayerFromSource(file);
            position = loader.getPosition();
        }
    }

    public Position getPosition() {
        return position;
    }
    
    /**
     * Sets the interior and outline material on every plain shape and every surface shape in the
     * layer. Other renderables, and layers that are not renderable layers, are left as they are.
     */
    public void setColour( Color colour ) {
        if( shapeLayer instanceof RenderableLayer ) {
            Iterator<Renderable> renderables = ((RenderableLayer) shapeLayer).getRenderables().iterator();
            while( renderables.hasNext() ) {
                Renderable renderable = renderables.next();
                if( renderable instanceof AbstractShape ) {
                    ((AbstractShape) renderable).getAttributes().setInteriorMaterial( new Material( colour ) );
                    ((AbstractShape) renderable).getAttributes().setOutlineMaterial( new Material( colour ) );
                }
                if( renderable instanceof AbstractSurfaceShape ) {
                    ((AbstractSurfaceShape) renderable).getAttributes().setInteriorMaterial( new Material( colour ) );
                    ((AbstractSurfaceShape) renderable).getAttributes().setOutlineMaterial( new Material( colour ) );
                }
            }
        }
    }

    /**
     * Returns the interior diffuse colour of the first shape found, on the assumption that all
     * shapes share one colour. Returns null when the layer is not a renderable layer or holds no
     * such shape.
     */
    public Color getColour() {
        if( shapeLayer instanceof RenderableLayer ) {
            Iterator<Renderable> renderables = ((RenderableLayer) shapeLayer).getRenderables().iterator();
            while( renderables.hasNext() ) {
                Renderable renderable = renderables.next();
                if( renderable instanceof AbstractShape ) {
                    return ((AbstractShape) renderable).getAttributes().getInteriorMaterial().getDiffuse();
                }
                if( renderable instanceof AbstractSurfaceShape ) {
                    return ((AbstractSurfaceShape) renderable).getAttributes().getInteriorMaterial().getDiffuse();
                }
            }
        }
    return null;
    }
}
