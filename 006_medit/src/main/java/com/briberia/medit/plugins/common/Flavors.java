/*
 * Central table of the data-transfer flavors used across the editor: each flavor pairs a
 * representation class with a human-presentable name taken from the string constants, and
 * getFlavor maps such a name back to its shared flavor instance. The data-type flavors and several
 * object flavors all carry EntityInfo, so the name, not the class, tells them apart. Most are
 * MEditDataFlavor, whose equality rests on the name alone; the rest are plain DataFlavor.
 */
package com.briberia.medit.plugins.common;

import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.gui.component.MEditNode;
import com.briberia.medit.plugins.system.catalog.CatalogEntry;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.apache.log4j.Logger;

public class Flavors{

    /**
     * Shared logger; getFlavor writes to it at debug level when a name has no flavor.
     */
    static Logger logger = Logger.getLogger(Flavors.class);


    //DataFlavor's for data types
    public final static String VIDEO = "video";
    /**
     * The data-type names are both the getFlavor lookup keys and the flavors' human-presentable
     * names, so renaming one changes which string resolves.
     */
    public final static String AUDIO = "audio";
    public final static String TEXT = "text";
    public final static String ALARM = "alarm";
    public final static String TIMECODE = "timecode";
    public final static String LABEL = "label";

    //DataFlavor's for object transfers
    public final static String MEDIT_NODE = "MEdit node object";
    /**
     * Object-transfer names; like the data-type names, each is matched exactly and
     * case-sensitively by getFlavor.
     */
    public final static String ENTITY = "Entity info";
    public final static String HEAD_INFO = "HeadData";
    public final static String EQUIPMENT_INFO = "Equipment info";
    public final static String CHANNEL_INFO = "Channel info";
    public final static String MONITOR_WALL_DESTINATION_INFO = "Monitor Wall Destination info";
    public final static String PORT_INFO = "PortData";
    public final static String HEAD_LIST = "HeadList";
    public final static String STRING = "string";

    public final static DataFlavor MEditNodeFlavor = new DataFlavor(MEditNode.class, MEDIT_NODE);
    /**
     * EntityFlavor is an MEditDataFlavor rather than a plain DataFlavor, so it equals another
     * flavor of that type only when the names match.
     */
    public final static MEditDataFlavor EntityFlavor = new MEditDataFlavor(EntityInfo.class, ENTITY);
    public final static DataFlavor HeadFlavor = new DataFlavor(HeadInfo.class, HEAD_INFO);
    public final static DataFlavor EquipmentFlavor = new DataFlavor(CatalogEntry.class, EQUIPMENT_INFO);
    public final static DataFlavor ChannelFlavor = new DataFlavor(ChannelInfo.class, CHANNEL_INFO);
    public final static DataFlavor MonitorWallDestinationFlavor = new DataFlavor(MonitorWallRouterDestination.class, MONITOR_WALL_DESTINATION_INFO);
    /**
     * PortFlavor is a plain DataFlavor with the same EntityInfo class as the MEditDataFlavor
     * constants, so only its name separates it from them.
     */
    public final static DataFlavor PortFlavor = new DataFlavor(EntityInfo.class, PORT_INFO);
    public final static MEditDataFlavor VideoFlavor = new MEditDataFlavor(EntityInfo.class, VIDEO);
    public final static MEditDataFlavor AudioFlavor = new MEditDataFlavor(EntityInfo.class, AUDIO);
    public final static MEditDataFlavor TextFlavor = new MEditDataFlavor(EntityInfo.class, TEXT);
    public final static MEditDataFlavor AlarmFlavor = new MEditDataFlavor(EntityInfo.class, ALARM);
    public final static MEditDataFlavor TimeCodeFlavor = new MEditDataFlavor(EntityInfo.class, TIMECODE);
    public final static MEditDataFlavor LabelFlavor = new MEditDataFlavor(EntityInfo.class, LABEL);
    /**
     * HeadListFlavor is the one MEditDataFlavor carrying java.util.List; all the others here,
     * StringFlavor included, carry EntityInfo.
     */
    public final static MEditDataFlavor HeadListFlavor = new MEditDataFlavor(List.class, HEAD_LIST);
    public final static MEditDataFlavor StringFlavor = new MEditDataFlavor(EntityInfo.class, STRING);

    /**
     * Finds DataFlavors for Strings that describe them
     */
    public static DataFlavor getFlavor(String humanPresentableName){
        // Exact, case-sensitive comparison against each name constant in turn; a null argument
        // throws NullPointerException at the first equals, and an unknown name such as "Video"
        // yields null after the debug log entry.
        DataFlavor flavor = null;
        if(humanPresentableName.equals(VIDEO)){
            flavor = VideoFlavor;
        }
        else if(humanPresentableName.equals(AUDIO)){
            flavor = AudioFlavor;
        }
        else if(humanPresentableName.equals(TEXT)){
            flavor = TextFlavor;
        }
        else if(humanPresentableName.equals(ALARM)){
            flavor = AlarmFlavor;
        }
        else if(humanPresentableName.equals(TIMECODE)){
            flavor = TimeCodeFlavor;
        }
        else if(humanPresentableName.equals(LABEL)){
            flavor = LabelFlavor;
        }
        else if(humanPresentableName.equals(MEDIT_NODE)){
            flavor = MEditNodeFlavor;
        }
        else if(humanPresentableName.equals(ENTITY)){
            flavor = EntityFlavor;
        }
        else if(humanPresentableName.equals(HEAD_INFO)){
            flavor = HeadFlavor;
        }
        else if(humanPresentableName.equals(EQUIPMENT_INFO)){
            flavor = EquipmentFlavor;
        }
        else if(humanPresentableName.equals(CHANNEL_INFO)){
            flavor = ChannelFlavor;
        }
        else if(humanPresentableName.equals(MONITOR_WALL_DESTINATION_INFO)){
            flavor = MonitorWallDestinationFlavor;
        }
        else if(humanPresentableName.equals(PORT_INFO)){
            flavor = PortFlavor;
        }
        else if(humanPresentableName.equals(HEAD_LIST)){
            flavor = HeadListFlavor;
        }
        else if(humanPresentableName.equals(STRING)){
            flavor = StringFlavor;
        }
        else{
            logger.debug("Unable to find matching flavor for humanPresentableName: " + humanPresentableName);
        }

        return flavor;
    }

}
