package com.briberia.medit.plugins.system;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jgraph.JGraph;

import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.gui.utilities.MEditTransferAdapter;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.system.catalog.CatalogPanel;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.externalRouter.RouterConfigMediator;
import com.briberia.medit.plugins.system.graph.SystemGraphPanel;
import com.briberia.medit.plugins.system.graph.cells.PortCell;
import com.briberia.medit.plugins.system.graph.cells.SystemLinkCell;
import com.briberia.medit.plugins.system.model.MEditDevice;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;
import com.briberia.medit.plugins.system.properties.PortProperty;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.data.bean.snmp.SnmpTrapTargetBean;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.l2fprod.common.propertysheet.Property;

/**
 * Started in a JVM of its own by SystemJobsTest: runs MEdit's main, then does the system
 * configuration jobs from its menus, catalog, explorer, property sheet and dialogs
 * as a user does, printing one line a job for the test to check. With an argument, it prints what
 * the calibration edit and the tie left once MEdit is started again.
 */
public final class SystemJobsChild {

    /**
     * Any failure prints its trace and exits with 1, so the parent finds no DONE line; the
     * explicit exit is needed because MEdit's open windows would keep the JVM running.
     */
    public static void main(String[] args) {
        try {
            // An argument means a second start on the database the first run saved.
            if (args.length > 0) {
                restart();
            } else {
                run();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void run() throws Exception {
        MEdit.main(new String[0]);
        // A fixed wait for MEdit's window and system to load before the panels are looked up.
        Thread.sleep(2000);
        SystemTaskPanel panel = (SystemTaskPanel) MEdit.editor.getSettings().getObject(SystemTaskPanel.KEY_NAME);
        JTree tree = panel.getTree();

        // The system opened at start
        print("opened " + children(root()));

        // A card into a slot, a device into the system, from the catalog
        String slotCatalog = drop(tree, "Slot 1", "Input card");
        drop(tree, "Slot 2", "Router card");
        // Slot 3 also gets an input card, so Slot 1's Gain must later be looked for under its own
        // node.
        drop(tree, "Slot 3", "Input card");
        String rootCatalog = drop(tree, "System", "Serial device");
        // The serial device asks for its name in an input dialog the drop left open.
        answerInput("DEV1");
        print("catalog " + rootCatalog + " | " + slotCatalog + " -> " + children(root()) + " | " + children(node("Slot 1 - Input card"))
                + " heads=" + SystemHelper.findAllHeads());

        // The calibration filter, then all again
        JComboBox filter = (JComboBox) MEdit.editor.getSettings().getObject("uiFilterEditBox");
        onEdt(() -> filter.setSelectedItem("Calibration"));
        String calibration = visible(tree);
        onEdt(() -> filter.setSelectedItem("All"));
        print("filter " + calibration + " | all=" + visible(tree).contains("Slot 4"));

        // A calibration edited in the property sheet, kept in the local database, then applied to all
        onEdt(() -> tree.setSelectionPath(path(tree.getModel(), path(tree.getModel(), "Slot 1 - Input card"), "Gain")));
        Property gain = property("gain");
        PrimitivePropertyValue value = (PrimitivePropertyValue) gain.getValue();
        // Only the text changes; the shown value's property and rule are kept.
        onEdt(() -> gain.setValue(new PrimitivePropertyValue(value.getProperty(), value.getRule(), "42")));
        // Counts the stored calibrations after the single edit, before Apply to all.
        int edited = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION).getAllBeans().size();
        MirandaL2FPropertySheet sheet = (MirandaL2FPropertySheet) MEdit.editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
        // Apply to all sits in the gain property's custom editor, so one is built from the sheet's
        // editor factory and its button pressed.
        onEdt(() -> press((Container) sheet.getTable().getEditorFactory().createPropertyEditor(property("gain"))
                .getCustomEditor(), "Apply to all"));
        List<String> stored = new ArrayList<String>();
        for (Object bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION).getAllBeans()) {
            stored.add(((CalibrationBean) bean).getValue());
        }
        // Sorted so the line does not depend on the order the DAO returns.
        Collections.sort(stored);
        print("calibration " + value.getValue() + " -> " + ((PrimitivePropertyValue) property("gain").getValue()).getValue() + " "
                + edited + " " + stored);

        // An SNMP trap target and a timer
        select(tree, "FR7");
        Property targets = property("trapTargetList");
        List<SnmpTrapTargetBean> list = new ArrayList<SnmpTrapTargetBean>();
        // 162 is the standard SNMP trap port.
        list.add(new SnmpTrapTargetBean("10.1.2.3", 162));
        onEdt(() -> targets.setValue(list));
        trigger("editTimers");
        JDialog timers = dialogWith("New");
        onEdt(() -> press(timers, "New"));
        onEdt(() -> press(timers, "Save"));
        onEdt(() -> press(timers, "Close"));

        // Save, then reload from the database
        trigger("saveSystem");
        // Read right after the save; a saved system is no longer modified.
        boolean saved = !SystemFile.getInstance().isModified();
        reload();
        // Selected again after the reload so the sheet shows FR7's list as read back from the
        // database.
        select(tree, "FR7");
        print("saved " + saved + " -> " + children(root()) + " | " + children(node("Slot 1 - Input card")));
        print("monitoring " + children(node("Timers")) + " " + property("trapTargetList").getValue());

        // The device tied to the router card's serial port in the ties graph
        SystemGraphPanel graphPanel = find(panel, SystemGraphPanel.class);
        // Index 1 is the ties graph; it is brought forward before mouse events are sent to it.
        onEdt(() -> panel.getTabbedPane().setSelectedIndex(1));
        JGraph graph = graphPanel.getGraph();
        // A port's parent is its node's cell, so the drag goes from the device's node to the
        // equipment's.
        onEdt(() -> drag(graph, port(graph, MEditDevice.class).getParent(), port(graph, MEditEquipment.class).getParent()));
        // Selecting the new link puts its Serial property on the sheet.
        onEdt(() -> graph.setSelectionCell(edges(graph).get(0)));
        PortProperty serial = (PortProperty) property("Serial");
        // Takes the second port offered, so at least two must exist.
        onEdt(() -> ((Property) serial).setValue(serial.getPorts()[1]));
        trigger("saveSystem");
        reload();
        print("ties " + edges(graph).size() + " " + ((Property) serial).getValue());
        onEdt(() -> panel.getTabbedPane().setSelectedIndex(0));

        // Two destinations on one port is refused on saving, the mapping shown; undone, it saves
        RouterConfigMediator routers = (RouterConfigMediator) MEdit.editor.getSettings().getObject(
                SystemTaskPanel.KEY_ROUTER_CONFIG_MEDIATOR);
        onEdt(() -> routers.selectLogicalRouterAndLevel("KX Router", "Video"));
        JTable destinations = all(routers.getRouterConfigPane(), JTable.class).get(1);
        // Column 2 holds the port. Row 1 is given row 0's port to put two destinations on one
        // port, and its own port is kept to undo that.
        Object first = destinations.getValueAt(0, 2);
        Object second = destinations.getValueAt(1, 2);
        onEdt(() -> destinations.setValueAt(first, 1, 2));
        trigger("saveSystem");
        // The refusal's text, read before OK closes it.
        String refused = answer("OK");
        JTabbedPane mappings = all(routers.getRouterConfigPane(), JTabbedPane.class).get(1);
        // The explorer tab and the mapping tab the refusal brought forward.
        String shown = panel.getTabbedPane().getTitleAt(panel.getTabbedPane().getSelectedIndex()) + "/"
                + mappings.getTitleAt(mappings.getSelectedIndex());
        onEdt(() -> all(routers.getRouterConfigPane(), JTable.class).get(1).setValueAt(second, 1, 2));
        trigger("saveSystem");
        print("router " + refused.replace('\n', ' ') + " | " + shown + " | saved=" + !SystemFile.getInstance().isModified());
        onEdt(() -> panel.getTabbedPane().setSelectedIndex(0));

        // A virtual alarm on the video loss, then a schedule for it
        trigger("newVirtualAlarm");
        JDialog builder = dialogWith("Apply");
        JTree alarms = find(builder, JTree.class);
        onEdt(() -> {
            // The builder's first text field is the alarm's name.
            all(builder, JTextField.class).get(0).setText("VA1");
            alarms.setSelectionPath(path(alarms.getModel(), "Video loss"));
            press(builder, "Select >");
        });
        onEdt(() -> press(builder, "Apply"));
        onEdt(() -> press(builder, "Close"));
        String virtualAlarms = children(node("Virtual alarms"));
        popup(tree, "VA1", "Create schedule");
        JDialog schedule = dialogWith("Cancel");
        onEdt(() -> press(schedule, "OK"));
        trigger("editSchedule");
        JDialog schedules = dialogWith("Duplicate");
        int entries = find(schedules, JTable.class).getRowCount();
        onEdt(schedules::dispose);
        print("alarms " + virtualAlarms + " schedules=" + entries);

        // A frame's web admin without a browser
        trigger("configureKX");
        answerInput("127.0.0.1");
        print("webAdmin " + answer("OK"));

        print("DONE");
        System.exit(0);
    }

    /** Started again on the saved database: the gain and the tie are read back as the user sees them. */
    private static void restart() throws Exception {
        MEdit.main(new String[0]);
        Thread.sleep(2000);
        SystemTaskPanel panel = (SystemTaskPanel) MEdit.editor.getSettings().getObject(SystemTaskPanel.KEY_NAME);
        JTree tree = panel.getTree();
        // Gain is looked for under Slot 1's node only, because Slot 3's input card has a Gain too
        // and the depth-first search would take whichever comes first.
        onEdt(() -> tree.setSelectionPath(path(tree.getModel(), path(tree.getModel(), "Slot 1 - Input card"), "Gain")));
        String gain = ((PrimitivePropertyValue) property("gain").getValue()).getValue();
        onEdt(() -> panel.getTabbedPane().setSelectedIndex(1));
        print("restart " + gain + " " + edges(find(panel, SystemGraphPanel.class).getGraph()).size());
        print("DONE");
        System.exit(0);
    }

    /**
     * Every result line starts with "JOB ", the prefix the test looks for.
     */
    private static void print(String line) {
        System.out.println("JOB " + line);
    }

    private static SystemNode root() {
        return (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
    }

    /**
     * Texts are trimmed before being compared or printed.
     */
    private static String text(Object node) {
        return ((SystemNode) node).getText().trim();
    }

    private static String children(SystemNode node) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(text(node.getChildAt(i)));
        }
        return names.toString();
    }

