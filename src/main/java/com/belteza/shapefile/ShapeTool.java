/*
 * Handles shape file data objects: it offers a file chooser limited to .shp files, loads each
 * chosen file into a ShapeObject on a background thread, and rebuilds objects from saved nodes.
 * Each object is registered as a service in the OSGi registry, and its layer is added to the
 * globe's layer list. Unloading removes the layer again. The handler registers itself as a service
 * when constructed.
 */
package com.belteza.shapefile;

import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.ui.BeltezaFileChooser;
import com.belteza.api.ui.helpers.LogHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.osgi.framework.BundleContext;

public class ShapeTool extends DataObjectHandler{

    public ShapeTool(BundleContext context){
        super(context);
        // Marks this handler as one that needs a file before it can create objects.
        requiresFile = true;
        name = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "shape_file");
        englishName = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "shape_file", Locale.ENGLISH);
        icon = new ImageIcon(ShapeTool.class.getClassLoader().getResource("icons/shapefile.png"));
        
        fileFilter = new ShapeFileFilter();
        fileChooser = new BeltezaFileChooser( "", this.getClass() );
        // Several files can be chosen at once, and loadData turns each of them into a separate
        // object.
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileFilter(fileFilter);
        fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );

        // Register service in the OSGi registry
        context.registerService(DataObjectHandlerInterface.class.getName(), this, null);
    }
    
    /**
     * Loads on a new thread so the caller is not blocked, and sets the loading flag for the whole
     * batch.
     */
    protected void loadData(final File [] files, final Vec4 selectedPosition) {
        new Thread(new Runnable(){
            @Override
            public void run(){
                setLoading(true);
                for( File file : files ){
                    try {
                        
                        // Uses the file name as the object's display name.
                        ShapeObject object = new ShapeObject(context, file.getName(), file, null);

                        // Add to OSGi registry
                        objects.put(object, context.registerService(DataObject.class.getName(), object, null));
                        
                        Api.getWorldWindow().getModel().getLayers().add(object.getShapeFile().getRenderableLayer());
                        
                        // History tracking is turned on only after the object has been built,
                        // registered and added to the globe.
                        object.enableHistoryTracking(true);
                        
                    } catch( Exception e ){
                        // A failure affects only the current file, and the loop continues with the
                        // next one.
                        LogHelper.logError(this.getClass(), e.getStackTrace());
                    }
                }
                setLoading(false);
            }
        }).start();
    }

    @Override
    public void unload(DataObject object) {
        // Objects of other types are ignored, which also keeps the cast below valid.
        if( supports(object)){
            super.unload(object);
            // Removes the layer from the globe after the base handler has unloaded the object.
            Api.getWorldWindow().getModel().getLayers().remove(((ShapeObject) object).getShapeFile().getRenderableLayer());
        }
    }
    
    public class ShapeFileFilter extends FileFilter{
        private final String[] okFileExtensions = new String[]{"shp"};

        @Override
        public boolean accept(File file){
            for( String extension : okFileExtensions ){
                // Directories are accepted so the user can browse into folders in the chooser. The
                // name check ignores case, so Roads.SHP is also accepted.
                if( file.getName().toLowerCase().endsWith(extension) || file.isDirectory() ) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription(){
            return "ESRI Shape File (*.shp)";
        }
    }

    public boolean supports(DataObject object) {
        if( object instanceof ShapeObject ) {
            return true;
        }
        return false;
    }

    public DataObject createObjectDBNode(DBNode node) {

        // Matches any node whose tag contains "Shape File".
        if( node.getTagID().contains(ShapeObject.getXMLTag() )){

        // Created without a file, and fromDBNode then restores the resources and colour before the
        // layer is used.
        ShapeObject object = new ShapeObject(context, name, null, null);
        object.fromDBNode(node);

        objects.put(object, context.registerService(DataObject.class.getName(), object, null));

        object.enableHistoryTracking(true);
            
        Api.getWorldWindow().getModel().getLayers().add(object.getShapeFile().getRenderableLayer());
        return object;
        }
        // Returns null for nodes that belong to other handlers.
        return null;
    }
}
