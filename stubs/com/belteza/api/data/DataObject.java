// Stand-in for the host application's DataObject: the base of an object shown on the globe, with
// only the fields and methods that the shapefile plug-in uses.
package com.belteza.api.data;

import com.belteza.api.Api;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.data.management.DBResource;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.WorldWindow;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;

public class DataObject {

    /** The host's current selection. */
    public static final List<DataObject> selectedObjects = new ArrayList<>();

    /** Snapshots taken while history tracking is on, oldest first. */
    public final List<DBNode> history = new ArrayList<>();

    protected String name;
    protected boolean enabled = true;
    protected boolean inAltitudeBounds = true;
    protected final List<DBResource> resources = new ArrayList<>();
    protected final PropertySheetPanel sheet = new PropertySheetPanel();
    protected final WorldWindow wwd = Api.getWorldWindow();

    private boolean historyTracking = false;
    private boolean notifySelectedPeers = false;

    /**
     * The host shows the icon and the flags are its display options for the object; the stand-in
     * has no display and needs none of them.
     */
    public DataObject(BundleContext context, ImageIcon icon, boolean... flags) {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected void setInAltitudeBounds(boolean inBounds) {
        this.inAltitudeBounds = inBounds;
    }

    public void enableHistoryTracking(boolean enable) {
        historyTracking = enable;
    }

    protected void historySnapshot() {
        if( historyTracking ) {
            history.add(toDBNode());
        }
    }

    /** On for the object being edited, so that its changes reach the other selected objects. */
    public boolean getNotifySelectedPeers() {
        return notifySelectedPeers;
    }

    public void setNotifySelectedPeers(boolean notify) {
        notifySelectedPeers = notify;
    }

    protected void updatePropertySheet() {
        sheet.readFromObject(this);
    }

    /** The host redraws its views of the object here; the stand-in has none. */
    protected void firePropertyChanged() {
    }

    public JPanel getEditor() {
        return sheet;
    }

    /** Adds the rows that every object has. */
    protected void populateBeanInfo(BaseBeanInfo info) {
        info.addProperty("name");
    }

    public DBNode toDBNode() {
        DBNode node = new DBNode();
        node.setTagID(getClass().getSimpleName());
        node.setProperty("Name", name);
        node.setProperty("Enabled", "" + enabled);
        for( int i = 0; i < resources.size(); i++ ) {
            node.setProperty("Resource" + i, resources.get(i).getFile().toURI().toString());
        }
        return node;
    }

    public void fromDBNode(DBNode node) {
        name = node.getProperty("Name");
        enabled = Boolean.parseBoolean(node.getProperty("Enabled"));
        resources.clear();
        for( int i = 0; node.getProperty("Resource" + i)!=null; i++ ) {
            resources.add(new DBResource(URI.create(node.getProperty("Resource" + i))));
        }
    }
}
