package com.briberia.medit;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;

import com.briberia.icontrol.common.gui.syntax.JEditTextArea;
import com.briberia.icontrol.gsm.client.AlarmRenderer;
import com.briberia.icontrol.widget.types.OnClickScript;
import com.briberia.icontrol.widget.types.ScriptType;
import com.briberia.medit.dialog.AboutBox;
import com.briberia.medit.framework.factory.MEditDockablePanel;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.persistence.config.ApplicationConfig;
import com.briberia.medit.plugins.action.ActionGroup;
import com.briberia.medit.plugins.action.ActionLibrary;
import com.briberia.medit.plugins.action.ActionList;
import com.briberia.medit.plugins.action.ActionPanel;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.action.BackgroundActionLibrary;
import com.briberia.medit.plugins.action.CustomAction;
import com.briberia.medit.plugins.action.floating.AlarmSourceAssignPopupMenu;
import com.briberia.medit.plugins.action.floating.FloatingActionTaskPanel;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.script.ActionBean;
import com.jgraph.JGraphpad;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.jgraph.editor.JGraphEditorAction;

/**
 * Started in a JVM of its own by ShellJobsTest: runs MEdit's main and does the application-shell
 * jobs and the scripted-action jobs as a user does, answering its dialogs, and
 * prints one line a job. The first argument says which run: "locked" (the database folder is locked
 * by another process), "first" (a new home: the folder is chosen in the launcher, second argument)
 * or "again" (the same home started again).
 */
public final class ShellJobsChild {