    /** The system node of that text (depth first). */
    private static SystemNode node(String text) {
        TreePath path = path(SystemFile.getInstance().getTreeModel(), text);
        return path == null ? null : (SystemNode) path.getLastPathComponent();
    }

    private static TreePath path(TreeModel model, String text) {
        return path(model, new TreePath(model.getRoot()), text);
    }

    /**
     * Depth first from the path's last node, that node included; the first match wins, and the
     * result is null when no node has the text.
     */
    private static TreePath path(TreeModel model, TreePath path, String text) {
        Object node = path.getLastPathComponent();
        if (text.equals(text(node))) {
            return path;
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            TreePath found = path(model, path.pathByAddingChild(model.getChild(node, i)), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Selects the node in the explorer, as a click does. */
    private static void select(JTree tree, String text) throws Exception {
        onEdt(() -> tree.setSelectionPath(path(tree.getModel(), text)));
    }

    /** Selects the node, then drags the catalog entry onto it; returns what the catalog offered. */
    private static String drop(JTree tree, String target, String entry) throws Exception {
        // The catalog is read after the selection, so the offered list belongs to this target.
        select(tree, target);
        JTable catalog = ((CatalogPanel) MEdit.editor.getSettings().getObject(SystemTaskPanel.KEY_CATALOGPANEL)).getTable();
        List<String> offered = new ArrayList<String>();
        for (int i = 0; i < catalog.getRowCount(); i++) {
            offered.add(String.valueOf(catalog.getValueAt(i, 0)));
        }
        onEdt(() -> catalog.getSelectionModel().setSelectionInterval(offered.indexOf(entry), offered.indexOf(entry)));
        Transferable dragged = ((MEditTransferAdapter) catalog.getTransferHandler()).createTransferable(catalog);
        // Queued rather than waited for: the drop may open a modal dialog, like the device's name
        // question, and invokeAndWait would block until it closed.
        EventQueue.invokeLater(() -> tree.getTransferHandler().importData(tree, dragged));
        idle();
        return offered.toString();
    }

    /** The texts of the explorer's rows, all expanded. */
    private static String visible(JTree tree) throws Exception {
        List<String> rows = new ArrayList<String>();
        onEdt(() -> {
            // getRowCount is read again on every pass, so rows opened by an expansion are expanded
            // too and the whole tree gets listed.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.add(text(tree.getPathForRow(i).getLastPathComponent()));
            }
        });
        return rows.toString();
    }

    /** Right-clicks the node and clicks the popup menu's item. */
    private static void popup(JTree tree, String text, String item) throws Exception {
        onEdt(() -> {
            TreePath path = path(tree.getModel(), text);
            // The parent is expanded so the node has a row and bounds.
            tree.expandPath(path.getParentPath());
            Rectangle r = tree.getPathBounds(path);
            // Press and release both carry the popup-trigger flag, since platforms show the popup
            // on one or the other.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK,
                        r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            }
        });
        JPopupMenu menu = null;
        for (Window w : Window.getWindows()) {
            for (JPopupMenu m : all(w, JPopupMenu.class)) {
                // The last showing popup found across all windows is taken.
                menu = m.isShowing() ? m : menu;
            }
        }
        for (JMenuItem i : all(menu, JMenuItem.class)) {
            if (item.equals(i.getText())) {
                JMenuItem clicked = i;
                // Queued for the same reason: the item may open a modal dialog.
                EventQueue.invokeLater(() -> clicked.doClick(0));
                idle();
                return;
            }
        }
        throw new IllegalStateException("no popup item " + item);
    }

    /** The property of that name on the property sheet. */
    private static Property property(String name) throws Exception {
        MirandaL2FPropertySheet sheet = (MirandaL2FPropertySheet) MEdit.editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
        for (Property p : sheet.getProperties()) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        throw new IllegalStateException("no property " + name);
    }

    private static PortCell port(JGraph graph, Class<?> owner) {
        for (Object cell : graph.getDescendants(graph.getRoots())) {
            if (cell instanceof PortCell && owner.isInstance(((PortCell) cell).getPortSource())) {
                return (PortCell) cell;
            }
        }
        throw new IllegalStateException("no port of " + owner);
    }

    /** Presses the mouse on one node, drags it onto the other and releases it there. */
    private static void drag(JGraph graph, Object from, Object to) {
        Rectangle2D a = graph.getCellBounds(from);
        Rectangle2D b = graph.getCellBounds(to);
        int x = (int) a.getCenterX(), y = (int) a.getCenterY(), toX = (int) b.getCenterX(), toY = (int) b.getCenterY();
        long now = System.currentTimeMillis();
        // Press at the first node's centre, drag through the midpoint to the target and release
        // with no button down, each event 1 ms after the last.
        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                MouseEvent.BUTTON1));
        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_DRAGGED, now + 1, MouseEvent.BUTTON1_DOWN_MASK,
                (x + toX) / 2, (y + toY) / 2, 0, false, MouseEvent.NOBUTTON));
        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_DRAGGED, now + 2, MouseEvent.BUTTON1_DOWN_MASK, toX, toY, 0,
                false, MouseEvent.NOBUTTON));
        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, now + 3, 0, toX, toY, 1, false,
                MouseEvent.BUTTON1));
    }

    /**
     * Only the graph's top-level cells are looked at.
     */
    private static List<Object> edges(JGraph graph) {
        List<Object> edges = new ArrayList<Object>();
        for (Object cell : graph.getRoots()) {
            if (cell instanceof SystemLinkCell) {
                edges.add(cell);
            }
        }
        return edges;
    }

    /** Reloads the workspace from the database, as after an import; the system reloads in a thread of its own. */
    private static void reload() throws Exception {
        PersisterManager.getInstance().notifyLoadWorkspaceData();
        // Gives the reload thread time to start; checking the flag at once could pass before the
        // reload begins.
        Thread.sleep(500);
        waitFor(() -> !SystemTaskPlugin.isCurrentlyReloadingSystem());
        idle();
    }

    /** Clicks the action's menu item, as the user does; hidden actions are started directly. */
    private static void trigger(String actionName) throws Exception {
        JGraphEditorAction action = MEdit.editor.getKit().getAction(actionName);
        JFrame frame = (JFrame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            // Each menu's items are gathered from its popup, submenus included; submenus
            // themselves are skipped when matching below.
            items.addAll(all(frame.getJMenuBar().getMenu(i).getPopupMenu(), JMenuItem.class));
        }
        // Search and click are queued, not waited for, since the action may open a modal dialog.
        EventQueue.invokeLater(() -> {
            for (JMenuItem item : items) {
                if (!(item instanceof JMenu) && item.getAction() == action && item.isVisible() && item.isEnabled()) {
                    item.doClick(0);
                    return;
                }
            }
            // No visible, enabled menu item carries the action, so it is run directly with its
            // name as the command.
            action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, actionName));
        });
        idle();
    }

    /** Types the text in the input question that shows and presses OK. */
    private static void answerInput(String text) throws Exception {
        // Takes the first text field of a showing dialog that has an OK button.
        JDialog dialog = dialogWith("OK");
        onEdt(() -> {
            find(dialog, JTextField.class).setText(text);
            press(dialog, "OK");
        });
        idle();
    }

    /** Presses a button of the question or message that shows; returns its text. */
    private static String answer(String button) throws Exception {
        // Any showing dialog holding a JOptionPane, other than the main window.
        JDialog dialog = (JDialog) waitForWindow(w -> w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null);
        String[] text = new String[1];
        onEdt(() -> {
            // The message is read before the press closes the dialog.
            text[0] = String.valueOf(find(dialog, JOptionPane.class).getMessage());
            press(dialog, button);
        });
        idle();
        return text[0];
    }

    private static JDialog dialogWith(String button) throws Exception {
        return (JDialog) waitForWindow(w -> w instanceof JDialog && has((JDialog) w, button));
    }

    private static boolean has(Container c, String button) {
        for (AbstractButton b : all(c, JButton.class)) {
            if (button.equals(b.getText())) {
                return true;
            }
        }
        return false;
    }

    private static void press(Container c, String text) {
        for (AbstractButton b : all(c, JButton.class)) {
            if (text.equals(b.getText())) {
                b.doClick(0);
                return;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    private interface EdtWork {
        void run() throws Exception;
    }

    /**
     * The work runs on the event thread while this thread waits; an exception it throws is carried
     * back and rethrown here, and then the queue is let settle.
     */
    private static void onEdt(EdtWork work) throws Exception {
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        idle();
    }

    /** Waits until the events queued so far have run. */
    private static void idle() throws Exception {
        // 200 ms for work other threads post, then an empty task; once it has run, every event
        // queued before it has run.
        Thread.sleep(200);
        EventQueue.invokeAndWait(() -> { });
    }

    private interface Condition<T> {
        boolean test(T t);
    }

    private static Window waitForWindow(Condition<Window> condition) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            EventQueue.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // Windows are read on the event thread. The main window never matches, and of
                    // several matching windows the last one listed is taken.
                    if (w.isShowing() && !(w instanceof Frame && w == MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW))
                            && condition.test(w)) {
                        found[0] = w;
                    }
                }
            });
            return found[0] != null;
        });
        return found[0];
    }

    private static void waitFor(Callable<Boolean> check) throws Exception {
        // Checks every 100 ms for up to 30 seconds, then throws IllegalStateException.
        long end = System.currentTimeMillis() + 30000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            Thread.sleep(100);
        }
    }

    private static <T extends Component> T find(Container c, Class<T> type) {
        List<T> all = all(c, type);
        // The first in depth-first order, or null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // A JMenu's items are the components of its popup, not its own, hence getMenuComponents.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            // A match is added before its own children, so the list is in depth-first pre-order.
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

}
