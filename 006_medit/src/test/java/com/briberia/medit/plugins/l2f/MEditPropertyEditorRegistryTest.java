package com.briberia.medit.plugins.l2f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.beans.PropertyEditor;
import java.net.URI;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.IOUtils;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.briberia.icontrol.widget.audio.AudioScaleURI;
import com.briberia.medit.plugins.l2f.editors.AudioScaleEditor;
import com.briberia.medit.plugins.l2f.editors.CroppingEditor;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.audioscale.AudioScaleBean;
import com.briberia.monako.data.bean.audioscale.AudioScaleBeanXmlConverter;
import com.briberia.monako.data.decoder.Cropping;
import com.briberia.store.StoreFactory;
import com.jgraph.editor.JGraphEditorResources;

public class MEditPropertyEditorRegistryTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void textAndNumbersHaveEditorsAndNumbersKeepTheirType() {
		MEditPropertyEditorRegistry registry = new MEditPropertyEditorRegistry();
		assertNotNull(registry.getEditor(String.class));
		assertNotNull(registry.getEditor(boolean.class));

		PropertyEditor number = registry.getEditor(int.class);
		number.setValue(Integer.valueOf(12));
		assertEquals(Integer.valueOf(12), number.getValue());
		type(number, " 40 ");
		assertEquals(Integer.valueOf(40), number.getValue());
		type(number, "forty");
		assertEquals("an invalid text keeps the last value", Integer.valueOf(12), number.getValue());

		PropertyEditor decimal = registry.getEditor(Float.class);
		type(decimal, "2.5");
		assertEquals(Float.valueOf(2.5f), decimal.getValue());
	}

	/** What the user types in the sheet's cell. */
	private static void type(PropertyEditor editor, String text) {
		((JTextComponent) editor.getCustomEditor()).setText(text);
	}

	/** Taking the point out of a left of "5.5" with BackSpace, the right being 90, would crop past 100 per cent: it stays. */
	@Test
	public void croppingSideKeepsItsPointWhenTheSidesWouldGoPast100() throws Exception {
		CroppingEditor.CroppingEditionPanel panel = new CroppingEditor().new CroppingEditionPanel(new Cropping(5.5f, 0, 90, 0));
		JTextComponent left = null;
		for (Component c : ((Container) panel.getComponent(1)).getComponents()) {
			if (left == null && c instanceof JTextComponent) {
				left = (JTextComponent) c;
			}
		}
		left.getDocument().remove(1, 1);
		assertEquals(5.5f, panel.getValue().getLeft(), 0f);
		assertEquals(90f, panel.getValue().getRight(), 0f);
	}

	/** "Save as" in the audio scales dialog stores a copy under the typed name; the editor's value is then the copy. */
	@Test
	public void audioScaleSavedAsACopyBecomesTheValue() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		JGraphEditorResources.addBundle("com.briberia.medit.plugins.l2f.strings");
		System.setProperty("com.briberia.store.HibernateSpecificConfig",
				"com/briberia/store/hibernatedb/util/hibernateDerbyEmbedwCaching.properties");
		System.setProperty("xindice.db.home", temp.getRoot().getAbsolutePath());
		System.setProperty("derby.stream.error.file", temp.newFile("derby.log").getAbsolutePath());
		try {
			BeanDAO scales = DAOManager.getFactory().getBeanDAO(BeanClassEnum.AUDIO_SCALE);
			scales.create(new AudioScaleBeanXmlConverter().parse(IOUtils.toString(
					getClass().getResourceAsStream("/data/defaults/standard/audioScales/dBFS.xml"), "UTF-8")));
			AudioScaleEditor editor = new AudioScaleEditor();
			EventQueue.invokeLater(() -> editor.launchSpecializedEditor(null));
			JDialog dialog = null;
			for (int i = 0; i < 100 && dialog == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && "Audio scales".equals(((JDialog) w).getTitle())) {
						dialog = (JDialog) w;
					}
				}
			}
			JDialog shown = dialog;
			Object[] selected = new Object[1];
			EventQueue.invokeAndWait(() -> {
				((JTextComponent) find(shown, JComboBox.class).getEditor().getEditorComponent()).setText("Copy");
				find(shown, "Save as").doClick(0);
				selected[0] = find(shown, JComboBox.class).getSelectedItem();
				find(shown, "Close").doClick(0);
			});
			AudioScaleURI value = (AudioScaleURI) editor.getValue();
			assertNotNull(value);
			assertEquals("the dialog shows the copy", value, selected[0]);
			String uuid = BeanURIEncoderManager.getURIEncoder().getBeanUUID(new URI(value.getUri()));
			assertEquals("Copy", ((AudioScaleBean) scales.retrieve(uuid)).getFriendlyName());
		} finally {
			StoreFactory.reinitialize();
			DAOManager.clearFactoryCache();
		}
	}

	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
					? (AbstractButton) child : child instanceof Container ? find((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