    private static final String[] TASKS = { "uiSystemTask", "uiSourceTask", "uiLayoutTask", "uiRoomTask", "uiRcpTask",
            "uiActionTask", "uiDestinationTask" };

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(3);
        }
    }

    private static void run(String[] args) throws Exception {
        if (args[0].equals("locked")) {
            inBackground(() -> {
                String error = answer("OK");
                JDialog launcher = launcher();
                print("lockError " + error);
                EventQueue.invokeLater(() -> launcher.dispatchEvent(new WindowEvent(launcher, WindowEvent.WINDOW_CLOSING)));
            });
            MEdit.main(new String[0]);
        } else if (args[0].equals("first")) {
            print("dontAskWithoutEditor " + dontAskWithoutEditor());
            inBackground(() -> {
                JDialog launcher = launcher();
                EventQueue.invokeAndWait(() -> {
                    find(launcher, JComboBox.class).setSelectedItem(args[1]);
                    find(launcher, JCheckBox.class).setSelected(true);
                    press(launcher, "OK");
                });
            });
            MEdit.main(new String[0]);
            Thread.sleep(2000);
            first();
        } else {
            MEdit.main(new String[0]);
            Thread.sleep(2000);
            again();
        }
    }

    private static void first() throws Exception {
        print("title " + mainWindow().getTitle());
        String asked = ApplicationConfig.retrieveDontAsk() + "/" + menuItem("togglePreferences").isSelected();
        trigger("togglePreferences");
        asked += " " + ApplicationConfig.retrieveDontAsk() + "/" + menuItem("togglePreferences").isSelected();
        trigger("togglePreferences");
        print("dontAskToggle " + asked + " " + ApplicationConfig.retrieveDontAsk() + "/" + menuItem("togglePreferences").isSelected());

        // the tips follow the task
        StringBuilder tips = new StringBuilder();
        for (String task : TASKS) {
            MEdit.selectTaskTab(task);
            idle();
            JEditorPane pane = find((Container) MEdit.editor.getSettings().getObject("uiTaskTip"), JEditorPane.class);
            waitFor(() -> pane.getDocument().getLength() > 0);
            tips.append(pane.getDocument().getText(0, pane.getDocument().getLength()).trim().split("\\R")[0]).append(',');
        }
        print("tips " + tips);

        // the about box and the hidden versions window
        trigger("showAboutBox");
        AboutBox about = (AboutBox) waitForWindow(w -> w instanceof AboutBox);
        print("about " + about.getTitle() + " " + labels(about));
        EventQueue.invokeAndWait(about::dispose);
        trigger("showVersion");
        JFrame versions = (JFrame) waitForWindow(w -> w instanceof JFrame && "XEdit - Versions".equals(((JFrame) w).getTitle()));
        print("versions " + labels(versions));
        EventQueue.invokeAndWait(versions::dispose);

        // tools panel and status bar off, properties panel in a window of its own
        MEdit.selectTaskTab("uiSystemTask");
        trigger("uiTaskToolDockablePanel");
        trigger("uiStatusBarPane");
        MEditDockablePanel properties = panel("uiTaskPropertiesDockablePanel");
        EventQueue.invokeAndWait(() -> click(properties, headerButtons(properties).get(0)));
        idle();
        EventQueue.invokeAndWait(() -> properties.getDialog().setBounds(600, 300, 400, 500));
        boolean details = AlarmRenderer.getInstance().isShowAcksAndLatches();
        trigger("toggleStatusDetails");
        print("panels tools=" + panel("uiTaskToolDockablePanel").isPresent() + " statusBar="
                + MEditStatusBarPane.getStatusBar().isVisible() + " properties=" + properties.getDialog().isShowing()
                + " toolsItem=" + menuItem("uiTaskToolDockablePanel").isSelected() + " statusDetails=" + details + "->"
                + AlarmRenderer.getInstance().isShowAcksAndLatches());

        // a widget's click script and a head's load script through the action dialog
        widgetScript();
        headScript();

        // an action, its alarm from the popup, a custom action on change, saved
        trigger("uiActionTask");
        boolean actionTask = !panel("uiActionTask").isPresent();
        trigger("uiActionTask");
        actionTask &= panel("uiActionTask").isPresent();
        MEdit.selectTaskTab("uiActionTask");
        idle();
        trigger("newAction");
        FloatingActionTaskPanel actions = FloatingActionTaskPanel.getSingleton();
        JTree tree = actions.getActionTree();
        EventQueue.invokeAndWait(() -> {
            Rectangle row = tree.getRowBounds(0);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        idle();
        JMenu alarmSource = AlarmSourceAssignPopupMenu.getSingleton();
        boolean popup = alarmSource.isShowing();
        JMenuItem status = item(alarmSource, "Assign alarm", "System", "FR7", "Status");
        EventQueue.invokeLater(() -> status.doClick(0));
        String question = type("gw1");
        ActionBean bean = (ActionBean) ((javax.swing.tree.DefaultMutableTreeNode) tree.getSelectionPath()
                .getLastPathComponent()).getUserObject();
        JTable table = find(actions, JTable.class);
        int onChange = table.getColumnCount() - 1;
        EventQueue.invokeAndWait(() -> {
            // as the drop of the library's selected item on the column does
            ActionLibrary library = find((Container) actions.getToolPanel(), BackgroundActionLibrary.class);
            library.setSelectedIndex(0);
            ActionList target = ((ActionGroup) table.getValueAt(0, onChange)).getActionList();
            target.insertActionItems(library.getSelectedActionItems(), 0);
        });
        boolean saveEnabled = MEdit.editor.getKit().getAction("saveAction").isEnabled();
        trigger("saveAction");
        ActionBean saved = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ACTION_BEAN).retrieve(bean.getUUID());
        print("savedAction task=" + actionTask + " popup=" + popup + " " + question + " " + table.getColumnName(onChange) + " save=" + saveEnabled + " -> "
                + saved.getFriendlyName() + " " + saved.getAlarmURI() + " " + escape(saved.getOnChangeAction().getString()));

        // exit with an unsaved action; cancel keeps MEdit running, yes saves and ends
        trigger("newAction");
        trigger("exit");
        String prompt = answer("Cancel");
        print("exitPrompt " + prompt + " running=" + mainWindow().isShowing());
        trigger("exit");
        answer("Yes");
    }

    private static void again() throws Exception {
        // the panels come back as they were left
        MEditDockablePanel properties = panel("uiTaskPropertiesDockablePanel");
        print("panelsAgain tools=" + panel("uiTaskToolDockablePanel").isPresent() + " statusBar="
                + MEditStatusBarPane.getStatusBar().isVisible() + " properties=" + (properties.getDialog() != null
                        && properties.getDialog().isShowing() ? properties.getDialog().getSize() : null));
        EventQueue.invokeAndWait(() -> properties.getDialog().dispatchEvent(
                new WindowEvent(properties.getDialog(), WindowEvent.WINDOW_CLOSING)));
        trigger("setViewFactoryDefault");
        trigger("uiStatusBarPane");
        print("panelsReset tools=" + panel("uiTaskToolDockablePanel").isPresent() + " statusBar="
                + MEditStatusBarPane.getStatusBar().isVisible() + " properties=" + properties.isShowing());

        // the grid size of a room is checked to be 1-200
        MEdit.selectTaskTab("uiRoomTask");
        idle();
        trigger("newRoom");
        org.jgraph.JGraph graph = waitForGraph();
        focus(graph);
        trigger("gridSize");
        type("0");
        String error = answer("OK");
        focus(graph);
        trigger("gridSize");
        type("20");
        print("gridSize " + error + " -> " + graph.getGridSize());

        // the saved actions are listed
        List<String> names = new ArrayList<String>();
        for (Object o : DAOManager.getFactory().getBeanDAO(BeanClassEnum.ACTION_BEAN).getAllBeans()) {
            names.add(((ActionBean) o).getFriendlyName() + "=" + ((ActionBean) o).getAlarmURI());
        }
        java.util.Collections.sort(names);
        JTree tree = FloatingActionTaskPanel.getSingleton().getActionTree();
        print("savedActions " + names + " rows=" + tree.getRowCount());
        print("DONE");
        EventQueue.invokeLater(() -> {
            JFrame frame = mainWindow();
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        });
    }

    /** Every widget action type in the click script, the syntax check, the help and the advanced view. */
    private static void widgetScript() throws Exception {
        MirandaDefaultProperty property = editScript(new OnClickScript());
        JDialog dialog = (JDialog) waitForWindow(w -> w instanceof JDialog && find((JDialog) w, ActionPanel.class) != null);
        ActionPanel panel = find(dialog, ActionPanel.class);
        String tabs = tabs(panel.getTabbedPane());
        EventQueue.invokeAndWait(() -> panel.getTabbedPane().setSelectedIndex(panel.getTabbedPane().indexOfTab("Single Click")));
        ActionList group = ((ActionGroup) ((JScrollPane) panel.getTabbedPane().getSelectedComponent()).getViewport()
                .getView()).getActionList();
        ActionLibrary library = find(dialog, ActionLibrary.class);
        EventQueue.invokeAndWait(() -> {
            library.setSelectionInterval(0, library.getModel().getSize() - 1);
            library.dispatchEvent(new MouseEvent(library, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2,
                    false, MouseEvent.BUTTON1));
            for (int i = 0; i < group.getModel().getSize() - 1; i++) {
                group.setSelectedIndex(i);
            }
        });
        int added = group.getModel().getSize() - 1;
        EventQueue.invokeLater(() -> press(dialog, "OK"));
        String invalid = answer("OK");

        // only the custom action is kept; its code is written in the advanced view
        EventQueue.invokeAndWait(() -> {
            List<Integer> others = new ArrayList<Integer>();
            for (int i = 0; i < group.getModel().getSize() - 1; i++) {
                if (!(group.getModel().getElementAt(i) instanceof CustomAction)) {
                    others.add(i);
                }
            }
            group.setSelectedIndices(others.stream().mapToInt(Integer::intValue).toArray());
            group.dispatchEvent(new KeyEvent(group, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED,
                    (char) KeyEvent.VK_DELETE));
            group.setSelectedIndex(0);
        });
        EventQueue.invokeAndWait(() -> find(panel, JToggleButton.class).doClick(0));
        JEditTextArea source = find(panel, JEditTextArea.class);
        EventQueue.invokeAndWait(() -> source.setText("alarm(1;"));
        EventQueue.invokeLater(() -> press(panel, "Check syntax"));
        Window syntaxError = waitForWindow(w -> w instanceof JDialog && "JavaScript Error".equals(((JDialog) w).getTitle()));
        EventQueue.invokeAndWait(() -> syntaxError.dispatchEvent(new WindowEvent(syntaxError, WindowEvent.WINDOW_CLOSING)));
        EventQueue.invokeAndWait(() -> source.setText("alarm(1);"));
        EventQueue.invokeLater(() -> press(panel, "Check syntax"));
        String valid = answer("OK");
        EventQueue.invokeAndWait(() -> press(panel, "JavaScript help"));
        Window help = waitForWindow(w -> w instanceof JDialog && "Script Help".equals(((JDialog) w).getTitle()));
        boolean helpPage = find((JDialog) help, JEditorPane.class).getPage() != null;
        EventQueue.invokeAndWait(help::dispose);
        EventQueue.invokeAndWait(() -> find(panel, JToggleButton.class).doClick(0));
        EventQueue.invokeLater(() -> press(panel, "OK"));
        waitFor(() -> !dialog.isShowing());
        EventQueue.invokeAndWait(() -> { }); // the editor stores the script once its modal dialog has returned
        print("clickScript " + dialog.getTitle() + " " + tabs + " added=" + added + " invalid=" + invalid
                + " syntaxError=true valid=" + valid + " help=" + helpPage + " -> "
                + escape(((ScriptType) property.getValue()).getScript()));
    }

    /** A background (head) script starts from its own template; cancel keeps it empty. */
    private static void headScript() throws Exception {
        MirandaDefaultProperty property = editScript(new OnLoadScript());
        JDialog dialog = (JDialog) waitForWindow(w -> w instanceof JDialog && find((JDialog) w, ActionPanel.class) != null);
        String tabs = tabs(find(dialog, ActionPanel.class).getTabbedPane());
        EventQueue.invokeAndWait(() -> press(dialog, "Cancel"));
        waitFor(() -> !dialog.isShowing());
        print("backgroundScript " + tabs + " -> " + escape(((ScriptType) property.getValue()).getScript()));
    }

    /**
     * Shows the script as a property in the property sheet, as a widget or head offers it, and presses
     * the button of its editor there.
     */
    private static MirandaDefaultProperty editScript(ScriptType script) throws Exception {
        MirandaDefaultProperty property = new MirandaDefaultProperty(script.getClass(), "script");
        property.setValue(script);
        property.setEditable(true);
        JButton[] edit = new JButton[1];
        EventQueue.invokeAndWait(() -> {
            MirandaL2FPropertySheet sheet = (MirandaL2FPropertySheet) MEdit.editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
            sheet.setProperties(new Property[] { property });
            PropertySheetTable table = sheet.getTable();
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getSheetModel().getPropertySheetElement(row).getProperty() == property) {
                    table.setRowSelectionInterval(row, row);
                    table.editCellAt(row, 1);
                }
            }
            edit[0] = find((Container) table.getEditorComponent(), JButton.class);
        });
        EventQueue.invokeLater(() -> edit[0].doClick(0));
        return property;
    }

    private static String tabs(JTabbedPane tabs) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            s.append(i > 0 ? "," : "").append(tabs.getTitleAt(i));
        }
        return s.toString();
    }

    private static String escape(String s) {
        return s == null ? null : s.replace("\n", "\\n");
    }

    private static void print(String line) {
        System.out.println("JOB " + line);
        System.out.flush();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void inBackground(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(3);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static JFrame mainWindow() {
        return (JFrame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
    }

    private static MEditDockablePanel panel(String name) {
        return (MEditDockablePanel) MEdit.editor.getSettings().getObject(name);
    }

    private static JDialog launcher() throws Exception {
        return (JDialog) waitForWindow(w -> w instanceof JDialog && "Database folder".equals(((JDialog) w).getTitle()));
    }

    /** The window and close buttons of a panel's header: the labels the panel listens to. */
    private static List<JLabel> headerButtons(MEditDockablePanel panel) {
        List<JLabel> buttons = new ArrayList<JLabel>();
        for (JLabel label : all((Container) panel.getHeader(), JLabel.class)) {
            for (MouseListener l : label.getMouseListeners()) {
                if (l == panel) {
                    buttons.add(label);
                }
            }
        }
        return buttons;
    }

    private static void click(Component c, Component on) {
        on.dispatchEvent(new MouseEvent(on, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false,
                MouseEvent.BUTTON1));
    }

    private static String labels(Window w) {
        StringBuilder s = new StringBuilder();
        for (JLabel l : all(w, JLabel.class)) {
            if (l.getText() != null && l.getText().trim().length() > 0) {
                s.append('[').append(l.getText().trim()).append(']');
            }
        }
        return s.toString();
    }

    private static JMenuItem item(JMenu menu, String... path) {
        JMenuItem current = menu;
        for (String text : path) {
            JMenuItem next = null;
            for (Component c : ((JMenu) current).getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    next = (JMenuItem) c;
                }
            }
            if (next == null) {
                throw new IllegalStateException("no menu item " + text + " in " + current.getText());
            }
            current = next;
        }
        return current;
    }

    /** Gives the graph the focus, as a click on it does. */
    private static void focus(org.jgraph.JGraph graph) throws Exception {
        waitFor(() -> {
            EventQueue.invokeAndWait(graph::requestFocus);
            Thread.sleep(100);
            return JGraphEditorAction.getPermanentFocusOwnerGraph() == graph;
        });
    }

    /** The room graph that shows. */
    private static org.jgraph.JGraph waitForGraph() throws Exception {
        org.jgraph.JGraph[] graph = new org.jgraph.JGraph[1];
        waitFor(() -> {
            EventQueue.invokeAndWait(() -> {
                for (org.jgraph.JGraph g : all((Container) MEdit.editor.getSettings().getObject("uiRoomTaskPanel"),
                        org.jgraph.JGraph.class)) {
                    if (g.isShowing()) {
                        graph[0] = g;
                    }
                }
            });
            return graph[0] != null;
        });
        return graph[0];
    }

    /** The menu item of the action in the main window's menu bar. */
    private static JMenuItem menuItem(String actionName) {
        JGraphEditorAction action = MEdit.editor.getKit().getAction(actionName);
        JFrame frame = mainWindow();
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            items(frame.getJMenuBar().getMenu(i), items);
        }
        for (JMenuItem item : items) {
            if (item.getAction() == action) {
                return item;
            }
        }
        return null;
    }

    /** Clicks the action's menu item, as the user does; hidden actions are started directly. */
    private static void trigger(String actionName) throws Exception {
        JGraphEditorAction action = MEdit.editor.getKit().getAction(actionName);
        JMenuItem item = menuItem(actionName);
        EventQueue.invokeLater(() -> {
            if (item != null && item.isVisible() && item.isEnabled()) {
                item.doClick(0);
            } else {
                action.actionPerformed(new ActionEvent(mainWindow(), ActionEvent.ACTION_PERFORMED, actionName));
            }
        });
        idle();
    }

    private static void items(JMenu menu, List<JMenuItem> items) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                items((JMenu) c, items);
            } else if (c instanceof JMenuItem) {
                items.add((JMenuItem) c);
            }
        }
    }

    /** Types the text in the input question that shows and presses OK; returns the question. */
    private static String type(String text) throws Exception {
        JDialog dialog = dialog();
        String[] question = new String[1];
        EventQueue.invokeAndWait(() -> {
            question[0] = String.valueOf(find(dialog, JOptionPane.class).getMessage());
            find(dialog, JTextField.class).setText(text);
            press(dialog, "OK");
        });
        waitFor(() -> !dialog.isShowing());
        idle();
        return question[0];
    }

    /** Presses a button of the question or message that shows; returns its text. */
    private static String answer(String button) throws Exception {
        JDialog dialog = dialog();
        String[] text = new String[1];
        EventQueue.invokeAndWait(() -> {
            text[0] = String.valueOf(find(dialog, JOptionPane.class).getMessage());
            press(dialog, button);
        });
        waitFor(() -> !dialog.isShowing());
        idle();
        return text[0];
    }

    /** Waits until the event that showed the dialog has ended (the rest of the action has run). */
    private static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
        Thread.sleep(200);
    }

    private static void press(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText()) && b.isShowing()) {
                b.doClick(0);
                return;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    /** The modal question or message that shows. */
    private static JDialog dialog() throws Exception {
        return (JDialog) waitForWindow(w -> w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null);
    }

    private interface Condition<T> {
        boolean test(T t) throws Exception;
    }

    private static Window waitForWindow(Condition<Window> condition) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            EventQueue.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    try {
                        if (w.isShowing() && !(w instanceof Frame && MEdit.editor != null
                                && w == MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW)) && condition.test(w)) {
                            found[0] = w;
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            return found[0] != null;
        });
        return found[0];
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            Thread.sleep(100);
        }
    }

    private static <T extends Component> T find(Container c, Class<T> type) {
        List<T> all = all(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** What "do not ask again" reads as before MEdit has made its editor, or what it throws. */
    private static String dontAskWithoutEditor() {
        try {
            return String.valueOf(ApplicationConfig.retrieveDontAsk());
        } catch (RuntimeException e) {
            return e.toString();
        }
    }
}
