/*
 * Represents a loaded shape file as a data object that can be saved, edited in a property sheet
 * and shown on the globe. Its resources list holds the .shp file first and then any sibling files.
 * From that list, configureFromResources builds the ShapeFile and its layer. The layer is visible
 * only while the object is enabled and within its altitude bounds. The colour lives both in a
 * field and on the layer's shapes. It is written to the saved node as an RGB integer and restored
 * from it.
 */
package com.belteza.shapefile;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.demo.BeanBinder;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.data.management.DBResource;
import com.belteza.api.ui.BeltezaColourPropertyEditor;

import gov.nasa.worldwind.geom.Position;

import java.awt.Color;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;

public class ShapeObject extends DataObject {

    private ShapeFile shapeFile;
    /**
     * Used when the layer's shapes report no colour, and it is the value that toDBNode saves.
     */
    private Color colour = Color.GREEN;

    public ShapeObject( BundleContext context, String name, File file, Position position ) {
        super(context, new ImageIcon(ShapeObject.class.getClassLoader().getResource("icons/shapefile.png")), false, true, false, false);
        this.name = name;

        // A null file is used when restoring from a saved node; in that case fromDBNode restores
        // the resources and configures the object afterwards.
        if (file != null) {
            resources.add(new DBResource(file.toURI()));
            configureFromResources();
        }
        
        new BeanBinder(this, sheet, new ShapeBeanInfo());
    }

    public static String getXMLTag(){
        return "Shape File";
    }
    
    /**
     * The first resource must be the .shp file. Sibling files that exist are appended after it,
     * named from the lowercased file name in the same folder: /Data/Roads.SHP adds /Data/roads.prj
     * if that exists.
     */
    private void configureFromResources(){
        // Assumes the resources list is not empty and that the .shp file is its first entry.
        File file = resources.get(0).getFile();
        for( DBResource resource : resources ){
            File f = resource.getFile();
            System.out.println(f.getName());
        }

        File prjFile = new File(file.getParent(), file.getName().toLowerCase().replace(".shp", ".prj"));
        File dbfFile = new File(file.getParent(), file.getName().toLowerCase().replace(".shp", ".dbf"));
        File sbnFile = new File(file.getParent(), file.getName().toLowerCase().replace(".shp", ".sbn"));
        File sbxFile = new File(file.getParent(), file.getName().toLowerCase().replace(".shp", ".sbx"));
        File shxFile = new File(file.getParent(), file.getName().toLowerCase().replace(".shp", ".shx"));
        if( prjFile.exists() ) {
            resources.add(new DBResource(prjFile.toURI()));
        }
        if( dbfFile.exists() ) {
            resources.add(new DBResource(dbfFile.toURI()));
        }
        if( sbnFile.exists() ) {
            resources.add(new DBResource(sbnFile.toURI()));
        }
        if( sbxFile.exists() ) {
            resources.add(new DBResource(sbxFile.toURI()));
        }
        if( shxFile.exists() ) {
            resources.add(new DBResource(shxFile.toURI()));
        }

        // Copies the colour the layer actually has into this object, so the field and the property
        // sheet match the loaded shapes.
        shapeFile = new ShapeFile(file);
        if( shapeFile.getColour()!=null )
            setColour(shapeFile.getColour());
    }

    /**
     * Falls back to the origin position when no shape file has been loaded, and returns null when
     * the loader gave no centre.
     */
    public Position getLocationAsPosition(){
        if( shapeFile!=null )
            return shapeFile.getPosition();
        return Position.ZERO;
    }
    
    @Override
    protected void setInAltitudeBounds(boolean inBounds){
        super.setInAltitudeBounds(inBounds);
        if( shapeFile!=null ) {
            // Both flags must be true. Leaving the object enabled does not show the layer while it
            // is out of altitude bounds.
            shapeFile.getRenderableLayer().setEnabled(enabled&&inBounds);
        }
    }

    /**
     * A null colour changes nothing and only refreshes the property sheet. A colour that is set is
     * pushed to the layer's shapes and, when peer notification is on, to the other selected shape
     * objects.
     */
    public void setColour( Color colour ) {
        if( colour!=null ) {
            historySnapshot();
            this.colour = colour;

            // Requires a loaded shape file, so it must not be called before configureFromResources
            // has run.
            shapeFile.setColour(this.colour);

            if (getNotifySelectedPeers()) {
                for (DataObject object : selectedObjects) {
                    if (!object.equals(this) && object instanceof ShapeObject) {
                        ((ShapeObject) object).setColour(colour);
                    }
                }
            }
        } else {
            updatePropertySheet();
        }

        firePropertyChanged();
    }

    /**
     * Prefers the colour read back from the layer over the stored field, so the value matches what
     * is drawn.
     */
    public Color getColour() {
        if( shapeFile!=null&&shapeFile.getColour()!=null ) {
            return shapeFile.getColour();
        }
        return colour;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if( shapeFile!=null )
            shapeFile.getRenderableLayer().setEnabled(enabled&&inAltitudeBounds);
    }

    public void goTo(){
        // Flies the view to the centre of the shapes at a distance of 1000.
        wwd.getView().goTo(getLocationAsPosition(), 1e3);
    }

    public ShapeFile getShapeFile() {
        return shapeFile;
    }

    public void deactivate() {
    }
    
    @Override
    public JPanel getEditor() {
        return super.getEditor();
    }

    @Override
    public DBNode toDBNode() {
        DBNode node = super.toDBNode();

        node.setTagID(getXMLTag());

        // Stored as a signed RGB integer; for example, pure opaque green is saved as -16711936.
        // This is the format that fromDBNode parses back.
        node.setProperty("Colour", "" + colour.getRGB());

        return node;
    }

    @Override
    public void fromDBNode(DBNode node) {
        super.fromDBNode(node);

        // Relies on the call to super having restored the resources list with the .shp file first.
        configureFromResources();

        // The saved colour is applied after configuring, so it overrides the colour read from the
        // file.
        setColour(new Color(Integer.parseInt(node.getProperty("Colour"))));
    }

    public class ShapeBeanInfo extends BaseBeanInfo {

        public ShapeBeanInfo() {
            super(ShapeObject.class);

            populateBeanInfo(this);

            // Colour property, edited with the colour property editor
            ExtendedPropertyDescriptor colourProperty = addProperty("colour");
            // Places the colour property in the translated "advanced" category, and it is edited
            // with the colour editor.
            colourProperty.setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
            colourProperty.setPropertyEditorClass(BeltezaColourPropertyEditor.class);
        }
    }

}
